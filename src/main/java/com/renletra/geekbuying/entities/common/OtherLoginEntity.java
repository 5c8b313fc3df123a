/*
 * Account data for signing in through another provider: provider name and key, given and family
 * names, display name, email, phone, birthday, avatar URL, a sex flag, and a username and
 * password. Most fields start with a capital letter while username and password do not, but the
 * getters and setters follow the usual bean names either way. Only getBirthday maps null to "";
 * the rest return fields as stored.
 */
package com.renletra.geekbuying.entities.common;

public class OtherLoginEntity {
  private String Birthday;
  private String DisplayName;
  private String Email;
  private String FamilyName;
  private String GivenName;
  private String ImgUrl;
  private String LoginProvider;
  private String ProviderKey;
  private String Telephone;
  private String username;
  private String password;
  private boolean Sex;


  /**
   * Null becomes "" here, unlike every other getter in this class.
   */
  public String getBirthday() {
    return Birthday == null ? "" : Birthday;
  }

  public String getDisplayName() {
    return DisplayName;
  }

  public String getEmail() {
    return Email;
  }

  public String getFamilyName() {
    return FamilyName;
  }

  public String getGivenName() {
    return GivenName;
  }

  public String getImgUrl() {
    return ImgUrl;
  }

  public String getLoginProvider() {
    return LoginProvider;
  }

  public String getPassword() {
    return password;
  }

  public String getProviderKey() {
    return ProviderKey;
  }

  public String getTelephone() {
    return Telephone;
  }

  public String getUsername() {
    return username;
  }

  /**
   * Returns the Sex flag, false by default; which value stands for what is not fixed here.
   */
  public boolean isSex() {
    return Sex;
  }

  public void setBirthday(String birthday) {
    Birthday = birthday;
  }

  public void setDisplayName(String displayName) {
    DisplayName = displayName;
  }

  public void setEmail(String email) {
    Email = email;
  }

  public void setFamilyName(String familyName) {
    FamilyName = familyName;
  }

  public void setGivenName(String givenName) {
    GivenName = givenName;
  }

  public void setImgUrl(String imgUrl) {
    ImgUrl = imgUrl;
  }

  public void setLoginProvider(String loginProvider) {
    LoginProvider = loginProvider;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setProviderKey(String providerKey) {
    ProviderKey = providerKey;
  }

  public void setSex(boolean sex) {
    Sex = sex;
  }

  public void setTelephone(String telephone) {
    Telephone = telephone;
  }

  public void setUsername(String username) {
    this.username = username;
  }
}
