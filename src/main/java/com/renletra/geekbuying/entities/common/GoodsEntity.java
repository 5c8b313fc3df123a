/*
 * Holds one entry of a product list as read by Gson: its ids, title, image and link, current and
 * original price with a currency symbol, review and rating figures, and favourite and
 * free-shipping flags. It has no logic beyond accessors, and its String getters map null to "".
 */
package com.renletra.geekbuying.entities.common;

import com.google.gson.annotations.SerializedName;

/**
 * <p>文件描述：    商品列表的基础bean
 */
@SuppressWarnings("unused")
public class GoodsEntity {

    /**
     * With Gson's default field naming this field matches the JSON key isCollect, while its
     * accessors are named isCollect and setCollect.
     */
    private boolean isCollect;

    /**
     * When reading JSON, Gson fills this field from either freeShipping or isFreeShipping. When
     * writing, it always uses freeShipping.
     */
    @SerializedName(alternate = "isFreeShipping",value = "freeShipping")
    private boolean freeShipping;
    private int wish;
    private int adapterItemType;
    private int reviewCount;
    private int collectNum;
    /**
     * Prices are raw doubles with no rounding or currency applied. The symbol is kept apart, and
     * getSymbol returns "" when it is unset.
     */
    private double nowprice;
    private double origprice;
    private double avgScore;    //平均分
    private String listingId;
    private String title;
    private String imageUrl;
    private String url;
    private String symbol;
    private String sku;

    public double getAvgScore() {
        return avgScore;
    }

    public int getAdapterItemType() {
        return adapterItemType;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    /**
     * listingId is a String, not a number. Like the other text getters it returns "" for null, so
     * an empty id and a missing id cannot be told apart.
     */
    public String getListingId() {
        return listingId == null ? "" : listingId;
    }

    public String getSku() {
        return sku == null ? "" : sku;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getSymbol() {
        return symbol == null ? "" : symbol;
    }

    public int getWish() {
        return wish;
    }

    public double getNowprice() {
        return nowprice;
    }

    public double getOrigprice() {
        return origprice;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setAdapterItemType(int adapterItemType) {
        this.adapterItemType = adapterItemType;
    }

    public void setNowprice(double nowprice) {
        this.nowprice = nowprice;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setFreeShipping(boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    public void setOrigprice(double origprice) {
        this.origprice = origprice;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setWish(int wish) {
        this.wish = wish;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

}
