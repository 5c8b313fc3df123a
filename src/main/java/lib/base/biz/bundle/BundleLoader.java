/*
 * Fetches the ids correlated with a goods detail and turns every outcome into one of two
 * callbacks: a non-empty id list, or a clear.
 */
package lib.base.biz.bundle;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;

import java.util.List;

import lib.shop.app.net.api.GoodsApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Loads the ids of the goods correlated with a goods detail (its correlationId) from the shop
 * server; an empty answer or a failure clears them.
 */
public class BundleLoader {

    public void load(String correlationId, final BundleCallback callback) {
        GoodsApi.getCorrelatedIds(correlationId, new JsonCallback<ArrayBaseJson<Integer>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<Integer> data) {
                // A null body or a null list counts as empty, so a missing answer clears the
                // bundle like an empty one instead of throwing.
                List<Integer> ids = data == null ? null : data.getData();
                if (ids == null || ids.isEmpty()) {
                    callback.onBundleCleared();
                } else {
                    callback.onBundleChanged(ids);
                }
            }

            @Override
            protected void onFailure(String message) {
                // A failure also clears the bundle, so the caller drops any earlier ids. The
                // failure message is not passed on.
                callback.onBundleCleared();
            }
        });
    }
}
