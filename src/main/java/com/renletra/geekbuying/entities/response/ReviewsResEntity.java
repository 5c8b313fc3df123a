/*
 * Describes one product review: author name and avatar, title, pros, cons and other text, star
 * rating, pictures, an optional video link, helpful counts, product id and two timestamps kept as
 * strings. Each text getter turns null into "", so an absent video link reads as "". getPictures
 * returns the stored list or null. Numbers are plain ints or a long with no range checks, so
 * starRate keeps whatever value was stored.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class ReviewsResEntity {
    private String avatar;
    private String cons;
    /**
     * Kept as text with no parsing here; reviewTime below is handled the same way.
     */
    private String createTime;
    /**
     * helpfulCount and yesHelpfulCount are separate ints, and nothing here ties one to the other.
     */
    private int helpfulCount;
    private int id;
    /**
     * Plain int whose values carry no meaning in this class.
     */
    private int layoutType;
    private String other;
    private List<String> pictures;
    /**
     * A long, while the review's own id is an int.
     */
    private long productId;
    private String pros;
    private String reviewTime;
    private int starRate;
    private String title;
    private String userName;
    private String videoUrl;
    private int yesHelpfulCount;

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public String getCons() {
        return cons == null ? "" : cons;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public int getHelpfulCount() {
        return helpfulCount;
    }

    public int getId() {
        return id;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getOther() {
        return other == null ? "" : other;
    }

    public List<String> getPictures() {
        // May be null when no pictures were set, unlike the guarded text getters.
        return pictures;
    }

    public long getProductId() {
        return productId;
    }

    public String getPros() {
        return pros == null ? "" : pros;
    }

    public String getReviewTime() {
        return reviewTime == null ? "" : reviewTime;
    }

    public int getStarRate() {
        return starRate;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public String getVideoUrl() {
        // "" here means the link was never set or was stored empty, so callers can test isEmpty()
        // instead of null.
        return videoUrl == null ? "" : videoUrl;
    }

    public int getYesHelpfulCount() {
        return yesHelpfulCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCons(String cons) {
        this.cons = cons;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHelpfulCount(int helpfulCount) {
        this.helpfulCount = helpfulCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setPros(String pros) {
        this.pros = pros;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public void setStarRate(int starRate) {
        this.starRate = starRate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setYesHelpfulCount(int yesHelpfulCount) {
        this.yesHelpfulCount = yesHelpfulCount;
    }
}
