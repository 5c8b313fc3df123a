/*
 * Turns cart and wish-list actions into API calls and reports each outcome to the LoadStateView: a
 * success goes to its matching callback and any failure goes to showError with the message. The
 * constructor registers the presenter with the view, so the view can call it from then on.
 */
package com.renletra.geekbuying.contract.presenter;

import android.text.TextUtils;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.AddCartEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.shared.mvp.contract.CartPresenter2;
import core.shared.mvp.contract.LoadStateView;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.api.CartApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * CartPresenter2 for the account's lists (browsing history, wish list): add one goods to the cart,
 * add the chosen goods to the wish list. Hands itself to the view.
 */
public class AccountInfoPresenter implements CartPresenter2 {

    private final LoadStateView view;

    public AccountInfoPresenter(LoadStateView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void addToCart(AddCartItem item) {
        CartApi.addItemWithQty(AccountInfoPresenter.class.getSimpleName(), item, new JsonCallback<InfoBaseJson<AddCartEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddCartEntity> data) {
                // A response without data reports a null quantity instead of failing.
                view.onCartAdded(data.getData() == null ? null : data.getData().getQty());
            }

            @Override
            protected void onFailure(String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void addToWishList(List<Integer> productIds) {
        Map<String, String> params = new HashMap<>();
        // The ids are sent as one comma-joined string, so [3, 8] becomes "3,8", and a null list
        // sends an empty string.
        params.put("productIds", productIds == null ? "" : TextUtils.join(",", productIds));
        AccountApi.post(ApiUrls.ADD_WISHES_URL, params, new JsonCallback<InfoBaseJson<Integer>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Integer> data) {
                // The returned integer is not read; any success just notifies the view.
                view.onWishAdded();
            }

            @Override
            protected void onFailure(String message) {
                view.showError(message);
            }
        });
    }
}
