/*
 * Presenter contract for the buy-together page; each of its three requests has a success callback
 * and an error callback in BuyTogetherView.
 */
package base.core.mvp.contract;

import com.renletra.geekbuying.entities.request.AddCartItem;

import java.util.List;

/**
 * The buy-together page's presenter (BuyTogetherPresenter).
 */
public interface BuyTogetherPresenterContract {

    /** Prices the goods together with the ticked bundled goods. */
    void updateBundle(List<Integer> bundledProductIds, int goodsId);

    void addToCart(AddCartItem item);

    void subscribeStockNotice(int goodsId, String email);

    void release();
}
