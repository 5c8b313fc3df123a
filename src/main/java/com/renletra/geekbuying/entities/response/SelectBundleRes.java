/*
 * Holds a bundle-selection response: the chosen item ids as integers and three amounts (original,
 * total and saving), each kept both as a double and as a ready-made display string. Unlike the
 * sibling response classes, its getters return fields unchanged, so the strings may come back
 * null.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class SelectBundleRes {

    private List<Integer> items;
    /**
     * Each numeric amount is set independently of its display string, and nothing here keeps the
     * two in agreement.
     */
    private double originalPrice;
    private String originalPriceDisplay;
    private double totalPrice;
    private String totalPriceDisplay;
    private double totalSave;
    private String totalSaveDisplay;

    /**
     * Returns the stored list reference itself, so changes made through it alter this object.
     */
    public List<Integer> getItems() {
        return items;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getOriginalPriceDisplay() {
        return originalPriceDisplay;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getTotalPriceDisplay() {
        return totalPriceDisplay;
    }

    public double getTotalSave() {
        return totalSave;
    }

    public String getTotalSaveDisplay() {
        return totalSaveDisplay;
    }

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOriginalPriceDisplay(String originalPriceDisplay) {
        this.originalPriceDisplay = originalPriceDisplay;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalPriceDisplay(String totalPriceDisplay) {
        this.totalPriceDisplay = totalPriceDisplay;
    }

    public void setTotalSave(double totalSave) {
        this.totalSave = totalSave;
    }

    public void setTotalSaveDisplay(String totalSaveDisplay) {
        this.totalSaveDisplay = totalSaveDisplay;
    }
}
