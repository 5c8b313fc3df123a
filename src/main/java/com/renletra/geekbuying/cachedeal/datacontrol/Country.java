/*
 * Holds the selected country's id, name, code, flag, area code and its default currency code and
 * language name, cached in "app_config_share". getCacheValue reads each key with a fallback for a
 * first run and returns this. saveCacheValue writes every field back through the getters. Getters
 * return an empty string for a null text field, so a save never passes null. Setters change only
 * memory.
 */
package com.renletra.geekbuying.cachedeal.datacontrol;

import lib.data.util.prefs.PrefsUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.renletra.geekbuying.app.GKApplication;

public class Country {
    /**
     * Preference keys; the other classes in this package write to the same file, so these must not
     * match any of their keys.
     */
    public static final String ID = "c_id";
    public static final String NAME = "c_name";
    public static final String CODE = "code";
    public static final String FLAG = "flag";
    public static final String AREA_CODE = "area_code";
    public static final String CURRENCY = "currency_code";
    public static final String LANGUAGE = "language_name";
    private Context mContext;


    public Country() {
        // The context comes from the application singleton, which must already exist.
        mContext = GKApplication.getInstance().getApplicationContext();
    }

    private int id;
    private String name, code, flag, areaCode, defaultCurrencyCode,
            defaultLanguageName;


    public String getAreaCode() {
        return areaCode==null?"":areaCode;
    }

    public Country getCacheValue() {
        SharedPreferences sp = PrefsUtil.getPreferences(mContext, "app_config_share");
        //初始化给个默认的值
        id = PrefsUtil.readInt(sp, ID, 43);
        name = PrefsUtil.readString(sp, NAME, "United States");
        code = PrefsUtil.readString(sp, CODE, "US");
        flag = PrefsUtil.readString(sp, FLAG, "");
        areaCode = PrefsUtil.readString(sp, AREA_CODE, "1");
        // When nothing is stored, the currency code falls back to "US", not to the "USD" that
        // Currency uses.
        defaultCurrencyCode = PrefsUtil.readString(sp,CURRENCY, "US");
        defaultLanguageName = PrefsUtil.readString(sp, LANGUAGE, "English");

        return this;
    }

    public String getCode() {
        return code==null?"":code;
    }

    public String getDefaultCurrencyCode() {
        return defaultCurrencyCode==null?"":defaultCurrencyCode;
    }

    public String getDefaultLanguageName() {
        return defaultLanguageName==null?"":defaultLanguageName;
    }

    public String getFlag() {
        return flag==null?"":flag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void saveCacheValue() {
        SharedPreferences sp = PrefsUtil.getPreferences(mContext, "app_config_share");

        // Each value is written through its getter, so a field set to null is stored as an empty
        // string.
        PrefsUtil.writeInt(sp, ID, getId());
        PrefsUtil.writeString(sp, NAME, getName());
        PrefsUtil.writeString(sp, CODE, getCode());
        PrefsUtil.writeString(sp, FLAG, getFlag());
        PrefsUtil.writeString(sp, AREA_CODE, getAreaCode());
        PrefsUtil.writeString(sp, CURRENCY, getDefaultCurrencyCode());
        PrefsUtil.writeString(sp, LANGUAGE, getDefaultLanguageName());
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDefaultCurrencyCode(String defaultCurrencyCode) {
        this.defaultCurrencyCode = defaultCurrencyCode;
    }

    public void setDefaultLanguageName(String defaultLanguageName) {
        this.defaultLanguageName = defaultLanguageName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
