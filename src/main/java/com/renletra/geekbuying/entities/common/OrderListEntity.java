/*
 * One order as listed: id, date, state text, operation state, payment method, currency, a numeric
 * and a display total, a countdown, payment and cancel flags, a bill URL and a list of GoodsItems.
 * Each String getter maps null to "", while getItems returns the list as stored. The numeric and
 * display totals, and the flags and operationState, are stored independently; setting one never
 * updates another.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

public class OrderListEntity {
  /**
   * Kept as a long with default 0; no unit or ticking is applied in this class.
   */
  private long countdown;
  private String currencyCode;
  private String date;
  private int id;
  private boolean isAwaitingPayment;
  private boolean isCanCancel;
  private List<GoodsItems> items;
  private String localPaymentBillUrl;
  private int operationState;
  private int paymentMethod;
  private String stateDisplay;
  /**
   * A float keeps only about seven significant digits; totalDisplay holds the text to show.
   */
  private float total;
  private String totalDisplay;

  public long getCountdown() {
    return countdown;
  }

  public String getCurrencyCode() {
    return currencyCode == null ? "" : currencyCode;
  }

  public String getDate() {
    return date == null ? "" : date;
  }

  public int getId() {
    return id;
  }

  /**
   * Returns null when setItems was never called, so check before iterating.
   */
  public List<GoodsItems> getItems() {
    return items;
  }

  public String getLocalPaymentBillUrl() {
    return localPaymentBillUrl == null ? "" : localPaymentBillUrl;
  }

  public int getOperationState() {
    return operationState;
  }

  public int getPaymentMethod() {
    return paymentMethod;
  }

  public String getStateDisplay() {
    return stateDisplay == null ? "" : stateDisplay;
  }

  public float getTotal() {
    return total;
  }

  public String getTotalDisplay() {
    return totalDisplay == null ? "" : totalDisplay;
  }

  public boolean isAwaitingPayment() {
    return isAwaitingPayment;
  }

  public boolean isCanCancel() {
    return isCanCancel;
  }

  public void setAwaitingPayment(boolean awaitingPayment) {
    isAwaitingPayment = awaitingPayment;
  }

  public void setCanCancel(boolean canCancel) {
    isCanCancel = canCancel;
  }

  public void setCountdown(long countdown) {
    this.countdown = countdown;
  }

  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setItems(List<GoodsItems> items) {
    this.items = items;
  }

  public void setLocalPaymentBillUrl(String localPaymentBillUrl) {
    this.localPaymentBillUrl = localPaymentBillUrl;
  }

  public void setOperationState(int operationState) {
    this.operationState = operationState;
  }

  public void setPaymentMethod(int paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public void setStateDisplay(String stateDisplay) {
    this.stateDisplay = stateDisplay;
  }

  public void setTotal(float total) {
    this.total = total;
  }

  public void setTotalDisplay(String totalDisplay) {
    this.totalDisplay = totalDisplay;
  }
}
