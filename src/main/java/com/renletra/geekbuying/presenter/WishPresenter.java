package com.renletra.geekbuying.presenter;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.AddWish;
import com.renletra.geekbuying.net.DeleteWish;
import com.renletra.geekbuying.presenter.callback.WishCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a product to the wish list or removes it (net.AddWish / net.DeleteWish) and tells the
 * callback.
 */
public class WishPresenter {

    private final WishCallback callback;

    public WishPresenter(WishCallback callback) {
        this.callback = callback;
    }

    public void addToWishlist(long productId) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        new AddWish(new AddWish.Request(params)).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                AddWish.Response response = api.getResponse(AddWish.Response.class);
                answer(response != null && response.isSuccess, response == null ? "" : response.message);
                return Promise.resolve();
            }
        }).caught(this::failed);
    }

    public void removeFromWishlist(int productId) {
        new DeleteWish(productId).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                DeleteWish.Response response = api.getResponse(DeleteWish.Response.class);
                answer(response != null && response.isSuccess, response == null ? "" : response.message);
                return Promise.resolve();
            }
        }).caught(this::failed);
    }

    private void answer(boolean success, String message) {
        if (success) {
            callback.onSuccess();
        } else {
            callback.onError(0, message);
        }
    }

    private Promise<Void> failed(Error error) {
        callback.onError(0, error.getMessage());
        return Promise.resolve();
    }
}
