/*
 * Process-wide holder for the cached settings objects. init must run before the getters return
 * anything but null. It loads each object from preferences and replaces the stored screen size
 * with the current display metrics. setBaseData, setCountry, setCurrency and setLanguage replace
 * the held object and save it at once, while setUserData only replaces the reference.
 */
package com.renletra.geekbuying.cachedeal.datacontrol;

import android.content.Context;

public class GlobalControlHelper {
    private Context mContext;

    private UserData mUserData;
    private Currency currency;
    private Country country;
    private Language language;
    private BaseData mBaseData;

    private GlobalControlHelper() {
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, under the JVM's
     * class-initialisation lock.
     */
    private static class SingleInstance {
        private static final GlobalControlHelper INSTANCE = new GlobalControlHelper();
    }

    public static GlobalControlHelper getInstance() {
        return SingleInstance.INSTANCE;
    }

    public BaseData getBaseData() {
        return mBaseData;
    }

    public Country getCountry() {
        return country;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Language getLanguage() {
        return language;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so no activity is held.
        mContext = context.getApplicationContext();
        mBaseData = new BaseData().getCacheValue();
        // The fresh screen size is stored only in memory; it reaches preferences only when a later
        // save of this object runs.
        mBaseData.setWidthPixels(mContext.getResources().getDisplayMetrics().widthPixels);
        mBaseData.setHeightPixels(mContext.getResources().getDisplayMetrics().heightPixels);
        mUserData = new UserData().getCacheValue();
        currency = new Currency().getCacheValue();
        country = new Country().getCacheValue();
        language = new Language().getCacheValue();
    }

    public void setBaseData(BaseData baseData) {
        mBaseData = baseData;
        mBaseData.saveCacheValue();
    }

    public void setCountry(Country country) {
        this.country = country;
        this.country.saveCacheValue();
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
        this.currency.saveCacheValue();
    }

    public void setLanguage(Language language) {
        this.language = language;
        this.language.saveCacheValue();
    }

    public void setUserData(UserData userData) {
        // Unlike the other setters, this does not save the object.
        mUserData = userData;
    }

}
