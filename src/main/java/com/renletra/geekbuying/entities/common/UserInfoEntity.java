/*
 * Holds the signed-in user's profile with a getter and a setter for every field, so the same
 * object can be read and then edited in place. The string getters return an empty string when a
 * value is null.
 */
package com.renletra.geekbuying.entities.common;

/**
 * The signed-in user's profile.
 */
public class UserInfoEntity {
    /**
     * A long, so ids beyond the int range still fit.
     */
    private long id;
    private String email;
    private String nickname;
    /**
     * Kept as plain text; no date format is checked here.
     */
    private String birthday;
    private String familyName;
    private String givenName;
    /**
     * A boxed Integer, so null marks an unset value apart from 0; unboxing a null from getSex into
     * an int throws NullPointerException.
     */
    private Integer sex;
    private String telephone;
    private String imgUrl;
    private boolean isVerified;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    /**
     * Null is accepted; the getter then returns an empty string.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFamilyName() {
        return familyName == null ? "" : familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getGivenName() {
        return givenName == null ? "" : givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone == null ? "" : telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }
}
