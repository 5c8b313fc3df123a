/*
 * Holds one coupon as received: its amounts, order limits, period, link target and product data,
 * plus selection and receipt flags. getItemType returns the type field so a multi-item list
 * adapter can choose a row layout for each coupon. TYPE_0, TYPE_1 and TYPE_2 name three such
 * values. Amounts and limits are kept as strings, not numbers, and every String getter turns null
 * into "" so views can bind them without null checks. Int and boolean fields read 0 and false when
 * they are absent.
 */
package com.renletra.geekbuying.entities.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class CouponsEntity implements MultiItemEntity {
    /**
     * Named values for the type field that getItemType returns. Nothing in this class checks that
     * type is one of them, and any other int is returned unchanged.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    private String amount;
    private String availability;
    private int categoryId;
    private String code;
    private String couponLink;
    private int couponLinkType;
    /**
     * Gson fills this field from a JSON "description" key or, as an alternate, a "name" key, so
     * both payload shapes land in one field. If both keys appear, whichever Gson reads last wins.
     */
    @SerializedName(alternate = {"name"}, value = "description")
    private String description;
    private String discount;
    private int id;
    /**
     * isReceiveCoupon and yetReceive are separate flags with their own accessors, and setting one
     * never changes the other.
     */
    private boolean isReceiveCoupon;
    private boolean isSelect;
    /**
     * A String, while productId is an int; the two are independent and nothing converts between
     * them.
     */
    private String linkProductId;
    private String maxAmount;
    /**
     * The order limits stay strings, so a caller comparing them with a total must parse them
     * first. An unset limit comes back as "", which Double.parseDouble rejects with a
     * NumberFormatException.
     */
    private String orderAmountMax;
    private String orderAmountMin;
    private String period;
    private int productId;
    private String productName;
    private String productPriceMin;
    private String productTotalAmountFull;
    private int type;
    private boolean yetReceive;

    @Override
    public int getItemType() {
        // Returns the same value as getType(). MultiItemEntity requires this name, so changing
        // type through setType also changes what the adapter sees here.
        return this.type;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return this.amount == null ? "" : this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAvailability() {
        return this.availability == null ? "" : this.availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCode() {
        return this.code == null ? "" : this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCouponLink() {
        return this.couponLink == null ? "" : this.couponLink;
    }

    public void setCouponLink(String couponLink) {
        this.couponLink = couponLink;
    }

    public int getCouponLinkType() {
        return this.couponLinkType;
    }

    public void setCouponLinkType(int couponLinkType) {
        this.couponLinkType = couponLinkType;
    }

    /**
     * Returns whichever of "description" or "name" Gson stored, or "" when neither key was
     * present.
     */
    public String getDescription() {
        return this.description == null ? "" : this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiscount() {
        return this.discount == null ? "" : this.discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLinkProductId() {
        return this.linkProductId == null ? "" : this.linkProductId;
    }

    public void setLinkProductId(String linkProductId) {
        this.linkProductId = linkProductId;
    }

    public String getMaxAmount() {
        return this.maxAmount == null ? "" : this.maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getOrderAmountMax() {
        return this.orderAmountMax == null ? "" : this.orderAmountMax;
    }

    public void setOrderAmountMax(String orderAmountMax) {
        this.orderAmountMax = orderAmountMax;
    }

    public String getOrderAmountMin() {
        return this.orderAmountMin == null ? "" : this.orderAmountMin;
    }

    public void setOrderAmountMin(String orderAmountMin) {
        this.orderAmountMin = orderAmountMin;
    }

    public String getPeriod() {
        return this.period == null ? "" : this.period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getProductId() {
        return this.productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return this.productName == null ? "" : this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPriceMin() {
        return this.productPriceMin == null ? "" : this.productPriceMin;
    }

    public void setProductPriceMin(String productPriceMin) {
        this.productPriceMin = productPriceMin;
    }

    public String getProductTotalAmountFull() {
        return this.productTotalAmountFull == null ? "" : this.productTotalAmountFull;
    }

    public void setProductTotalAmountFull(String productTotalAmountFull) {
        this.productTotalAmountFull = productTotalAmountFull;
    }

    public boolean isReceiveCoupon() {
        return this.isReceiveCoupon;
    }

    public void setReceiveCoupon(boolean receiveCoupon) {
        this.isReceiveCoupon = receiveCoupon;
    }

    public boolean isYetReceive() {
        return this.yetReceive;
    }

    public void setYetReceive(boolean yetReceive) {
        this.yetReceive = yetReceive;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
