/*
 * One country entry of an indexed picker. Its string getters return "" for missing values, and
 * isTop, which can only be set, turns off the pinyin step for that entry through isNeedToPinyin.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.widget.indexview.bean.IndexableEntity;

/**
 * A country of the address country picker, indexed by name.
 */
public class AddressCountryEntity extends IndexableEntity {
    private long id;
    private String name;
    private String code;
    private String flag;
    private String areaCode;
    private boolean isTop;

    public long getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getFlag() {
        return flag == null ? "" : flag;
    }

    public String getAreaCode() {
        return areaCode == null ? "" : areaCode;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public String getTarget() {
        // Returns the raw name, which can be null, unlike getName.
        return name;
    }

    @Override
    public boolean isNeedToPinyin() {
        // Hot countries keep the tag the page gave them.
        return !isTop;
    }
}
