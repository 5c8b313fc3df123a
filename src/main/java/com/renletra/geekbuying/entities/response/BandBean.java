/*
 * Holds a brand's name and image URL, each returned as an empty string when missing.
 */
package com.renletra.geekbuying.entities.response;

/**
 * A brand of the brand wall.
 */
public class BandBean {
    private String name;
    private String imgUrl;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }
}
