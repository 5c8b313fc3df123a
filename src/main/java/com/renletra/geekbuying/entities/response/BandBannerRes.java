/*
 * Describes one banner: a brand id and name, an image URL, and a link given as an int linkType
 * plus a String linkValue. Its String getters return "" when unset.
 */
package com.renletra.geekbuying.entities.response;

public class BandBannerRes {

    private int brandId;
    private String brandName;
    private String imgUrl;
    /**
     * Nothing in this class ties linkType to linkValue; both are stored independently, and
     * linkValue reads as "" when unset.
     */
    private int linkType;
    private String linkValue;

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName == null ? "" : brandName;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkValue() {
        return linkValue == null ? "" : linkValue;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkValue(String linkValue) {
        this.linkValue = linkValue;
    }
}
