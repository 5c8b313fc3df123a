/*
 * Groups three banner slots: one more-brands banner, one brand-discount banner and a list of
 * recommended banners, all HomeBannerEntity. Each getter returns its field as set, so any of them
 * may be null.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

public class HomeBand {


    private HomeBannerEntity moreBrandBanner;
    private HomeBannerEntity brandDiscountBanner;
    /**
     * The list is kept and returned by reference.
     */
    private List<HomeBannerEntity> recommendBanners;

    public HomeBannerEntity getBrandDiscountBanner() {
        return brandDiscountBanner;
    }

    public HomeBannerEntity getMoreBrandBanner() {
        return moreBrandBanner;
    }

    public List<HomeBannerEntity> getRecommendBanners() {
        return recommendBanners;
    }

    public void setBrandDiscountBanner(HomeBannerEntity brandDiscountBanner) {
        this.brandDiscountBanner = brandDiscountBanner;
    }

    public void setMoreBrandBanner(HomeBannerEntity moreBrandBanner) {
        this.moreBrandBanner = moreBrandBanner;
    }

    public void setRecommendBanners(List<HomeBannerEntity> recommendBanners) {
        this.recommendBanners = recommendBanners;
    }
}
