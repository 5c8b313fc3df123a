/*
 * Holds the details of one order as plain fields with getter and setter pairs and no other logic.
 * Eleven of the fifteen text getters turn a null field into an empty string, so callers can show
 * them directly. getGrandTotalDisplay, getInsuranceDisplay, getShippingCostDisplay and
 * getTotalDisplay return the field as stored and may give null. Nested objects and the item list
 * come back as the same references the setters stored, and numeric fields read zero until set.
 * Nothing here keeps a display string in step with its numeric twin, such as totalDisplay and
 * total.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.GoodsItems;

import java.util.List;

public class OrderDetailsEntity {
    /**
     * Text fields in this class stay null until a setter runs; only some of their getters hide
     * that null behind an empty string.
     */
    private String clientType;
    /**
     * Kept as a long with no unit or bound enforced here; zero when never set.
     */
    private long countdown;
    private String couponDiscountDisplay;
    private String currencyCode;
    private String date;
    private FreightsEntity freightInfo;
    private String grandTotalDisplay;
    private InstallmentResponseEntity instalmentInfo;
    private String insuranceDisplay;
    /**
     * Held by reference: the list passed to setItems is the same object getItems returns, so edits
     * through either side show in both.
     */
    private List<GoodsItems> items;
    private String localPaymentBillUrl;
    private String localServiceDisplay;
    private LogisticsInfo logisticsInfo;
    private int operationState;
    private int orderId;
    /**
     * Numeric amount kept apart from payAmountDisplay; nothing here checks that the two agree.
     */
    private float payAmount;
    private String payAmountDisplay;
    private String payDiscountAmountDisplay;
    private String payRemark;
    private String paymentMethodDisplay;
    private int paymentMonth;
    private AddressEntity shippingAddress;
    private String shippingCostDisplay;
    private String stateDisplay;
    private float total;
    private String totalDisplay;
    private float usdTotal;

    public String getClientType() {
        // Null-to-empty guard: an unset clientType gives "" instead of null, so callers can
        // compare or concatenate without a null check, though an explicitly stored "" looks the
        // same.
        return clientType == null ? "" : clientType;
    }

    public long getCountdown() {
        return countdown;
    }

    public String getCouponDiscountDisplay() {
        return couponDiscountDisplay == null ? "" : couponDiscountDisplay;
    }

    public String getCurrencyCode() {
        return currencyCode == null ? "" : currencyCode;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public FreightsEntity getFreightInfo() {
        return freightInfo;
    }

    public String getGrandTotalDisplay() {
        // Returns the raw field, so an order with no grand total text yields null here, unlike the
        // guarded text getters.
        return grandTotalDisplay;
    }

    public InstallmentResponseEntity getInstalmentInfo() {
        return instalmentInfo;
    }

    public String getInsuranceDisplay() {
        // Also unguarded; null when the insurance text was never set.
        return insuranceDisplay;
    }

    public List<GoodsItems> getItems() {
        // Returns the stored list itself, or null when none was set; no empty list is put in its
        // place.
        return items;
    }

    public String getLocalPaymentBillUrl() {
        return localPaymentBillUrl == null ? "" : localPaymentBillUrl;
    }

    public String getLocalServiceDisplay() {
        return localServiceDisplay == null ? "" : localServiceDisplay;
    }

    public LogisticsInfo getLogisticsInfo() {
        return logisticsInfo;
    }

    public int getOperationState() {
        return operationState;
    }

    public int getOrderId() {
        return orderId;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public String getPayAmountDisplay() {
        return payAmountDisplay == null ? "" : payAmountDisplay;
    }

    public String getPayDiscountAmountDisplay() {
        return payDiscountAmountDisplay == null ? "" : payDiscountAmountDisplay;
    }

    public String getPayRemark() {
        return payRemark == null ? "" : payRemark;
    }

    public String getPaymentMethodDisplay() {
        return paymentMethodDisplay == null ? "" : paymentMethodDisplay;
    }

    public int getPaymentMonth() {
        return paymentMonth;
    }

    public AddressEntity getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingCostDisplay() {
        // Unguarded like getGrandTotalDisplay, so null is possible.
        return shippingCostDisplay;
    }

    public String getStateDisplay() {
        return stateDisplay == null ? "" : stateDisplay;
    }

    public float getTotal() {
        return total;
    }

    public String getTotalDisplay() {
        // Unguarded; may return null even while the numeric total still reads its default zero.
        return totalDisplay;
    }

    public float getUsdTotal() {
        return usdTotal;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setCouponDiscountDisplay(String couponDiscountDisplay) {
        this.couponDiscountDisplay = couponDiscountDisplay;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFreightInfo(FreightsEntity freightInfo) {
        this.freightInfo = freightInfo;
    }

    public void setGrandTotalDisplay(String grandTotalDisplay) {
        this.grandTotalDisplay = grandTotalDisplay;
    }

    public void setInstalmentInfo(InstallmentResponseEntity instalmentInfo) {
        this.instalmentInfo = instalmentInfo;
    }

    public void setInsuranceDisplay(String insuranceDisplay) {
        this.insuranceDisplay = insuranceDisplay;
    }

    public void setItems(List<GoodsItems> items) {
        // No copy is taken, so changes the caller later makes to this list are visible through
        // getItems.
        this.items = items;
    }

    public void setLocalPaymentBillUrl(String localPaymentBillUrl) {
        this.localPaymentBillUrl = localPaymentBillUrl;
    }

    public void setLocalServiceDisplay(String localServiceDisplay) {
        this.localServiceDisplay = localServiceDisplay;
    }

    public void setLogisticsInfo(LogisticsInfo logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public void setOperationState(int operationState) {
        this.operationState = operationState;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayAmountDisplay(String payAmountDisplay) {
        this.payAmountDisplay = payAmountDisplay;
    }

    public void setPayDiscountAmountDisplay(String payDiscountAmountDisplay) {
        this.payDiscountAmountDisplay = payDiscountAmountDisplay;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public void setPaymentMethodDisplay(String paymentMethodDisplay) {
        this.paymentMethodDisplay = paymentMethodDisplay;
    }

    public void setPaymentMonth(int paymentMonth) {
        this.paymentMonth = paymentMonth;
    }

    public void setShippingAddress(AddressEntity shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingCostDisplay(String shippingCostDisplay) {
        this.shippingCostDisplay = shippingCostDisplay;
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

    public void setUsdTotal(float usdTotal) {
        this.usdTotal = usdTotal;
    }
}
