/*
 * Describes one banner page through a public type, an image URL and a link; the link can be set
 * but has no getter in this class.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A page of the goods detail banner: type 1 an image, type 2 a video link. The adapter reads
 * {@code type} directly for the view type.
 */
public class BannerEntity {
    /**
     * Public, so a caller can read it without a getter; it defaults to 0 until setType or the
     * answer sets it.
     */
    public int type;
    private String imgUrl;
    private String link;

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int type) {
        this.type = type;
    }
}
