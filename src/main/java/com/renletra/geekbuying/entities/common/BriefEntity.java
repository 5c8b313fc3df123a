/*
 * Holds the summary fields of one message; which fields carry data depends on the message kind,
 * and every string getter returns an empty string in place of null, so a view can show it
 * directly.
 */
package com.renletra.geekbuying.entities.common;

/**
 * The summary of a message (coupon, order or notice).
 */
public class BriefEntity {
    /**
     * Picks the message kind; it is a plain int that reads as 0 when the answer leaves it out.
     */
    private int type;
    private String name;
    private String code;
    private String period;
    private String message;
    /**
     * The amount fields arrive as display strings and are not parsed here; a missing one reads as
     * an empty string, not as zero.
     */
    private String amount;
    private int discount;
    private String fullAmount;
    private String maxAmount;
    private String orderAmountMin;
    private String productName;
    private String productPriceMin;
    /**
     * A primitive, so a missing order id reads as 0 rather than null.
     */
    private int orderId;
    private String shippingMethod;

    public int getType() {
        return type;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getPeriod() {
        return period == null ? "" : period;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public int getDiscount() {
        return discount;
    }

    public String getFullAmount() {
        return fullAmount == null ? "" : fullAmount;
    }

    public String getMaxAmount() {
        return maxAmount == null ? "" : maxAmount;
    }

    public String getOrderAmountMin() {
        return orderAmountMin == null ? "" : orderAmountMin;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public String getProductPriceMin() {
        return productPriceMin == null ? "" : productPriceMin;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getShippingMethod() {
        return shippingMethod == null ? "" : shippingMethod;
    }
}
