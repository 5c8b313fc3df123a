/*
 * Sends the wish-list and stock-notice POSTs for one product through the private post helper. The
 * helper joins the base URL with the path, sends the form parameters with the common headers, and
 * hands the answer to the callback.
 */
package lib.shop.app.net.api;

import com.renletra.geekbuying.net.API;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Wish list and stock / arrival notices for one product. The tag names the calling page.
 */
public class ProductNotifyApi {

    private static void post(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }

    public static void addToWishlist(String tag, int productId, JsonCallback<?> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        post(ApiUrls.ADD_WISH_URL, params, callback);
    }

    public static void removeFromWishlist(String tag, int productId, JsonCallback<?> callback) {
        // The product id goes into the path through String.format, so DELETE_WISH_URL must hold
        // exactly one integer placeholder. The empty map sends no form fields.
        post(String.format(ApiUrls.DELETE_WISH_URL, productId), new HashMap<String, String>(), callback);
    }

    /** params: id, email. */
    public static void subscribeStock(String tag, int productId, Map<String, String> params, JsonCallback<?> callback) {
        // As with the delete call, the product id is formatted into the path, while the caller's
        // map supplies the form fields unchanged.
        post(String.format(ApiUrls.STOCK_NOTICE_URL, productId), params, callback);
    }
}
