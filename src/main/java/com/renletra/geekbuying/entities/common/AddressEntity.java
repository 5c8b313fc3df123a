/*
 * Holds one shipping address as plain fields. Every string getter turns null into an empty string,
 * while the setters store what they are given, null included, so a field set to null reads back as
 * "". Because the class is Serializable, the whole address can be written out with Java
 * serialization.
 */
package com.renletra.geekbuying.entities.common;

import java.io.Serializable;

/**
 * A saved shipping address.
 */
public class AddressEntity implements Serializable {
    /**
     * id has no setter here. It keeps the value the object was filled with, or 0 on a new object.
     */
    private int id;
    private String firstName;
    private String lastName;
    private String streetAddr1;
    private String streetAddr2;
    private String city;
    private String province;
    private String zip;
    private String countryName;
    /**
     * countryId is an int and reads 0 when never set, unlike the country strings, which read as
     * "".
     */
    private int countryId;
    private String countryCode;
    private String areaCode;
    private String telPhone;
    private String idNumber;
    private String email;
    /**
     * This is false on a new object, and no method here changes it.
     */
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStreetAddr1() {
        return streetAddr1 == null ? "" : streetAddr1;
    }

    public void setStreetAddr1(String streetAddr1) {
        this.streetAddr1 = streetAddr1;
    }

    public String getStreetAddr2() {
        return streetAddr2 == null ? "" : streetAddr2;
    }

    public void setStreetAddr2(String streetAddr2) {
        this.streetAddr2 = streetAddr2;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZip() {
        return zip == null ? "" : zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountryName() {
        return countryName == null ? "" : countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryCode() {
        return countryCode == null ? "" : countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAreaCode() {
        return areaCode == null ? "" : areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getTelPhone() {
        return telPhone == null ? "" : telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getIdNumber() {
        return idNumber == null ? "" : idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
