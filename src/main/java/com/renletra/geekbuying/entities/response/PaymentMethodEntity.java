/*
 * Describes one payment option: name, channel, type, discount texts, remark, accepted currencies
 * and a selected flag. Every text getter turns null into "", so a missing name or remark reads as
 * an empty string. getCurrencys returns the stored list or null. The selected flag is plain state
 * that starts false and changes only through setSelected.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class PaymentMethodEntity {
    private String channel;
    /**
     * Stored by reference through setCurrencys, with no copy.
     */
    private List<String> currencys;
    private String discount;
    private String discountAmountDisplay;
    private int id;
    private String name;
    private String payAmountDisplay;
    private String remark;
    private String type;
    private boolean selected;

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public List<String> getCurrencys() {
        // May be null when no currencies were set, unlike the text getters, so check before
        // iterating.
        return currencys;
    }

    public String getDiscount() {
        return discount == null ? "" : discount;
    }

    public String getDiscountAmountDisplay() {
        return discountAmountDisplay == null ? "" : discountAmountDisplay;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPayAmountDisplay() {
        return payAmountDisplay == null ? "" : payAmountDisplay;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public boolean isSelected() {
        // False by default; nothing in this class clears the flag on other options, so keeping a
        // single selection in a list is up to the caller.
        return selected;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCurrencys(List<String> currencys) {
        this.currencys = currencys;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountAmountDisplay(String discountAmountDisplay) {
        this.discountAmountDisplay = discountAmountDisplay;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayAmountDisplay(String payAmountDisplay) {
        this.payAmountDisplay = payAmountDisplay;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }
}
