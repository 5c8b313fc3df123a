/*
 * Holds product data: identity and naming, prices with display strings, stock and purchase limits,
 * promotion timing, media, options, warehouses, shipping, coupons, gifts, bundles, installments,
 * and top questions and reviews. It is a plain mutable bean, with values set through setters and
 * read back unchanged. String getters differ in how they handle null: some return "" for an unset
 * field and others return the field as is, so a caller must know which kind it is reading.
 * Collections and nested entities are returned as the stored reference, with no copying and no
 * null replacement.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.AttrEntity;
import com.renletra.geekbuying.entities.common.AttrWarehouseEntity;
import com.renletra.geekbuying.entities.common.BundleGoodsEntity;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.common.GiftProductEntity;
import com.renletra.geekbuying.entities.common.InstallmentDetailEntity;
import com.renletra.geekbuying.entities.common.QestionEntity;
import com.renletra.geekbuying.entities.common.ShippingMethodEntity;
import com.renletra.geekbuying.entities.common.StockEntity;

import java.util.ArrayList;
import java.util.List;

public class BaseListRes {

    private int availableQty;
    private List<BundleGoodsEntity> bundleProducts;
    private int campaignSoldPercent;
    private int campaignStockQty;
    private int campaignStockSoldQty;
    private int correlationId;
    private String currency;
    private String descriptionUrl;
    private List<ShippingMethodEntity> freights;
    private List<GiftProductEntity> gifts;
    private boolean hasWmsStock;
    private String h5Link;
    private int id;
    /**
     * Declared as ArrayList rather than List, so setImages and getImages require and return that
     * concrete type.
     */
    private ArrayList<String> images;
    private String imgUrl;
    /**
     * A single InstallmentDetailEntity, held apart from the installments list; the two are set
     * separately.
     */
    private InstallmentDetailEntity installmentDetail;
    private int label;
    private int labelOff;
    /**
     * An int with no bounds check; 0 is both the unset default and a value a caller can set.
     */
    private int maxBuyQty;
    private String name;
    /**
     * The numeric price is kept alongside priceDisplay. The two are set separately and nothing
     * here keeps them consistent, so a setter call on one leaves the other unchanged.
     */
    private double price;
    private String priceDisplay;
    /**
     * An ArrayList of AttrEntity returned without copying, so editing the returned list edits this
     * object's options.
     */
    private ArrayList<AttrEntity> productOptions;
    /**
     * Stored as text and returned as is, possibly null; no parsing is done here.
     */
    private String promotionExpiredTime;
    private int promotionsType;
    private List<CouponsEntity> receiveCoupons;
    /**
     * Kept apart from price; no ordering between the two is checked here.
     */
    private double regPrice;
    private String regPriceDisplay;
    private int reviewsQty;
    private int salePrecent;
    /**
     * Kept as a float, unlike the double prices.
     */
    private float scores;
    private boolean stockEnable;
    private int stockQty;
    private int totalSalesQty;
    private String videoUrl;
    /**
     * Uses the same ArrayList typing and the same shared-reference behaviour as productOptions.
     */
    private ArrayList<AttrWarehouseEntity> warehouses;
    /**
     * Typed as an ArrayList, like images, and returned without a null guard.
     */
    private ArrayList<String> thumbnail;
    /**
     * The 2 and 3 in these names are not enforced; the setters accept lists of any length.
     */
    private List<QestionEntity> top2Questions;
    private ArrayList<ReviewsResEntity> top3Reviews;
    private List<InstalmentsEntity> installments;
    /**
     * A String; getPresaleTime returns "" when it is unset, unlike promotionExpiredTime.
     */
    private String presaleTime;
    /**
     * Read and written only through getCountdown and setCountdown, whose names drop the promotion
     * prefix. As a long, it is 0 until set.
     */
    private long promotionCountdown;
    /**
     * The accessors are isEmbargo and setEmbargo, so under JavaBeans naming the property is
     * embargo, not the field name.
     */
    private boolean isEmbargo;
    /**
     * The numeric state and its stateName text are set independently; getStateName returns null,
     * not "", when unset.
     */
    private int state;
    /**
     * Returned as is by getShipBetween, so it may be null.
     */
    private String shipBetween;
    /**
     * Separate from stockQty and availableQty; this class does not reconcile the StockEntity with
     * those counts.
     */
    private StockEntity stock;
    private String stateName;

    private String sourceTypeName;

    public int getAvailableQty() {
        return availableQty;
    }

    public List<BundleGoodsEntity> getBundleProducts() {
        return bundleProducts;
    }

    public int getCorrelationId() {
        return correlationId;
    }

    /**
     * Returns promotionCountdown; 0 means it was never set or was set to 0.
     */
    public long getCountdown() {
        return promotionCountdown;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    /**
     * Unlike getH5Link, returns null rather than "" when no URL was set.
     */
    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public List<ShippingMethodEntity> getFreights() {
        return freights;
    }

    public List<GiftProductEntity> getGifts() {
        return gifts;
    }

    public String getH5Link() {
        return h5Link == null ? "" : h5Link;
    }

    public int getId() {
        return id;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * May return null; getImages is the separate list of image strings.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public InstallmentDetailEntity getInstallmentDetail() {
        return installmentDetail;
    }

    /**
     * Two installment values exist: this list of InstalmentsEntity and the single
     * InstallmentDetailEntity from getInstallmentDetail.
     */
    public List<InstalmentsEntity> getInstallments() {
        return installments;
    }

    public int getLabel() {
        return label;
    }

    public int getLabelOff() {
        return labelOff;
    }

    public int getMaxBuyQty() {
        return maxBuyQty;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPresaleTime() {
        return presaleTime == null ? "" : presaleTime;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The text counterpart of getPrice, returning "" when unset; it is not derived from price.
     */
    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    public ArrayList<AttrEntity> getProductOptions() {
        return productOptions;
    }

    public String getPromotionExpiredTime() {
        return promotionExpiredTime;
    }

    public int getPromotionsType() {
        return promotionsType;
    }

    public List<CouponsEntity> getReceiveCoupons() {
        return receiveCoupons;
    }

    public double getRegPrice() {
        return regPrice;
    }

    public String getRegPriceDisplay() {
        return regPriceDisplay == null ? "" : regPriceDisplay;
    }

    public int getReviewsQty() {
        return reviewsQty;
    }

    public int getSalePrecent() {
        return salePrecent;
    }

    public float getScores() {
        return scores;
    }

    public String getShipBetween() {
        return shipBetween;
    }

    public String getSourceTypeName() {
        return sourceTypeName == null ? "" : sourceTypeName;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public StockEntity getStock() {
        return stock;
    }

    public int getStockQty() {
        return stockQty;
    }

    public ArrayList<String> getThumbnail() {
        return thumbnail;
    }

    public List<QestionEntity> getTop2Questions() {
        return top2Questions;
    }

    public ArrayList<ReviewsResEntity> getTop3Reviews() {
        return top3Reviews;
    }

    public int getTotalSalesQty() {
        return totalSalesQty;
    }

    /**
     * Has no null guard, unlike getVideoUrl in WriteReviewEntity.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public ArrayList<AttrWarehouseEntity> getWarehouses() {
        return warehouses;
    }

    public boolean isEmbargo() {
        return isEmbargo;
    }

    public boolean isHasWmsStock() {
        return hasWmsStock;
    }

    public boolean isStockEnable() {
        return stockEnable;
    }

    public void setAvailableQty(int availableQty) {
        this.availableQty = availableQty;
    }

    public void setBundleProducts(List<BundleGoodsEntity> bundleProducts) {
        this.bundleProducts = bundleProducts;
    }

    public void setCorrelationId(int correlationId) {
        this.correlationId = correlationId;
    }

    /**
     * Writes promotionCountdown; no setPromotionCountdown exists.
     */
    public void setCountdown(long promotionCountdown) {
        this.promotionCountdown = promotionCountdown;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public void setEmbargo(boolean embargo) {
        isEmbargo = embargo;
    }

    public void setGifts(List<GiftProductEntity> gifts) {
        this.gifts = gifts;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setHasWmsStock(boolean hasWmsStock) {
        this.hasWmsStock = hasWmsStock;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getImages.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInstallmentDetail(InstallmentDetailEntity installmentDetail) {
        this.installmentDetail = installmentDetail;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPresaleTime(String presaleTime) {
        this.presaleTime = presaleTime;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public void setProductOptions(ArrayList<AttrEntity> productOptions) {
        this.productOptions = productOptions;
    }

    public void setPromotionExpiredTime(String promotionExpiredTime) {
        this.promotionExpiredTime = promotionExpiredTime;
    }

    public void setPromotionsType(int promotionsType) {
        this.promotionsType = promotionsType;
    }

    public void setReceiveCoupons(List<CouponsEntity> receiveCoupons) {
        this.receiveCoupons = receiveCoupons;
    }

    public void setRegPrice(double regPrice) {
        this.regPrice = regPrice;
    }

    public void setRegPriceDisplay(String regPriceDisplay) {
        this.regPriceDisplay = regPriceDisplay;
    }

    public void setReviewsQty(int reviewsQty) {
        this.reviewsQty = reviewsQty;
    }

    public void setSalePrecent(int salePrecent) {
        this.salePrecent = salePrecent;
    }

    public void setScores(float scores) {
        this.scores = scores;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStockEnable(boolean stockEnable) {
        this.stockEnable = stockEnable;
    }

    public void setStockQty(int stockQty) {
        this.stockQty = stockQty;
    }

    public void setThumbnail(ArrayList<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTop2Questions(List<QestionEntity> top2Questions) {
        this.top2Questions = top2Questions;
    }

    public void setTop3Reviews(ArrayList<ReviewsResEntity> top3Reviews) {
        this.top3Reviews = top3Reviews;
    }

    public void setTotalSalesQty(int totalSalesQty) {
        this.totalSalesQty = totalSalesQty;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWarehouses(ArrayList<AttrWarehouseEntity> warehouses) {
        this.warehouses = warehouses;
    }
}
