/*
 * Holds one instalment plan option: the number of instalments, a rate, and the per-instalment and
 * total amounts as numbers with matching display strings. The display getters return an empty
 * string in place of null, while the numeric getters return 0 when unset.
 */
package com.renletra.geekbuying.entities.response;

public class InstallmentResponseEntity {

    private double amount;
    private String amountDisplay;
    private int instalments;
    /**
     * A float here, whereas InstalmentsEntity in this package stores rate as a double, so copying
     * a rate from that class into this one needs a narrowing cast.
     */
    private float rate;
    private double totalAmount;
    private String totalAmountDisplay;

    public double getAmount() {
        return amount;
    }

    public String getAmountDisplay() {
        return amountDisplay == null ? "" : amountDisplay;
    }

    public int getInstalments() {
        return instalments;
    }

    public float getRate() {
        return rate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTotalAmountDisplay() {
        return totalAmountDisplay == null ? "" : totalAmountDisplay;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountDisplay(String amountDisplay) {
        this.amountDisplay = amountDisplay;
    }

    public void setInstalments(int instalments) {
        this.instalments = instalments;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalAmountDisplay(String totalAmountDisplay) {
        this.totalAmountDisplay = totalAmountDisplay;
    }
}
