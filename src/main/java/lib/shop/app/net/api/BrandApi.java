/*
 * Three fixed brand requests that share one private get, which adds the base URL and the common
 * headers before queuing.
 */
package lib.shop.app.net.api;

import com.renletra.geekbuying.net.API;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/** The brand pages' requests: the brand wall, the brand discounts page and one brand's page. */
public class BrandApi {

    /**
     * The wall and discounts requests both send an empty parameter map.
     */
    public static void getWall(JsonCallback<?> callback) {
        get(ApiUrls.BRAND_WALL_URL, new HashMap<>(), callback);
    }

    public static void getDiscounts(JsonCallback<?> callback) {
        get(ApiUrls.BRAND_DISCOUNT_URL, new HashMap<>(), callback);
    }

    public static void getGoods(String brandName, JsonCallback<?> callback) {
        Map<String, String> params = new HashMap<>();
        // A null brand name is sent as an empty "name" parameter instead of being left out.
        params.put("name", brandName == null ? "" : brandName);
        get(ApiUrls.BRAND_GOODS_URL, params, callback);
    }

    private static void get(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }
}
