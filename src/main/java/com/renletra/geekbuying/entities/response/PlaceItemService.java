/*
 * One optional order service with its charge text, remark, ceiling amount, numeric type and
 * selection flag; both text getters return "" for null.
 */
package com.renletra.geekbuying.entities.response;

import com.google.gson.annotations.SerializedName;

public class PlaceItemService {
    /**
     * When deserializing, Gson fills this field from the JSON key "amount" and also accepts
     * "amountDisplay" as an alternate name; serializing writes "amount".
     */
    @SerializedName(value = "amount", alternate = "amountDisplay")
    private String amount;
    private String chargeRemark;
    /**
     * A float that reads zero unless set; nothing here compares it with the amount text.
     */
    private float maxAmount;
    private int type;
    private boolean selected;

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getChargeRemark() {
        return chargeRemark == null ? "" : chargeRemark;
    }

    public float getMaxAmount() {
        return maxAmount;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChargeRemark(String chargeRemark) {
        this.chargeRemark = chargeRemark;
    }


    public void setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
