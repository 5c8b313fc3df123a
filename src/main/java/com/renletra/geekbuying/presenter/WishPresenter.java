/*
 * Sends add and remove requests for a product's wish and reports the result through WishCallback.
 * Both first check for a stored token and stop with onNeedLogin when there is none, so no request
 * is sent while signed out. A server answer with isSuccess false becomes onError with code 0 and
 * its message, and a failed request becomes code -1.
 */
package com.renletra.geekbuying.presenter;

import android.text.TextUtils;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.AddWish;
import com.renletra.geekbuying.net.DeleteWish;
import com.renletra.geekbuying.presenter.callback.WishCallback;

import java.util.HashMap;
import java.util.Map;

import lib.common.app.data.user.UserTokenHelper;

/** Adds a product to, or removes it from, the signed-in account's wish list. */
public class WishPresenter {

    private final WishCallback callback;

    public WishPresenter(WishCallback callback) {
        this.callback = callback;
    }

    public void addWish(long productId) {
        if (needLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        // The product id goes as a string form parameter; the response's flag and message decide
        // which callback fires.
        new AddWish(new AddWish.Request(params)).send().then((API result) -> {
            AddWish.Response response = result.getResponse(AddWish.Response.class);
            return answered(response.isSuccess, response.message);
        }).caught(this::failed);
    }

    /** The id in DeleteWish's path is the product's. */
    public void removeWish(int productId) {
        if (needLogin()) {
            return;
        }
        new DeleteWish(productId).send().then((API result) -> {
            DeleteWish.Response response = result.getResponse(DeleteWish.Response.class);
            return answered(response.isSuccess, response.message);
        }).caught(this::failed);
    }

    private boolean needLogin() {
        // An empty or null token counts as signed out.
        if (TextUtils.isEmpty(UserTokenHelper.getToken())) {
            callback.onNeedLogin();
            return true;
        }
        return false;
    }

    private Promise<Void> answered(boolean success, String message) {
        if (success) {
            callback.onSuccess();
        } else {
            callback.onError(0, message);
        }
        // Resolving ends the chain normally once the callback has been told.
        return Promise.resolve();
    }

    private Promise<Void> failed(Error error) {
        callback.onError(-1, error.getMessage());
        return Promise.resolve();
    }
}
