/*
 * Holds one banner: a name, an image, a value string, position, show-rule and type codes, and a
 * show-off flag. Its text getters return "" for null.
 */
package com.renletra.geekbuying.entities.common;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HomeBannerEntity {

    private String name;

    /**
     * position, showRules and type are plain ints with no range check here, and each is 0 until
     * set.
     */
    private int position;
    private int showRules;
    private int type;
    private boolean isShowOff;

    private String value; // 可能是一个url，一个event，或其他

    /**
     * 服务器的Key值不同，因此重复了
     */
    @SerializedName(alternate = "icon", value = "imgUrl")
    private String imgUrl;

    /**
     * Returns the image path from whichever JSON key filled the field, or "" if neither did.
     */
    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getPosition() {
        return position;
    }

    public int getShowRules() {
        return showRules;
    }

    public int getType() {
        return type;
    }

    /**
     * Because null maps to "", a banner with no value reads the same as one with an empty value.
     */
    public String getValue() {
        return value == null ? "" : value;
    }

    public boolean isShowOff() {
        return isShowOff;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowOff(boolean showOff) {
        isShowOff = showOff;
    }

    public void setShowRules(int showRules) {
        this.showRules = showRules;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
