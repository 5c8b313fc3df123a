/*
 * Holds the signed-in user's session tokens and profile, and persists them in the
 * SharedPreferences file "app_user_share" through PrefsUtil, using the key constants below.
 * getCacheValue fills every field from that file and returns this; saveCacheValue writes every
 * field back. Both end by calling setCartTag, which copies the login state into the static
 * CartApi.cartTag, so any instance that loads or saves changes that global flag. clearVal resets
 * all fields, persists the reset and also clears the application's loggedIn flag. The expiry
 * checks compare update_time, in milliseconds, with the current time in seconds against
 * expires_in.
 */
package com.renletra.geekbuying.cachedeal.datacontrol;

import lib.data.util.prefs.PrefsUtil;
import lib.shop.app.net.api.CartApi;

import android.content.Context;
import android.content.SharedPreferences;

import com.renletra.geekbuying.app.GKApplication;

public class UserData {
    private String authorization;

    private String refresh_token;

    private String token_type;

    /**
     * Boxed and null until set or loaded. The expiry checks unbox it, so one of getCacheValue or
     * setExpires_in must run before calling them.
     */
    private Long expires_in;

    /**
     * Held in milliseconds, since every expiry check divides it by 1000 before comparing it with
     * System.currentTimeMillis() / 1000.
     */
    private Long update_time;

    private long id;

    private String email;

    private String username;

    private String password;

    /**
     * Zero means logged out. isLogin and setCartTag derive the login state from this value alone.
     */
    private int loginType;

    private String birthday;

    private int sex;

    private String imgurl;

    private String familyname;

    private String givenname;

    private String telephone;

    private boolean isVerified;

    private boolean isLogin;

    /**
     * Taken from the application singleton when the object is built, so GKApplication must be
     * initialised before any UserData is created.
     */
    private Context mContext = GKApplication.getInstance().getApplicationContext();

    /**
     * These strings are the stored keys. Renaming one makes getCacheValue read the default for
     * data saved under the old key.
     */
    final private static String AUTHORIZATION = "authorization";

    final private static String REFRESH_TOKEN = "refresh_token";

    final private static String TOKEN_TYPE = "token_type";

    final private static String EXPIRES_IN = "expires_in";

    final private static String UPDATE_TIME = "update_time";

    final private static String ID = "id";

    final private static String EMAIL = "email";

    final private static String USERNAME = "username";

    final private static String PASSWORD = "password";

    final private static String LOGINTYPE = "loginType";

    final private static String BIRTHDAY = "birthday";

    final private static String SEX = "sex";

    final private static String IMGURL = "imgUrl";

    final private static String FAMILYNAME = "familyName";

    final private static String GIVENNAME = "givenName";

    final private static String TELEPHONE = "telephone";

    final private static String ISVERIFIED = "isVerified";

    /**
     * Null strings come back as "" so callers can compare or concatenate them without a null
     * check. The boxed Long getters below return null as it is.
     */
    public String getAuthorization() {
        return authorization == null ? "" : authorization;
    }

    public String getRefresh_token() {
        return refresh_token == null ? "" : refresh_token;
    }

