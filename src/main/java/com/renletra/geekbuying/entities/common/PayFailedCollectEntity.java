/*
 * Record of a failed payment: state, method, error text and order, all Strings, each read back
 * with null mapped to "".
 */
package com.renletra.geekbuying.entities.common;

public class PayFailedCollectEntity {
  private String errorString;
  private String order;
  private String paymentMethod;
  private String paymentState;

  /**
   * Arguments come in the order state, method, error, order, which is not the field order, and
   * swapping two Strings here still compiles. There is no no-argument constructor.
   */
  public PayFailedCollectEntity(String paymentState, String paymentMethod, String error,
      String order) {
    this.paymentState = paymentState;
    this.paymentMethod = paymentMethod;
    this.errorString = error;
    this.order = order;
  }

  public String getErrorString() {
    return errorString == null ? "" : errorString;
  }

  public String getOrder() {
    return order == null ? "" : order;
  }

  public String getPaymentMethod() {
    return paymentMethod == null ? "" : paymentMethod;
  }

  public String getPaymentState() {
    return paymentState == null ? "" : paymentState;
  }

  public void setErrorString(String errorString) {
    this.errorString = errorString;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  public void setPaymentMethod(String paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public void setPaymentState(String paymentState) {
    this.paymentState = paymentState;
  }
}
