/*
 * Holds the detail of one product choice: its identity, name and images, price as numbers and as
 * display text, promotion and campaign stock counters, presale and expiry times, and its bundle,
 * gift, warehouse and review collections. It is a plain mutable bean with no logic beyond
 * accessors. Every String getter turns a null field into "", while the collection getters hand
 * back the stored list itself, which may be null. Setters only assign, so each value is whatever a
 * caller or a deserializer last wrote, and nothing keeps related fields such as price and
 * priceDisplay consistent.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.entities.response.ReviewsResEntity;

import java.util.ArrayList;
import java.util.List;


/**
 * The suppression silences unused-member warnings in tools that honour that token; it changes
 * nothing at run time.
 */
@SuppressWarnings("unused")
public class GoodsDetailAttrEntity {

    /**
     * The id is a long, so it can hold values beyond the int range; it is 0 until something sets
     * it.
     */
    private long productId;
    private String productName;
    private String imgUrl;
    private String productAttr;
    private String warehousesName;

    private String currency;
    private int warehousesPostion;
    private int propertyPostion;
    private int state;
    private String stateDisplay;
    private int promotionsType;
    /**
     * price and regPrice sit next to priceDisplay and regPriceDisplay, but no code here derives
     * one from the other. Setting a number leaves the matching text unchanged, and setting the
     * text leaves the number unchanged.
     */
    private double price;
    private double regPrice;
    private String priceDisplay;
    private String regPriceDisplay;
    /**
     * The countdown is a plain long with no unit fixed here, and this class never decrements it,
     * so it keeps the value last set.
     */
    private long countdown;

    /**
     * The three campaign counters are independent ints. The percent is stored, not computed from
     * the stock and sold quantities, so setting one never changes the others.
     */
    private int campaignSoldPercent;
    private int campaignStockQty;
    private int campaignStockSoldQty;
    private String sourceTypeName;
    private List<BundleGoodsEntity> bundleProducts;
    private String presaleTime;      //预售时间
    private String campaignExpiredTime;      //优惠结束时间
    private List<GiftProductEntity> gifts;    //赠品

    private int totalSalesQty;
    private int label;
    private int labelOff;
    private int maxBuyQty;
    private String h5Link;
    /**
     * These four collections are typed as ArrayList rather than List, so their setters accept only
     * an ArrayList, while bundleProducts and gifts take any List.
     */
    private ArrayList<String> thumbnail;
    private ArrayList<String> images;
    private ArrayList<AttrWarehouseEntity> warehousesList;
    /**
     * reviewNum is stored apart from the reviews list, so it can differ from reviews.size().
     */
    private int reviewNum;
    private ArrayList<ReviewsResEntity> reviews;

    /**
     * Like the other String getters, this returns "" when the field is null, so callers can use
     * string methods without a null check. A value deliberately set to "" looks the same as one
     * never set.
     */
    public String getCampaignExpiredTime() {
        return campaignExpiredTime == null ? "" : campaignExpiredTime;
    }

    public int getCampaignSoldPercent() {
        return campaignSoldPercent;
    }

    public int getCampaignStockQty() {
        return campaignStockQty;
    }

    public int getCampaignStockSoldQty() {
        return campaignStockSoldQty;
    }

    public long getCountdown() {
        return countdown;
    }

    /**
     * List getters return the stored instance, not a copy, so changes made through the returned
     * list show up on this object. The result is null when nothing was set.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public int getLabel() {
        return label;
    }

    public int getLabelOff() {
        return labelOff;
    }

    public String getPresaleTime() {
        return presaleTime == null ? "" : presaleTime;
    }

    public int getMaxBuyQty() {
        return maxBuyQty;
    }

    public int getPropertyPostion() {
        return propertyPostion;
    }

    public ArrayList<ReviewsResEntity> getReviews() {
        return reviews;
    }

    public int getState() {
        return state;
    }

    public String getStateDisplay() {
        return stateDisplay == null ? "" : stateDisplay;
    }

    public ArrayList<String> getThumbnail() {
        return thumbnail;
    }

    public int getTotalSalesQty() {
        return totalSalesQty;
    }

    public ArrayList<AttrWarehouseEntity> getWarehousesList() {
        return warehousesList;
    }

    public int getWarehousesPostion() {
        return warehousesPostion;
    }

    public List<BundleGoodsEntity> getBundleProducts() {
        return bundleProducts;
    }

    public double getPrice() {
        return price;
    }

    public double getRegPrice() {
        return regPrice;
    }

    public int getPromotionsType() {
        return promotionsType;
    }

    public List<GiftProductEntity> getGifts() {
        return gifts;
    }

    public long getProductId() {
        return productId;
    }

    public String getH5Link() {
        return h5Link == null ? "" : h5Link;
    }

    public String getProductAttr() {
        return productAttr == null ? "" : productAttr;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    public String getRegPriceDisplay() {
        return regPriceDisplay == null ? "" : regPriceDisplay;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getWarehousesName() {
        return warehousesName == null ? "" : warehousesName;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public String getSourceTypeName() {
        return sourceTypeName == null ? "" : sourceTypeName;
    }

    public void setTotalSalesQty(int totalSalesQty) {
        this.totalSalesQty = totalSalesQty;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public void setPresaleTime(String presaleTime) {
        this.presaleTime = presaleTime;
    }

    public void setCampaignExpiredTime(String campaignExpiredTime) {
        this.campaignExpiredTime = campaignExpiredTime;
    }

    public void setGifts(List<GiftProductEntity> gifts) {
        this.gifts = gifts;
    }

    public void setPromotionsType(int promotionsType) {
        this.promotionsType = promotionsType;
    }

    public void setRegPrice(double regPrice) {
        this.regPrice = regPrice;
    }

    public void setRegPriceDisplay(String regPriceDisplay) {
        this.regPriceDisplay = regPriceDisplay;
    }

    public void setCampaignSoldPercent(int campaignSoldPercent) {
        this.campaignSoldPercent = campaignSoldPercent;
    }

    public void setCampaignStockQty(int campaignStockQty) {
        this.campaignStockQty = campaignStockQty;
    }

    public void setCampaignStockSoldQty(int campaignStockSoldQty) {
        this.campaignStockSoldQty = campaignStockSoldQty;
    }

    public void setWarehousesName(String warehousesName) {
        this.warehousesName = warehousesName;
    }

    public void setBundleProducts(List<BundleGoodsEntity> bundleProducts) {
        this.bundleProducts = bundleProducts;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    /**
     * Setters keep the passed reference, so a caller that later changes its list also changes what
     * this object returns.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setLabelOff(int labelOff) {
        this.labelOff = labelOff;
    }

    public void setMaxBuyQty(int maxBuyQty) {
        this.maxBuyQty = maxBuyQty;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setPropertyPostion(int propertyPostion) {
        this.propertyPostion = propertyPostion;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }

    public void setReviews(ArrayList<ReviewsResEntity> reviews) {
        this.reviews = reviews;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setWarehousesList(ArrayList<AttrWarehouseEntity> warehousesList) {
        this.warehousesList = warehousesList;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setWarehousesPostion(int warehousesPostion) {
        this.warehousesPostion = warehousesPostion;
    }

    public void setThumbnail(ArrayList<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateDisplay(String stateDisplay) {
        this.stateDisplay = stateDisplay;
    }
}
