/*
 * Holds one product card: id, name and SEO name, image, prices as numbers and as display text,
 * label codes, promotion type and expiry, suggestion texts, stock details, wish and free-shipping
 * flags, rating figures and an item id. It carries no Gson annotations, and null handling differs
 * by getter. name, imgUrl, currency and the two price display strings fall back to "", while
 * seoName, promotionExpiredTime, suggests and stock are returned as stored and may be null.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.entities.response.StockRes;

import java.util.List;

public class GoodsEntity2 {

    private long id;
    private long collectionNumber;
    private String seoName;
    private String imgUrl;
    private String name;
    /**
     * reviews is a float, collectionNumber a long and itemId an int; each primitive is 0 until
     * set.
     */
    private float reviews;
    private int labelOff;
    /**
     * label and labelOff are bare int codes. GoodsTag declares int constants such as LabelOff = 6,
     * but nothing here checks that a stored value is one of them.
     */
    private int label;
    private int sort;
    private int promotionsType;
    private double regPrice; // 原价
    private double price;  // 现价

    private String currency;
    private String regPriceDisplay;
    private String priceDisplay;
    private String promotionExpiredTime;

    private List<String> suggests;
    private boolean isWish;
    private StockRes stock;
    private double starScore;

    /**
     * The field is primitive and can never be null, so getIsFreeShopping always returns a non-null
     * Boolean, false by default.
     */
    private boolean isFreeShopping;
    private int itemId;

    public Boolean getIsFreeShopping() {
        return isFreeShopping;
    }

    public int getSort() {
        return sort;
    }

    public int getPromotionsType() {
        return promotionsType;
    }

    /**
     * Returns the same list instance that was set, not a copy.
     */
    public List<String> getSuggests() {
        return suggests;
    }

    /**
     * Returns the raw field, so callers must handle null here, unlike the "" fallback of the
     * display getters.
     */
    public String getPromotionExpiredTime() {
        return promotionExpiredTime;
    }

    public StockRes getStock() {
        return stock;
    }

    public String getRegPriceDisplay() {
        return regPriceDisplay == null ? "" : regPriceDisplay;
    }

    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    public long getId() {
        return id;
    }

    /**
     * Also returned without a null fallback.
     */
    public String getSeoName() {
        return seoName;
    }

    public int getLabel() {
        return label;
    }

    public int getLabelOff() {
        return labelOff;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public double getRegPrice() {
        return regPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public float getReviews() {
        return reviews;
    }

    public long getCollectionNumber() {
        return collectionNumber;
    }

    public double getStarScore() {
        return starScore;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setIsFreeShopping(Boolean freeShopping) {
        isFreeShopping = freeShopping;
    }

    public int getItemId() {
        return itemId;
    }

    public void setStarScore(double starScore) {
        this.starScore = starScore;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public void setRegPriceDisplay(String regPriceDisplay) {
        this.regPriceDisplay = regPriceDisplay;
    }

    public void setStock(StockRes stock) {
        this.stock = stock;
    }

    public void setCollectionNumber(long collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSuggests(List<String> suggests) {
        this.suggests = suggests;
    }

    public void setPromotionExpiredTime(String promotionExpiredTime) {
        this.promotionExpiredTime = promotionExpiredTime;
    }

    public boolean isWish() {
        return isWish;
    }

    public void setWish(boolean wish) {
        isWish = wish;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setPromotionsType(int promotionsType) {
        this.promotionsType = promotionsType;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLabelOff(int labelOff) {
        this.labelOff = labelOff;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setRegPrice(double regPrice) {
        this.regPrice = regPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    public void setName(String name) {
        this.name = name;
    }
}
