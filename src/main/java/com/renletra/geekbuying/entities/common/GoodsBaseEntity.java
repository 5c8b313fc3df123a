/*
 * Holds the common data of one product listing. This covers its id, name and image, the price and
 * regular price both as numbers and as display strings, and stock and sales counts. It also
 * carries labels, state and shipping flags. Most String getters replace null with "", but
 * getShipBetween and getStateName return the raw field and can yield null. mIsNoShip starts as
 * true, so a product counts as no-ship until something sets it to false. Every other boolean
 * starts as false.
 */
package com.renletra.geekbuying.entities.common;

public class GoodsBaseEntity {
    /**
     * There is no setter, so this field changes only through reflection such as JSON
     * deserialization; otherwise it stays 0.
     */
    private int availableQty;
    private String currency;
    private boolean hasWmsStock;
    private int id;
    private String imgUrl;
    private int label;
    private int labelOff;
    private boolean mIsEmbargo;
    /**
     * Defaults to true, unlike every other flag here. The implicit no-arg constructor runs this
     * initializer, so an object created with new keeps true until setNoShip(false) is called.
     */
    private boolean mIsNoShip = true;
    private String mShipBetween;
    private int maxBuyQty;
    private String name;
    /**
     * price and regPrice are numbers for arithmetic. priceDisplay and regPriceDisplay are separate
     * strings, and no code here keeps each pair consistent.
     */
    private double price;
    private String priceDisplay;
    private String productAttr;
    private double regPrice;
    private String regPriceDisplay;
    /**
     * An int with no range check; setSalePrecent stores any value, negative or above 100.
     */
    private int salePrecent;
    private int state;
    private String stateDisplay;
    private String stateName;
    private int stockQty;
    private int totalSalesQty;

    public int getAvailableQty() {
        return this.availableQty;
    }

    public String getCurrency() {
        return this.currency == null ? "" : this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isHasWmsStock() {
        return this.hasWmsStock;
    }

    public void setHasWmsStock(boolean hasWmsStock) {
        this.hasWmsStock = hasWmsStock;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return this.imgUrl == null ? "" : this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLabel() {
        return this.label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getLabelOff() {
        return this.labelOff;
    }

    public void setLabelOff(int labelOff) {
        this.labelOff = labelOff;
    }

    public boolean isEmbargo() {
        return this.mIsEmbargo;
    }

    public void setEmbargo(boolean embargo) {
        this.mIsEmbargo = embargo;
    }

    public boolean isNoShip() {
        return this.mIsNoShip;
    }

    public void setNoShip(boolean noShip) {
        this.mIsNoShip = noShip;
    }

    public String getShipBetween() {
        // Returns the raw field, so callers get null, not "", when no ship-between text was set.
        return this.mShipBetween;
    }

    public void setShipBetween(String shipBetween) {
        this.mShipBetween = shipBetween;
    }

    public int getMaxBuyQty() {
        return this.maxBuyQty;
    }

    public void setMaxBuyQty(int maxBuyQty) {
        this.maxBuyQty = maxBuyQty;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceDisplay() {
        return this.priceDisplay == null ? "" : this.priceDisplay;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getProductAttr() {
        return this.productAttr == null ? "" : this.productAttr;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public double getRegPrice() {
        return this.regPrice;
    }

    public void setRegPrice(double regPrice) {
        this.regPrice = regPrice;
    }

    public String getRegPriceDisplay() {
        return this.regPriceDisplay == null ? "" : this.regPriceDisplay;
    }

    public void setRegPriceDisplay(String regPriceDisplay) {
        this.regPriceDisplay = regPriceDisplay;
    }

    public int getSalePrecent() {
        return this.salePrecent;
    }

    public void setSalePrecent(int salePrecent) {
        this.salePrecent = salePrecent;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateDisplay() {
        return this.stateDisplay == null ? "" : this.stateDisplay;
    }

    public String getStateName() {
        // Unlike getStateDisplay, this returns null when the field is unset.
        return this.stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStateDisplay(String stateDisplay) {
        this.stateDisplay = stateDisplay;
    }

    public void setStockQty(int stockQty) {
        this.stockQty = stockQty;
    }

    public int getTotalSalesQty() {
        return this.totalSalesQty;
    }

    public void setTotalSalesQty(int totalSalesQty) {
        this.totalSalesQty = totalSalesQty;
    }
}
