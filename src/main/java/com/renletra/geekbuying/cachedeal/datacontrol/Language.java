/*
 * Stores the chosen UI language as an English name, a native name and a culture tag, together with
 * a flag saying whether one has been saved, in "app_config_share". getCacheValue loads the fields
 * with English defaults. While the flag is false, getRealNativeName maps the system locale's
 * display language through initLanguage to a supported entry and saves it. Because every
 * saveCacheValue sets the flag, later calls just return the stored native name.
 */
package com.renletra.geekbuying.cachedeal.datacontrol;

import lib.data.util.prefs.PrefsUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.util.SupportLanguageUtil;

import java.util.Locale;

public class Language {
    private Context mContext;
    public static final String L_NAME = "l_name";
    /**
     * Key for the saved flag, written as true by every save.
     */
    public static final String L_IS_SETED = "l_is_seted";
    public static final String L_NATIVENAME= "l_nativeName";
    public static final String L_CULTURE = "l_culture";

    public Language() {
        mContext = GKApplication.getInstance().getApplicationContext();
    }

    public Language getCacheValue() {
        SharedPreferences sp = PrefsUtil.getPreferences(mContext, "app_config_share");
        //初始化给个默认的值
        name = PrefsUtil.readString(sp, L_NAME, "English");
        nativeName = PrefsUtil.readString(sp, L_NATIVENAME, "English");
        culture = PrefsUtil.readString(sp, L_CULTURE, "en-US");
        // False until the first save, which makes getRealNativeName consult the system locale.
        mIsSet=PrefsUtil.readBoolean(sp, L_IS_SETED, false);

        return this;
    }

    private String name, nativeName, culture;
    private boolean mIsSet;
    public String getCulture() {
        return culture==null?"":culture;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }
    /**
     * This returns the raw display language, not the mapped name. A locale shown as "Deutsch"
     * stores German and de-DE and returns "Deutsch". An unsupported language stores English but
     * returns its own display name this time and "English" on later calls.
     */
    public String getRealNativeName(){
        if(!mIsSet){

            Locale locale= SupportLanguageUtil.getSystemLocale();
            // A null locale skips the mapping and returns the stored native name without saving.
            if(locale!=null){
                String local=locale.getDisplayLanguage();
                Log.i("getRealNativeName",locale.getCountry()+"  ;/ "+locale.getDisplayName()+" ; / "+locale.getDisplayLanguage()+" ; /-- "+locale.getLanguage());
                initLanguage(local);
                return local;
            }
        }
        return nativeName;
    }

    public void initLanguage(String local) {
        // A switch on a String throws on null, so local must not be null.
        switch (local){
            case "Deutsch":
                nativeName = "Deutsch";
                name =  "German";
                culture =  "de-DE";
                break;
            case "Italiano":
                 nativeName =  "Italiano";
                 name =  "Italian";
                 culture =  "it-IT";
                break;
            // Two spellings that differ only in the first character, an escaped letter or a Latin
            // P, both select the Russian entry.
            case "\u0420\u0443\u0441\u0441\u043a\u0438\u0439":
            case "P\u0443\u0441\u0441\u043a\u0438\u0439":
                nativeName = "\u0420\u0443\u0441\u0441\u043a\u0438\u0439";
                name =  "Russian";
                 culture = "ru-RU" ;
                break;
            // Any other display language, English included, stores the English entry.
            default:
                nativeName = "English";
                name = "English" ;
                culture =  "en-US";
                break;
        }

            // Saving here also sets the flag, so getRealNativeName stops reading the locale after
            // the first mapping.
            saveCacheValue();
    }

    public void saveCacheValue() {
        SharedPreferences sp = PrefsUtil.getPreferences(mContext, "app_config_share");
        PrefsUtil.writeString(sp, L_NAME, name);
        PrefsUtil.writeString(sp, L_NATIVENAME, nativeName);
        PrefsUtil.writeString(sp, L_CULTURE, culture);
        // The flag is set on every save, including a save made after plain setter calls, so any
        // saved choice counts as user-set.
        PrefsUtil.writeBoolean(sp, L_IS_SETED, true);
        mIsSet = true;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }
}
