/*
 * Payment requests in two shapes: a GET with query parameters, or a POST of an object converted to
 * JSON. Both go to the base URL plus a path with the common headers. params builds the parameter
 * map from alternating name and value arguments.
 */
package lib.shop.app.net.api;

import com.google.gson.Gson;
import com.renletra.geekbuying.net.API;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The payment screens' requests: a GET with query parameters, or a POST of a JSON body, to a path
 * of ApiUrls, answered to the callback on the main thread.
 */
public class PaymentApi {

    /**
     * Parsed once and reused by every post.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Parameters from name, value pairs. */
    public static Map<String, String> params(Object... pairs) {
        Map<String, String> params = new HashMap<>();
        // Pairs are read only while a value follows its name, so an odd trailing name is dropped:
        // ("page", 1, "size") gives {page=1}. A repeated name keeps its last value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Names and values go through String.valueOf, so a number value 1 becomes "1". A null
            // value becomes "", but a null name becomes the key "null".
            params.put(String.valueOf(pairs[i]), pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
        }
        return params;
    }

    public static void get(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }

    public static void post(String path, Object body, JsonCallback<?> callback) {
        RequestBody json = RequestBody.create(JSON, new Gson().toJson(body));
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + path, json, RequestHeaders.commonHeaders()), callback);
    }
}
