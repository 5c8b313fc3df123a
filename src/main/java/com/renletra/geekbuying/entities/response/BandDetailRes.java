/*
 * Groups a name with a list of BandBannerRes banners and two separate GoodsEntity2 lists,
 * recommendItems and discountItems.
 */
package com.renletra.geekbuying.entities.response;

import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.List;

public class BandDetailRes {

    private String name;
    private List<BandBannerRes> banners;
    private List<GoodsEntity2> recommendItems;
    private List<GoodsEntity2> discountItems;

    /**
     * Only getName guards against null; the three list getters return whatever was set, including
     * null, so each list needs its own check before it is used.
     */
    public List<BandBannerRes> getBanners() {
        return banners;
    }

    public List<GoodsEntity2> getDiscountItems() {
        return discountItems;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<GoodsEntity2> getRecommendItems() {
        return recommendItems;
    }

    public void setBanners(List<BandBannerRes> banners) {
        this.banners = banners;
    }

    public void setDiscountItems(List<GoodsEntity2> discountItems) {
        this.discountItems = discountItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommendItems(List<GoodsEntity2> recommendItems) {
        this.recommendItems = recommendItems;
    }
}
