package lib.shop.app.net.api;

import com.google.gson.Gson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.net.API;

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

    /** Puts the item (id, qty, gifts, bundled goods) into the cart, as JSON. */
    public static void addItem(String tag, AddCartItem item, JsonCallback<BaseJson> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(item));
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.CART_ADD_URL, body, RequestHeaders.commonHeaders()), callback);
    }
}
