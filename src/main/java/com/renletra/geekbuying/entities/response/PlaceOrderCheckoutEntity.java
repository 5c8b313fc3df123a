/*
 * Holds the result of a checkout call: success flag, error code and message, order id, pay status,
 * amounts as text, currency, pay method, transaction id and voucher link. Every text getter except
 * getUsdAmount turns null into "". The int and boolean fields read zero or false until set.
 */
package com.renletra.geekbuying.entities.response;

public class PlaceOrderCheckoutEntity {
    private String amount;
    private String amountDisplay;
    private String currencyCode;
    private String errorCode;
    /**
     * The field is named isSuccess while its accessors are isSuccess() and setSuccess(boolean); it
     * starts false, so an unfilled result reads as not successful.
     */
    private boolean isSuccess;
    private String message;
    private int orderId;
    private String payMethod;
    /**
     * Plain int with no meaning mapped here; zero when unset.
     */
    private int payStatus;
    private String transactionId;
    private String usdAmount;
    private String voucherUrl;

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getAmountDisplay() {
        return amountDisplay == null ? "" : amountDisplay;
    }

    public String getCurrencyCode() {
        return currencyCode == null ? "" : currencyCode;
    }

    public String getErrorCode() {
        return errorCode == null ? "" : errorCode;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPayMethod() {
        return payMethod == null ? "" : payMethod;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getTransactionId() {
        return transactionId == null ? "" : transactionId;
    }

    public String getUsdAmount() {
        // Returns the field as is, so it gives null when unset, unlike the other text getters.
        return usdAmount;
    }

    public String getVoucherUrl() {
        return voucherUrl == null ? "" : voucherUrl;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountDisplay(String amountDisplay) {
        this.amountDisplay = amountDisplay;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setSuccess(boolean success) {
        // Writes the isSuccess field; the parameter is named success, so no this. qualifier is
        // needed.
        isSuccess = success;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUsdAmount(String usdAmount) {
        this.usdAmount = usdAmount;
    }

    public void setVoucherUrl(String voucherUrl) {
        this.voucherUrl = voucherUrl;
    }
}
