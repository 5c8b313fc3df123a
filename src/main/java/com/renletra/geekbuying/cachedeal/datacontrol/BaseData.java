/*
 * Snapshot of app-wide values: screen size, session id, cart and message counts, a location string
 * and two country flags. They are backed by the "app_config_share" preferences through PrefsUtil.
 * getCacheValue loads every field with a default and returns this, so it can be chained after the
 * constructor. Setters change only the in-memory copy, and nothing is stored until saveCacheValue
 * writes all fields back.
 */
package com.renletra.geekbuying.cachedeal.datacontrol;

import lib.data.util.prefs.PrefsUtil;

import android.content.Context;

import com.renletra.geekbuying.app.GKApplication;

public class BaseData {
    /**
     * These constants are the preference keys themselves; renaming one leaves the value saved
     * under the old key unread.
     */
    public static final String CART_NUM = "cartNUm";
    public static final String INIT_COUNTY_LIST ="init_county_list" ;
    public static final String LOCTION_COUNTY ="loction_county" ;
    public static final String SET_COUNTY ="set_county" ;
    public static final String MSG_NUM = "msg_num";

    private Context mContext;

    private int heightPixels;
    private int widthPixels;
    private String sessionid;
    private int cartNum;
    private boolean isInitCountyList;
    private String loctionCounty;
    private boolean issetCounty;
    private int msgNum;


    public BaseData() {
        // The GKApplication instance must exist before construction, or this call has nothing to
        // return a context from.
        mContext = GKApplication.getInstance().getApplicationContext();
    }

    public BaseData getCacheValue() {
        // Missing keys fall back to 0 for numbers, an empty session id, "US" for the location and
        // false for both flags.
        widthPixels = PrefsUtil.getInt(mContext, "app_config_share", "width_pixels", 0);
        heightPixels = PrefsUtil.getInt(mContext, "app_config_share", "height_pixels", 0);
        sessionid = PrefsUtil.getString(mContext, "app_config_share", "sessionid",
                "");
        cartNum = PrefsUtil.getInt(mContext, "app_config_share", CART_NUM, 0);
        loctionCounty =  PrefsUtil.getString(mContext, "app_config_share", LOCTION_COUNTY
                , "US");
        isInitCountyList =PrefsUtil.getBoolean(mContext, "app_config_share", INIT_COUNTY_LIST
                , false);

        issetCounty = PrefsUtil.getBoolean(mContext, "app_config_share", SET_COUNTY
                , false);
        msgNum = PrefsUtil.getInt(mContext, "app_config_share", MSG_NUM, 0);
        return this;
    }

    public int getCartNum() {
        return cartNum;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public String getLoctionCounty() {
        // A null location, for example after setLoctionCounty(null), is returned as an empty
        // string.
        return loctionCounty==null?"":loctionCounty;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public String getSessionid() {
        // Unlike the location getter, this returns null as is if null was set.
        return sessionid;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public boolean isInitCountyList() {
        return isInitCountyList;
    }

    public boolean isSetCounty() {
        return issetCounty;
    }

    public void saveCacheValue() {
        // Writes all eight fields in one go; the session id and location are passed to PrefsUtil
        // exactly as held, null included.
        PrefsUtil.putInt(mContext, "app_config_share", "width_pixels", widthPixels);
        PrefsUtil.putInt(mContext, "app_config_share", "height_pixels", heightPixels);
        PrefsUtil.putString(mContext, "app_config_share", "sessionid", sessionid);
        PrefsUtil.putInt(mContext, "app_config_share", CART_NUM, cartNum);

        PrefsUtil.putString(mContext, "app_config_share", LOCTION_COUNTY, loctionCounty);
        PrefsUtil.putBoolean(mContext, "app_config_share", INIT_COUNTY_LIST, isInitCountyList);
        PrefsUtil.putBoolean(mContext, "app_config_share", SET_COUNTY, issetCounty);
        PrefsUtil.putInt(mContext, "app_config_share", MSG_NUM, msgNum);
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setInitCountyList(boolean initCountyList) {
        isInitCountyList = initCountyList;
    }

    public void setLoctionCounty(String loctionCounty) {
        this.loctionCounty = loctionCounty;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSetCounty(boolean issetCounty) {
        this.issetCounty = issetCounty;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    /**
     * Changes only memory, just as setCartNum does; the count is stored only when saveCacheValue
     * runs.
     */
    public void updateCartNum(int cartNum) {
        this.cartNum = cartNum;
    }
}
