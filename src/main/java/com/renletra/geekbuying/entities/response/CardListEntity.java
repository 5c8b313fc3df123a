/*
 * Describes one card entry: an address and its id, a card type, a customer id, the expiry month
 * and year as strings, an image URL, the last four digits, a token and a selection flag. Every
 * String getter returns "" for an unset field, so callers can concatenate or compare without null
 * checks; getAddress has no such guard.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.AddressEntity;

public class CardListEntity {

    /**
     * Held as a full AddressEntity alongside addressId; the two are set separately and not checked
     * against each other.
     */
    private AddressEntity address;
    private String addressId;
    private String cardType;
    private String customerId;
    /**
     * Month and year are separate strings, so any expiry comparison must parse them, and "" means
     * unset.
     */
    private String expirationMonth;
    private String expirationYear;
    private String imgUrl;
    private String lastFour;
    private String token;
    /**
     * A plain boolean that defaults to false; setSelect and isSelect are its only accessors, and
     * it stays independent of the other fields.
     */
    private boolean isSelect;

    public AddressEntity getAddress() {
        return address;
    }

    public String getAddressId() {
        return addressId == null ? "" : addressId;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }

    public String getCustomerId() {
        return customerId == null ? "" : customerId;
    }

    public String getExpirationMonth() {
        return expirationMonth == null ? "" : expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear == null ? "" : expirationYear;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getLastFour() {
        return lastFour == null ? "" : lastFour;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setAddress(AddressEntity address) {
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
