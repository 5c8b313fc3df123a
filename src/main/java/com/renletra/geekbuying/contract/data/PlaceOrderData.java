/*
 * Collects the checkout state of one order (amounts, coupons, currencies, declaration values,
 * addresses, freight and payment choices) and turns it into the request objects and form maps used
 * to place and pay for it. Amount, code and token getters map null to "", whereas lists, entities,
 * nameItems and priceItems are returned as stored. getParams and getCheckoutParams both read the
 * freight, insurance, coupon and declaration fields, and add the declaration pair only while
 * isDeclare is set. getIpayLinckParams and getOxxoParams build small payment requests from
 * orderId. Amounts are kept as strings and are never parsed here.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CheckoutParams;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.request.AdyenCheckoutEntity;
import com.renletra.geekbuying.entities.request.OxxoCheckoutEntity;
import com.renletra.geekbuying.entities.response.Order3DDetailsEntity;
import com.renletra.geekbuying.entities.response.PaymentMethodEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceOrderData {

    private String amount;
    private List<CountryRegionsEntity> brState;
    private String couponAmount;
    private String couponCode;
    private List<CouponsEntity> coupons;
    private String currencyCode;
    private List<String> currencys;
    private String declareAmount;
    /**
     * Sent as declareType only when isDeclare is true; otherwise it is left out of both getParams
     * and getCheckoutParams, whatever its value.
     */
    private int declareType;
    /**
     * A second AddressEntity kept apart from shippingAddress; none of the request builders in this
     * class read it.
     */
    private AddressEntity entity;
    private String freightAmount;
    private int freightId;
    private String goodsItems;
    private int goodsNum;
    private String insuranceAmount;
    private String localServiceAmount;
    /**
     * Stored as a float and read only through its getter; neither param builder here uses it or
     * checks declareAmount against it.
     */
    private float maxDeclareAmount;
    private String nameItems;
    private String orderAmount;
    private int orderId;
    private ArrayList<String> orderItems;
    private Order3DDetailsEntity payInfo;
    private List<PaymentMethodEntity> paymentMethodList;
    private PaymentMethodEntity paypalMethod;
    private String priceItems;
    private AddressEntity shippingAddress;
    /**
     * Sent as text in getParams; it is an int, so an unset id goes out as "0" rather than being
     * omitted.
     */
    private int shippingAddressId;
    /**
     * Only read back through getToken, which maps null to ""; no param builder includes it.
     */
    private String token;
    private String totalAmount;
    private String usedCoupon;
    /**
     * Sent under the key IsDropShopping in getParams and accessed through isDropShopping and
     * setDropShopping.
     */
    private boolean IsDropShopping;
    private boolean hasLocalReturnService;
    private boolean isCoupon;
    private boolean isLoadCoupons;
    private boolean isQuickPay;
    /**
     * Declaration and insurance start off, so a fresh object sends hasInsurance "false" and omits
     * the declaration pair until setDeclare(true) is called.
     */
    private boolean isDeclare = false;
    private boolean hasInsurance = false;
    /**
     * Defaults to 1, so getParams and getIpayLinckParams send 1 unless setPaymentMethod is called;
     * getOxxoParams ignores this field.
     */
    private int paymentMethod = 1;

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public List<CountryRegionsEntity> getBrState() {
        return this.brState;
    }

    /**
     * Requires shippingAddress to be set first, because its email is read straight from the stored
     * entity with no null check. Coupon code and declare amount go through getters and arrive as
     * "" when unset; freightId, hasInsurance and hasLocalReturnService are copied from the fields
     * as they stand. Declaration type and amount are set only when isDeclare is true, so with it
     * false the params object keeps whatever defaults CheckoutParams has.
     */
    public CheckoutParams getCheckoutParams(){
        CheckoutParams checkoutParams = new CheckoutParams();
        checkoutParams.setFreightId(freightId);
        checkoutParams.setHasInsurance(hasInsurance);
        checkoutParams.setHasLocalReturnService(hasLocalReturnService);
        checkoutParams.setCouponCode(getCouponCode());
        checkoutParams.setShippingAddress(getShippingAddress());
        checkoutParams.setEmail(getShippingAddress().getEmail());
        if(isDeclare){
            checkoutParams.setDeclareType(declareType);
            checkoutParams.setDeclareAmount(getDeclareAmount());
        }
        return checkoutParams;
    }

    public String getCouponAmount() {
        return couponAmount == null ? "" : couponAmount;
    }

    public String getCouponCode() {
        return couponCode == null ? "" : couponCode;
    }

    public List<CouponsEntity> getCoupons() {
        return this.coupons;
    }

    public String getCurrencyCode() {
        return currencyCode == null ? "" : currencyCode;
    }

    public List<String> getCurrencys() {
        return this.currencys;
    }

    public String getDeclareAmount() {
        return declareAmount == null ? "" : declareAmount;
    }

    public int getDeclareType() {
        return this.declareType;
    }

    public AddressEntity getEntity() {
        return this.entity;
    }

    public String getFreightAmount() {
        return freightAmount == null ? "" : freightAmount;
    }

    public int getFreightId() {
        return this.freightId;
    }

    public String getGoodsItems() {
        return goodsItems == null ? "" : goodsItems;
    }

    public int getGoodsNum() {
        return this.goodsNum;
    }

    public String getInsuranceAmount() {
        return insuranceAmount == null ? "" : insuranceAmount;
    }

    /**
     * Packs only orderId and the current paymentMethod field into a new request; with defaults
     * that is orderId 0 and paymentMethod 1.
     */
    public AdyenCheckoutEntity getIpayLinckParams() {
        AdyenCheckoutEntity entity = new AdyenCheckoutEntity();
        entity.setOrderId(orderId);
        entity.setPaymentMethod(paymentMethod);
        return entity;
    }

    public String getLocalServiceAmount() {
        return localServiceAmount == null ? "" : localServiceAmount;
    }

    public float getMaxDeclareAmount() {
        return this.maxDeclareAmount;
    }

    /**
     * Unlike goodsItems, returned without a null fallback; priceItems behaves the same way.
     */
    public String getNameItems() {
        return this.nameItems;
    }

    public String getOrderAmount() {
        return orderAmount == null ? "" : orderAmount;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public ArrayList<String> getOrderItems() {
        return this.orderItems;
    }

    /**
     * Uses the orderId getter and a fixed payment method of 15, so whatever was stored with
     * setPaymentMethod has no effect on this request.
     */
    public OxxoCheckoutEntity getOxxoParams() {
        OxxoCheckoutEntity bean = new OxxoCheckoutEntity();
        bean.setOrderId(getOrderId());
        bean.setPaymentMethod(15);
        return bean;
    }

    /**
     * Builds a fresh HashMap of form fields. Ints and booleans become text through String.valueOf,
     * and the coupon and currency codes go through getters so null becomes "". On a new object the
     * map holds eight entries: shippingAddressId "0", IsDropShopping "false", freightId "0",
     * hasInsurance "false", hasLocalReturnService "false", couponCode "", paymentMethod "1" and
     * currencyCode "". Setting isDeclare adds declareType and declareAmount, for ten. A HashMap
     * keeps no key order.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("shippingAddressId", String.valueOf(shippingAddressId));
        params.put("IsDropShopping", String.valueOf(IsDropShopping));
        params.put("freightId", String.valueOf(freightId));
        params.put("hasInsurance", String.valueOf(hasInsurance));
        params.put("hasLocalReturnService", String.valueOf(hasLocalReturnService));
        params.put("couponCode", getCouponCode());
        params.put("paymentMethod", String.valueOf(getPaymentMethod()));
        params.put("currencyCode", getCurrencyCode());
        // Declaration entries are added only in declare mode, so callers that read declareAmount
        // from the map must check isDeclare or accept a missing key.
        if (isDeclare) {
            params.put("declareType", String.valueOf(declareType));
            params.put("declareAmount", getDeclareAmount());
        }
        return params;
    }

    public Order3DDetailsEntity getPayInfo() {
        return this.payInfo;
    }

    public int getPaymentMethod() {
        return this.paymentMethod;
    }

    public List<PaymentMethodEntity> getPaymentMethodList() {
        return this.paymentMethodList;
    }

    public PaymentMethodEntity getPaypalMethod() {
        return this.paypalMethod;
    }

    public String getPriceItems() {
        return this.priceItems;
    }

    /**
     * Returned as stored, so it is null until setShippingAddress is called; getCheckoutParams
     * depends on it being set.
     */
    public AddressEntity getShippingAddress() {
        return shippingAddress;
    }

    public int getShippingAddressId() {
        return this.shippingAddressId;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getTotalAmount() {
        return totalAmount == null ? "" : totalAmount;
    }

    public String getUsedCoupon() {
        return usedCoupon == null ? "" : usedCoupon;
    }

    public boolean isCoupon() {
        return this.isCoupon;
    }

    public boolean isDeclare() {
        return this.isDeclare;
    }

    public boolean isDropShopping() {
        return this.IsDropShopping;
    }

    public boolean isHasInsurance() {
        return this.hasInsurance;
    }

    public boolean isHasLocalReturnService() {
        return this.hasLocalReturnService;
    }

    public boolean isLoadCoupons() {
        return this.isLoadCoupons;
    }

    public boolean isQuickPay() {
        return this.isQuickPay;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBrState(List<CountryRegionsEntity> brState) {
        this.brState = brState;
    }

    public void setCoupon(boolean coupon) {
        isCoupon = coupon;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCoupons(List<CouponsEntity> coupons) {
        this.coupons = coupons;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencys(List<String> currencys) {
        this.currencys = currencys;
    }

    public void setDeclare(boolean declare) {
        isDeclare = declare;
    }

    public void setDeclareAmount(String declareAmount) {
        this.declareAmount = declareAmount;
    }

    public void setDeclareType(int declareType) {
        this.declareType = declareType;
    }

    public void setDropShopping(boolean dropShopping) {
        IsDropShopping = dropShopping;
    }

    public void setEntity(AddressEntity bean) {
        entity = bean;
    }

    public void setFreightAmount(String freightAmount) {
        this.freightAmount = freightAmount;
    }

    public void setFreightId(int freightId) {
        this.freightId = freightId;
    }

    public void setGoodsItems(String goodsItems) {
        this.goodsItems = goodsItems;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setHasInsurance(boolean hasInsurance) {
        this.hasInsurance = hasInsurance;
    }

    public void setHasLocalReturnService(boolean hasLocalReturnService) {
        this.hasLocalReturnService = hasLocalReturnService;
    }

    public void setInsuranceAmount(String insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    public void setLoadCoupons(boolean loadCoupons) {
        isLoadCoupons = loadCoupons;
    }

    public void setLocalServiceAmount(String localServiceAmount) {
        this.localServiceAmount = localServiceAmount;
    }

    public void setMaxDeclareAmount(float maxDeclareAmount) {
        this.maxDeclareAmount = maxDeclareAmount;
    }

    public void setNameItems(String nameItems) {
        this.nameItems = nameItems;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderItems(ArrayList<String> orderItems) {
        this.orderItems = orderItems;
    }

    public void setPayInfo(Order3DDetailsEntity bean) {
        payInfo = bean;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodList(List<PaymentMethodEntity> paymentMethodList) {
        this.paymentMethodList = paymentMethodList;
    }

    public void setPaypalMethod(PaymentMethodEntity bean) {
        paypalMethod = bean;
    }

    public void setPriceItems(String priceItems) {
        this.priceItems = priceItems;
    }

    public void setQuickPay(boolean quickPay) {
        isQuickPay = quickPay;
    }

    public void setShippingAddress(AddressEntity address) {
        shippingAddress = address;
    }

    public void setShippingAddressId(int shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUsedCoupon(String usedCoupon) {
        this.usedCoupon = usedCoupon;
    }
}
