/*
 * Callbacks the presenter uses to report back to the goods detail page: the product detail,
 * recommendations, shipping, and the outcome of cart, buy-now, wish-list and stock-notice actions.
 * Recommended goods come through one of two callbacks, depending on whether the detail arrived
 * first.
 */
package lib.base.biz.contract;

import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.ShippingMethodEntity;
import com.renletra.geekbuying.entities.response.BaseListRes;

import java.util.List;

/**
 * The goods detail page (GoodsDetailsActivity) as its presenter answers it.
 */
public interface GoodsDetailsView {

    String getTag();

    void setPresenter(GoodsDetailsPresenterContract presenter);

    /** reloadShipping: the detail was loaded for newly chosen properties. */
    void onGoodsDetailsLoaded(BaseListRes detail, boolean reloadShipping);

    void onGoodsDetailsFailed();

    /** Recommended goods that arrived before the detail. */
    void setRecommendGoods(List<GoodsEntity2> list);

    /** Recommended goods that arrived after the detail. */
    void onRecommendGoodsLoaded(List<GoodsEntity2> list);

    /** No recommended goods to show. */
    void onLoadComplete();

    void onShippingMethodsLoaded(List<ShippingMethodEntity> methods);

    void onShippingUnavailable();

    void onBuyNowSuccess();

    /**
     * onOperationFailed and onRequestFailed both carry a message to show; the presenter chooses
     * which one applies.
     */
    void onOperationFailed(String message);

    /**
     * cartNum is a boxed Integer, so it can be null.
     */
    void onAddCartSuccess(Integer cartNum);

    void onRequestFailed(String message);

    void onAddWishlistSuccess();

    void onAddWishlistFailed(String message);

    void onRemoveWishlistSuccess();

    void onStockNoticeSuccess();

    void onStockNoticeFailed(String message);
}
