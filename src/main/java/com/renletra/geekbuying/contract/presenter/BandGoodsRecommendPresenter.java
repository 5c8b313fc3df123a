/*
 * loadGoods only records the brand name and start sends the request with it, so loadGoods must
 * come first. The answer holds banners and goods rows, which go to the view in that order. A null
 * answer body takes the failure path.
 */
package com.renletra.geekbuying.contract.presenter;

import lib.base.app.contract.GoodsRecommendPresenter;
import lib.base.app.contract.GoodsRecommendView;
import lib.shop.app.net.api.BrandApi;
import lib.shop.app.net.callback.JsonCallback;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.BandDiscountEntity;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;

import java.util.List;

/** One brand's page: its banners and its goods rows. */
public class BandGoodsRecommendPresenter implements GoodsRecommendPresenter {

    /** The server's answer for one brand. */
    static class BrandGoods {
        /**
         * Package-private fields that start reads directly.
         */
        List<HomeBannerEntity> banners;
        List<BandDiscountEntity> goods;
    }

    private GoodsRecommendView view;
    private String brandName;

    public BandGoodsRecommendPresenter(GoodsRecommendView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadGoods(String brandName) {
        // No request is made here; start uses the stored name.
        this.brandName = brandName;
    }

    @Override
    public void start() {
        // The stored name is sent as is, null if loadGoods was never called.
        BrandApi.getGoods(brandName, new JsonCallback<InfoBaseJson<BrandGoods>>() {
            @Override
            protected void onSuccess(InfoBaseJson<BrandGoods> answer) {
                if (view == null || answer.getData() == null) {
                    // A null body is reported through onFailure with an empty message, so the view
                    // shows its error state with no text.
                    onFailure("");
                    return;
                }
                view.showBanners(answer.getData().banners);
                view.showGoods(answer.getData().goods);
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
