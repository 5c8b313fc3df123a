/*
 * Sends three shop requests for a buy-together screen and passes each answer back to the view.
 * Every request carries the tag read from the view once, at construction. Every callback checks
 * the view field, which release() nulls, so answers that arrive later are dropped without touching
 * the screen. The presenter keeps no other state, so the three calls may come in any order.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.AddCartEntity;
import com.renletra.geekbuying.entities.response.SelectBundleRes;
import com.renletra.geekbuying.util.CacheCleaner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.core.mvp.contract.BuyTogetherPresenterContract;
import base.core.mvp.contract.BuyTogetherView;
import lib.shop.app.net.api.CartApi;
import lib.shop.app.net.api.GoodsApi;
import lib.shop.app.net.api.ProductNotifyApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Buy together: the bundle's price for the ticked goods, adding them all to the cart, and the stock
 * notice of goods that can't be bought. Answers after release() are dropped.
 */
public class BuyTogetherPresenter implements BuyTogetherPresenterContract {

    /**
     * Nulled by release(). Each callback reads this field when its answer arrives, not when the
     * request was sent.
     */
    private BuyTogetherView view;
    private final String tag;

    public BuyTogetherPresenter(BuyTogetherView view) {
        this.view = view;
        // Read only once, here, so a tag the view changes later never reaches the requests.
        this.tag = view.getTag();
        // Called last, so any call the view makes from setPresenter already finds both fields set.
        view.setPresenter(this);
    }

    @Override
    public void updateBundle(List<Integer> bundledProductIds, int goodsId) {
        GoodsApi.selectBundle(tag, goodsId, bundledProductIds, new JsonCallback<InfoBaseJson<SelectBundleRes>>() {
            @Override
            protected void onSuccess(InfoBaseJson<SelectBundleRes> data) {
                if (view != null) {
                    // A null envelope reaches the view as a null bundle rather than as an error,
                    // so onBundleSelected must accept null.
                    view.onBundleSelected(data == null ? null : data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onBundleError(message);
                }
            }
        });
    }

    @Override
    public void addToCart(AddCartItem item) {
        CartApi.addItemWithQty(tag, item, new JsonCallback<InfoBaseJson<AddCartEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddCartEntity> data) {
                // Runs on every successful answer before the view check, so the cache is cleared
                // even after release() and even when the body is empty.
                CacheCleaner.clean();
                if (view == null) {
                    return;
                }
                // A success with no body is treated as a failure and reported with an empty
                // message.
                if (data == null || data.getData() == null) {
                    view.onAddToCartError("");
                } else {
                    view.onAddToCartSuccess(data.getData().getQty());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onAddToCartError(message);
                }
            }
        });
    }

    @Override
    public void subscribeStockNotice(int goodsId, String email) {
        Map<String, String> params = new HashMap<>();
        // The goods id is sent twice: as text in the form, and as its own argument to
        // subscribeStock.
        params.put("id", String.valueOf(goodsId));
        params.put("email", email);
        ProductNotifyApi.subscribeStock(tag, goodsId, params, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                if (view != null) {
                    view.onStockNoticeSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onStockNoticeError(message);
                }
            }
        });
    }

    @Override
    public void release() {
        // Requests still pending keep running; their callbacks find no view and do nothing with
        // the screen.
        view = null;
    }
}