    public String getToken_type() {
        return token_type == null ? "" : token_type;
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public int getSex() {
        return sex;
    }

    public String getImgurl() {
        return imgurl == null ? "" : imgurl;
    }

    public String getFamilyname() {
        return familyname == null ? "" : familyname;
    }

    public String getGivenname() {
        return givenname == null ? "" : givenname;
    }

    public String getTelephone() {
        return telephone == null ? "" : telephone;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * Reads loginType, not the isLogin field, so setLoginType alone decides the result.
     */
    public boolean isLogin() {
        return loginType != 0;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setExpires_in(Long expires_in) {
        this.expires_in = expires_in;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setFamilyname(String familyname) {
        this.familyname = familyname;
    }

    public void setGivenname(String givenname) {
        this.givenname = givenname;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    // 是否仍在有效期内
    public boolean isExpiresIn() {
        // Both times are truncated to whole seconds. Example: update_time 1,000,000 ms gives 1000
        // s; at 4600 s with expires_in 3600 the gap is 3600, so the token still counts as valid.
        long SHOP_CAR_TIME = this.update_time / 1000;
        //系统当前时间
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime - SHOP_CAR_TIME <= this.expires_in;
    }

    // 距离上次更新是否未超过15s
    public boolean isExpiresIn15() {
        long SHOP_CAR_TIME = this.update_time / 1000;
        long currentTime = System.currentTimeMillis() / 1000;
        // Same arithmetic with a fixed 15 second window: at 1015 s after an update at 1000 s it
        // returns true, and at 1016 s it returns false.
        return currentTime - SHOP_CAR_TIME <= 15;
    }

    public boolean isExpiresInFourHour() {
        long SHOP_CAR_TIME = this.update_time / 1000;
        long currentTime = System.currentTimeMillis() / 1000;
        // True when the remaining lifetime is 3600 seconds or less, and also once the token has
        // expired, because the remainder then goes negative. Example: update 1000 s, expires_in
        // 7200, now 5000 gives 3200, so true.
        return SHOP_CAR_TIME + this.expires_in - currentTime <= 3600;
    }

    /**
     * Writes a static field shared by the whole app. The last instance to load, save or clear sets
     * it for everyone.
     */
    public void setCartTag() {
        if (this.loginType == 0) {
            CartApi.cartTag = false;
        } else {
            CartApi.cartTag = true;
        }
    }

    /**
     * The reset values match the defaults used in getCacheValue, including sex = -1, so a cleared
     * user and a user never saved read back the same.
     */
    public void clearVal() {
        authorization = "";
        refresh_token = "";
        token_type = "";
        expires_in = (long) 0;
        update_time = (long) 0;
        id = 0;
        username = "";
        email = "";
        password = "";
        loginType = 0;
        birthday = "";
        sex = -1;
        imgurl = "";
        familyname = "";
        givenname = "";
        telephone = "";
        isVerified = false;
        // Persisting here stops a later getCacheValue from bringing back the old session. Because
        // loginType is already 0, the setCartTag inside it has already set cartTag to false.
        saveCacheValue();
        CartApi.cartTag = false;
        GKApplication.getInstance().loggedIn = false;
    }

    /**
     * Replaces any in-memory changes not yet saved. Missing keys fall back to "", 0, -1 or false.
     */
    public UserData getCacheValue() {
        SharedPreferences share = PrefsUtil.getPreferences(mContext, "app_user_share");
        authorization = PrefsUtil.readString(share, AUTHORIZATION, "");
        refresh_token = PrefsUtil.readString(share, REFRESH_TOKEN, "");
        token_type = PrefsUtil.readString(share, TOKEN_TYPE, "");
        expires_in = PrefsUtil.readLong(share, EXPIRES_IN, (long) 0);
        update_time = PrefsUtil.readLong(share, UPDATE_TIME, (long) 0);
        id = PrefsUtil.readLong(share, ID, 0);
        username = PrefsUtil.readString(share, USERNAME, "");
        email = PrefsUtil.readString(share, EMAIL, "");
        password = PrefsUtil.readString(share, PASSWORD, "");
        loginType = PrefsUtil.readInt(share, LOGINTYPE, 0);
        birthday = PrefsUtil.readString(share, BIRTHDAY, "");
        sex = PrefsUtil.readInt(share, SEX, -1);
        imgurl = PrefsUtil.readString(share, IMGURL, "");
        familyname = PrefsUtil.readString(share, FAMILYNAME, "");
        givenname = PrefsUtil.readString(share, GIVENNAME, "");
        telephone = PrefsUtil.readString(share, TELEPHONE, "");
        isVerified = PrefsUtil.readBoolean(share, ISVERIFIED, false);

        // Must come after loginType is read, because the cart flag is derived from it.
        setCartTag();
        return this;
    }

    /**
     * Writes every field, including the boxed expires_in and update_time, so these should be set
     * before saving.
     */
    public void saveCacheValue() {
        SharedPreferences share = PrefsUtil.getPreferences(mContext, "app_user_share");
        PrefsUtil.writeString(share, AUTHORIZATION, authorization);
        PrefsUtil.writeString(share, REFRESH_TOKEN, refresh_token);
        PrefsUtil.writeString(share, TOKEN_TYPE, token_type);
        PrefsUtil.writeLong(share, EXPIRES_IN, expires_in);
        PrefsUtil.writeLong(share, UPDATE_TIME, update_time);
        PrefsUtil.writeLong(share, ID, id);
        PrefsUtil.writeString(share, EMAIL, email);
        PrefsUtil.writeString(share, USERNAME, username);
        PrefsUtil.writeString(share, PASSWORD, password);
        PrefsUtil.writeInt(share, LOGINTYPE, loginType);
        PrefsUtil.writeString(share, BIRTHDAY, birthday);
        PrefsUtil.writeInt(share, SEX, sex);
        PrefsUtil.writeString(share, IMGURL, imgurl);
        PrefsUtil.writeString(share, FAMILYNAME, familyname);
        PrefsUtil.writeString(share, GIVENNAME, givenname);
        PrefsUtil.writeString(share, TELEPHONE, telephone);
        PrefsUtil.writeBoolean(share, ISVERIFIED, isVerified);
        setCartTag();
    }
}
