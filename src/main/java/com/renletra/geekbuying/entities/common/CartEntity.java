/*
 * Holds one cart row and links rows into a tree: parent points up and child holds the rows below,
 * so a warehouse group can sit above its goods. Bundle products and gifts come as lists of
 * CartBundleEntity. Two separate selection flags keep the checkout selection and the edit-mode
 * selection apart, and qty and maxBuyQty can be changed locally.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.entities.response.CartBundleEntity;
import java.util.List;

/**
 * A cart row: goods, bundle or gift, grouped under its warehouse.
 */
public class CartEntity {
    private String id;
    private int productId;
    private String name;
    private String imgUrl;
    private String priceDisplay;
    private int qty;
    private int maxBuyQty;
    private int state;
    private int goodsState;
    private String wareHouseCode;
    private int label;
    private int labelOff;
    private boolean isGift;
    private boolean isInvalid;
    private boolean isBundle;
    /**
     * isSelected and isEditSelect are independent; setting one leaves the other as it was.
     */
    private boolean isSelected;
    private boolean isEditSelect;
    private List<CartBundleEntity> bundleProducts;
    private List<CartBundleEntity> gifts;
    private CartEntity parent;
    private List<CartEntity> child;

    public String getId() {
        return id == null ? "" : id;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    public int getQty() {
        return qty;
    }

    /**
     * Takes the value as given with no check against maxBuyQty, so a caller that must stay within
     * the limit has to compare first.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getMaxBuyQty() {
        return maxBuyQty;
    }

    public void setMaxBuyQty(int maxBuyQty) {
        this.maxBuyQty = maxBuyQty;
    }

    public int getState() {
        return state;
    }

    public int getGoodsState() {
        return goodsState;
    }

    /**
     * Returns an empty string when the row has no warehouse code.
     */
    public String getWareHouseCode() {
        return wareHouseCode == null ? "" : wareHouseCode;
    }

    public int getLabel() {
        return label;
    }

    public int getLabelOff() {
        return labelOff;
    }

    public boolean isGift() {
        return isGift;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public boolean isBundle() {
        return isBundle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isEditSelect() {
        return isEditSelect;
    }

    public void setEditSelect(boolean isEditSelect) {
        this.isEditSelect = isEditSelect;
    }

    /**
     * The bundle and gift lists are returned as held and can be null.
     */
    public List<CartBundleEntity> getBundleProducts() {
        return bundleProducts;
    }

    public List<CartBundleEntity> getGifts() {
        return gifts;
    }

    public void setParent(CartEntity parent) {
        this.parent = parent;
    }

    /**
     * Null until setParent is called.
     */
    public CartEntity getParent() {
        return parent;
    }

    /**
     * Returned as held, so it can be null.
     */
    public List<CartEntity> getChild() {
        return child;
    }
}
