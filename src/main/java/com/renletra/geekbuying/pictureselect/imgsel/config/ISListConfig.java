/*
 * Holds the selector options as public fields with defaults, filled in through the Builder. The
 * Builder writes into a single instance and build() returns that same instance, so builder calls
 * made after build() still change the returned config. Because the class is Serializable, it can
 * be passed as an Intent extra.
 */
package com.renletra.geekbuying.pictureselect.imgsel.config;

import java.io.Serializable;

/**
 * What the image selector is opened for: single or multiple choice, how many images, an optional
 * crop, and the picker's title and colours.
 */
public class ISListConfig implements Serializable {

    /**
     * By default the selector allows multiple choice up to 9 images, remembers the earlier
     * selection, shows a camera entry and does not crop.
     */
    public boolean multiSelect = true;
    public boolean rememberSelected = true;
    public int maxNum = 9;
    public boolean needCamera = true;
    public boolean needCrop;
    /**
     * The crop defaults are a 1:1 aspect ratio and a 500 by 500 output.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 500;
    public int outputY = 500;
    public String title;
    public String btnText;
    public String allImagesText;
    /**
     * The colours and backResId stay 0 until they are set.
     */
    public int titleColor;
    public int titleBgColor;
    public int statusBarColor;
    public int btnTextColor;
    public int btnBgColor;
    public int backResId;

    public static class Builder {

        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        /**
         * Sets all four crop values together; it does not turn cropping on, which needCrop must do
         * separately.
         */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder btnText(String btnText) {
            config.btnText = btnText;
            return this;
        }

        public Builder allImagesText(String allImagesText) {
            config.allImagesText = allImagesText;
            return this;
        }

        public Builder titleColor(int titleColor) {
            config.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            config.titleBgColor = titleBgColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            config.btnTextColor = btnTextColor;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            config.btnBgColor = btnBgColor;
            return this;
        }

        public Builder backResId(int backResId) {
            config.backResId = backResId;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy.
         */
        public ISListConfig build() {
            return config;
        }
    }
}
