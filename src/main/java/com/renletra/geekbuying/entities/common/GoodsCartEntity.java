/*
 * Holds one cart line for display. It carries the title, image, info text, price as a preformatted
 * string, quantity, and the storage id and name, plus ware and gift flags. String getters give ""
 * for null. num and storageId default to 0, and the flags default to false.
 */
package com.renletra.geekbuying.entities.common;

public class GoodsCartEntity {
    private String goodsImgUrl;
    private String goodsInfo;
    /**
     * The price is text, so a line total such as price times num needs the string parsed first.
     * getGoodsPrice returns "" when the price is unset.
     */
    private String goodsPrice;
    private boolean isHaveGift;
    private boolean isWare;
    /**
     * No lower bound is enforced; setNum accepts 0 or negative values unchanged.
     */
    private int num;
    private long storageId;
    private String storageName;
    private String title;

    public boolean isWare() {
        return this.isWare;
    }

    public void setWare(boolean ware) {
        this.isWare = ware;
    }

    public boolean isHaveGift() {
        return this.isHaveGift;
    }

    public void setHaveGift(boolean haveGift) {
        this.isHaveGift = haveGift;
    }

    public long getStorageId() {
        return this.storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    public String getStorageName() {
        return this.storageName == null ? "" : this.storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsImgUrl() {
        return this.goodsImgUrl == null ? "" : this.goodsImgUrl;
    }

    public void setGoodsImgUrl(String goodsImgUrl) {
        this.goodsImgUrl = goodsImgUrl;
    }

    public String getGoodsInfo() {
        return this.goodsInfo == null ? "" : this.goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getGoodsPrice() {
        return this.goodsPrice == null ? "" : this.goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
