/*
 * Groups the content blocks of a home screen: several banner lists, single banners, channel
 * entries, a flash deals channel and a recommendation block. Every accessor stores or returns the
 * reference unchanged, so any block that was never set reads as null and callers must check it
 * before use. Banner-like blocks all reuse HomeBannerEntity and channel-like blocks reuse
 * HomeChannelEntity, so the same item handling can serve several sections.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.entities.common.HomeChannelEntity;

import java.util.List;

public class HomeDataEntity {

    private List<HomeBannerEntity> bigBanner;
    /**
     * A single banner, unlike the banner lists around it; moreBrandBanner below follows the same
     * pattern.
     */
    private HomeBannerEntity brandDiscountBanner;
    /**
     * Typed as a list of banners, not as a list of category entities.
     */
    private List<HomeBannerEntity> category;
    private List<HomeChannelEntity> channel;
    /**
     * One HomeChannelEntity, while channel above holds a list of the same type.
     */
    private HomeChannelEntity flashDeals;
    private List<HomeBannerEntity> middleBanner;
    private HomeBannerEntity moreBrandBanner;
    /**
     * The only block not built from banner or channel entries.
     */
    private HomeRecommendEntity recommend;
    private List<HomeBannerEntity> recommendBrand;
    private List<HomeBannerEntity> smallBanner;

    public List<HomeBannerEntity> getBigBanner() {
        return bigBanner;
    }

    public HomeBannerEntity getBrandDiscountBanner() {
        return brandDiscountBanner;
    }

    public List<HomeBannerEntity> getCategory() {
        return category;
    }

    public List<HomeChannelEntity> getChannel() {
        return channel;
    }

    public HomeChannelEntity getFlashDeals() {
        return flashDeals;
    }

    public List<HomeBannerEntity> getMiddleBanner() {
        return middleBanner;
    }

    public HomeBannerEntity getMoreBrandBanner() {
        return moreBrandBanner;
    }

    public HomeRecommendEntity getRecommend() {
        return recommend;
    }

    public List<HomeBannerEntity> getRecommendBrand() {
        return recommendBrand;
    }

    public List<HomeBannerEntity> getSmallBanner() {
        return smallBanner;
    }

    public void setBigBanner(List<HomeBannerEntity> bigBanner) {
        this.bigBanner = bigBanner;
    }

    public void setBrandDiscountBanner(HomeBannerEntity brandDiscountBanner) {
        this.brandDiscountBanner = brandDiscountBanner;
    }

    public void setCategory(List<HomeBannerEntity> category) {
        this.category = category;
    }

    public void setChannel(List<HomeChannelEntity> channel) {
        this.channel = channel;
    }

    public void setFlashDeals(HomeChannelEntity flashDeals) {
        this.flashDeals = flashDeals;
    }

    public void setMiddleBanner(List<HomeBannerEntity> middleBanner) {
        this.middleBanner = middleBanner;
    }

    public void setMoreBrandBanner(HomeBannerEntity moreBrandBanner) {
        this.moreBrandBanner = moreBrandBanner;
    }

    public void setRecommend(HomeRecommendEntity recommend) {
        this.recommend = recommend;
    }

    public void setRecommendBrand(List<HomeBannerEntity> recommendBrand) {
        this.recommendBrand = recommendBrand;
    }

    public void setSmallBanner(List<HomeBannerEntity> smallBanner) {
        this.smallBanner = smallBanner;
    }
}
