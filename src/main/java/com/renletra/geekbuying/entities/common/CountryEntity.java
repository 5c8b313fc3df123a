/*
 * Holds one country's name, code, flag, area code, default currency and default language, plus a
 * top flag, for an indexable list through its IndexableEntity overrides. String getters turn null
 * into an empty string, except getTarget, which returns the raw name. The isTop flag has two
 * accessor pairs, isTop/setTop and getIsTop/setIsTop, and both pairs read and write the same
 * field. That flag also decides what isNeedToPinyin reports.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.widget.indexview.bean.IndexableEntity;

public class CountryEntity extends IndexableEntity {
    private String areaCode;
    private String code;
    private String defaultCurrencyCode;
    private String defaultLanguageName;
    private String flag;
    private int id;
    /**
     * Defaults to false, so an entry from either constructor is not marked top until setTop or
     * setIsTop is called.
     */
    private boolean isTop;
    private String name;

    public CountryEntity() {
    }

    /**
     * Sets every field except isTop, which stays false.
     */
    public CountryEntity(int id, String name, String code, String flag, String areaCode, String defaultCurrencyCode, String defaultLanguageName) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.flag = flag;
        this.areaCode = areaCode;
        this.defaultCurrencyCode = defaultCurrencyCode;
        this.defaultLanguageName = defaultLanguageName;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    @Override
    public String getTarget() {
        // Returns the raw name. A country built without a name gives null here, while getName
        // gives "".
        return this.name;
    }

    public boolean isTop() {
        return this.isTop;
    }

    /**
     * Reads the same field as isTop(), and setIsTop writes it, so values set through either naming
     * style stay in sync.
     */
    public boolean getIsTop() {
        return this.isTop;
    }

    @Override
    public boolean isShowSuspension() {
        if (this.isTop) {
            return true;
        }
        return true;
    }

    @Override
    public boolean isNeedToPinyin() {
        // Top entries answer false and all others answer true. For example, after setTop(true)
        // this returns false, and after setTop(false) it returns true.
        return !this.isTop;
    }

    public void setTop(boolean top) {
        this.isTop = top;
    }

    public void setIsTop(boolean top) {
        this.isTop = top;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDefaultCurrencyCode() {
        return this.defaultCurrencyCode == null ? "" : this.defaultCurrencyCode;
    }

    public void setDefaultCurrencyCode(String defaultCurrencyCode) {
        this.defaultCurrencyCode = defaultCurrencyCode;
    }

    public String getDefaultLanguageName() {
        return this.defaultLanguageName == null ? "" : this.defaultLanguageName;
    }

    public void setDefaultLanguageName(String defaultLanguageName) {
        this.defaultLanguageName = defaultLanguageName;
    }

    public String getFlag() {
        return this.flag == null ? "" : this.flag;
    }

    public String getCode() {
        return this.code == null ? "" : this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
