/*
 * Parameters for a card payment: an order id, a payment method code, a billing AddressEntity, a
 * card token, a nonce, device data and a flag for storing the card in a vault. The three String
 * getters return "" for null, while getBillingAddress may return null.
 */
package com.renletra.geekbuying.entities.common;

public class PaymentCardDataParams {
  private AddressEntity billingAddress;
  private String cardToken;
  private String deviceData;
  private String nonce;
  private int orderId;
  private int paymentMethod;
  private boolean isStoreVault;

  public AddressEntity getBillingAddress() {
    return billingAddress;
  }

  public String getCardToken() {
    return cardToken == null ? "" : cardToken;
  }

  public String getDeviceData() {
    return deviceData == null ? "" : deviceData;
  }

  public String getNonce() {
    return nonce == null ? "" : nonce;
  }

  public int getOrderId() {
    return orderId;
  }

  public int getPaymentMethod() {
    return paymentMethod;
  }

  public boolean isStoreVault() {
    return isStoreVault;
  }

  public void setBillingAddress(AddressEntity billingAddress) {
    this.billingAddress = billingAddress;
  }

  public void setCardToken(String cardToken) {
    this.cardToken = cardToken;
  }

  public void setDeviceData(String deviceData) {
    this.deviceData = deviceData;
  }

  public void setNonce(String nonce) {
    this.nonce = nonce;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
  }

  public void setPaymentMethod(int paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  /**
   * The parameter has the same name as the field, so the this. prefix is needed to reach the
   * field.
   */
  public void setStoreVault(boolean isStoreVault) {
    this.isStoreVault = isStoreVault;
  }
}
