/*
 * Holds one flash deal: product id, channel code, title, picture URL, price, tag and closing date,
 * each read and written through a plain accessor. The closing date is kept as a string and never
 * parsed here. String getters return "" for null, and numeric fields read 0 when never set.
 */
package com.renletra.geekbuying.entities.common;

public class FlashDealsEntity {
    private long channelCode;
    /**
     * Stored as text, so any countdown must parse it elsewhere. An unset date comes back from
     * getClosingDate as "", which a date parser would reject.
     */
    private String closingDate;
    private String picUrl;
    private double price;
    private long productId;
    /**
     * An int with no meaning assigned in this class and no range check; setTag stores any value.
     */
    private int tag;
    private String title;

    public long getChannelCode() {
        return this.channelCode;
    }

    public void setChannelCode(long channelCode) {
        this.channelCode = channelCode;
    }

    public String getClosingDate() {
        return this.closingDate == null ? "" : this.closingDate;
    }

    public void setClosingDate(String closingDate) {
        this.closingDate = closingDate;
    }

    public String getPicUrl() {
        return this.picUrl == null ? "" : this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getTag() {
        return this.tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
