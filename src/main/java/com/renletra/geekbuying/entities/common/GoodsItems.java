/*
 * Holds one line item: cover image, name, product id and type, quantity, and unit and total price
 * as ready-made display strings, read by Gson. totalPriceDisplay is stored text; it is not derived
 * from qty and unitPriceDisplay.
 */
package com.renletra.geekbuying.entities.common;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")

public class GoodsItems {

    /**
     * Gson reads this field from either the coverImage or the imgUrl key, and writes it only under
     * coverImage.
     */
    @SerializedName(alternate = "imgUrl", value = "coverImage")
    private String coverImage;

    private String name;
    private String unitPriceDisplay;
    private String totalPriceDisplay;
    private int productType;
    /**
     * productId is an int here, while GoodsDetailAttrEntity keeps its product id as a long.
     */
    private int productId;
    private int qty;

    public String getCoverImage() {
        return coverImage == null ? "" : coverImage;
    }

    public int getProductType() {
        return productType;
    }

    public int getQty() {
        return qty;
    }

    public int getProductId() {
        return productId;
    }

    public String getTotalPriceDisplay() {
        return totalPriceDisplay == null ? "" : totalPriceDisplay;
    }

    public String getUnitPriceDisplay() {
        return unitPriceDisplay == null ? "" : unitPriceDisplay;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setTotalPriceDisplay(String totalPriceDisplay) {
        this.totalPriceDisplay = totalPriceDisplay;
    }

    public void setUnitPriceDisplay(String unitPriceDisplay) {
        this.unitPriceDisplay = unitPriceDisplay;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setName(String name) {
        this.name = name;
    }
}
