/*
 * Holds the selected currency's code, symbol and culture string, loaded from and saved to
 * "app_config_share" with getCacheValue and saveCacheValue. Getters turn null into an empty
 * string, and setters change only memory until a save.
 */
package com.renletra.geekbuying.cachedeal.datacontrol;

import lib.data.util.prefs.PrefsUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.renletra.geekbuying.app.GKApplication;

public class Currency {
    public static final String C_CODE = "c_code";
    public static final String C_SYMBOL = "c_symbol";
    public static final String C_CULTURE = "c_culture";
    private Context mContext;

    public Currency() {
        mContext = GKApplication.getInstance().getApplicationContext();
    }

    private String code,symbol,culture;

    public Currency getCacheValue() {

        SharedPreferences sp = PrefsUtil.getPreferences(mContext, "app_config_share");
        //初始化给个默认的值
        code = PrefsUtil.readString(sp, C_CODE, "USD");
        symbol = PrefsUtil.readString(sp, C_SYMBOL, "US$");
        culture = PrefsUtil.readString(sp, C_CULTURE, "en-US");
        return this;
    }

    public String getCode() {
        return code==null?"":code;
    }

    public String getCulture() {
        return culture==null?"":culture;
    }

    public String getSymbol() {
        return symbol==null?"":symbol;
    }

    public void saveCacheValue(){

        SharedPreferences sp = PrefsUtil.getPreferences(mContext, "app_config_share");
        // Writes through the getters, so a field set to null is stored as an empty string rather
        // than null.
        PrefsUtil.writeString(sp, C_CODE, getCode());
        PrefsUtil.writeString(sp, C_SYMBOL, getSymbol());
        PrefsUtil.writeString(sp, C_CULTURE,
                getCulture());
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
