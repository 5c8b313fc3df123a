package lib.shop.app.net.api;

import com.google.gson.Gson;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.net.API;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The cart's requests. cartTag is set by UserData when the signed-in state changes.
 */
public class CartApi {

    public static boolean cartTag = false;

    private static void postJson(String path, Object body, JsonCallback<?> callback) {
        Map<String, String> headers = new HashMap<>(RequestHeaders.commonHeaders());
        headers.remove("Content-Type");
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body)), headers), callback);
    }

    /** Buy now: puts the item in the cart as the only ticked row, for the order that follows. */
    public static void addItem(String tag, AddCartItem item, JsonCallback<?> callback) {
        postJson(ApiUrls.CART_BUY_NOW_URL, item, callback);
    }

    /** Adds the item (with its gifts and bundled goods); answers the cart's new quantity. */
    public static void addItemWithQty(String tag, AddCartItem item, JsonCallback<?> callback) {
        postJson(ApiUrls.CART_ADD_URL, item, callback);
    }
}
