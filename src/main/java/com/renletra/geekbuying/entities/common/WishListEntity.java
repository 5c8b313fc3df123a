/*
 * Holds one wish list row; price is a display string rather than a number, so it is shown as given
 * and used in no arithmetic here.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A goods row of the wish list.
 */
public class WishListEntity {
    private int productId;
    private String name;
    private String imgUrl;
    private String price;

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }
}
