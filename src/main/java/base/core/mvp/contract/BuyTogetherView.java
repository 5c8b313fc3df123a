/*
 * Callbacks for the presenter's three requests, each as a success and error pair: the priced
 * bundle, the cart add with the new cart count, and the stock-notice subscription.
 */
package base.core.mvp.contract;

import com.renletra.geekbuying.entities.response.SelectBundleRes;

/**
 * The buy-together page (BuyTogetherActivity) as its presenter answers it.
 */
public interface BuyTogetherView {

    String getTag();

    void setPresenter(BuyTogetherPresenterContract presenter);

    void onBundleSelected(SelectBundleRes selectBundleRes);

    void onBundleError(String error);

    void onAddToCartSuccess(Integer cartCount);

    void onAddToCartError(String error);

    void onStockNoticeSuccess();

    void onStockNoticeError(String errorMessage);
}
