/*
 * Request helpers for the goods detail page. Each fills a parameter map, formats the goods id or
 * correlation id into a path template from ApiUrls, and sends a GET through the private get. Lists
 * of ids are joined into one comma-separated "ids" value. Callers pass their own maps for the
 * property, shipping and review queries, and those maps are sent as given.
 */
package lib.shop.app.net.api;

import com.renletra.geekbuying.net.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The goods detail's requests (detail, recommended goods, shipping, reviews, bundles, similar goods).
 * The tag names the calling page.
 */
public class GoodsApi {

    /**
     * Every public method ends here, so every goods request is a GET with the common headers.
     */
    private static void get(String path, Map<String, String> params, JsonCallback<?> callback) {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + path, params, RequestHeaders.commonHeaders()), callback);
    }

    /** skuCode: the channel code the goods was reached by (may be null). */
    public static void getDetail(String tag, int goodsId, String skuCode, JsonCallback<?> callback) {
        Map<String, String> params = new HashMap<>();
        // A null or empty skuCode sends no skuCode parameter at all, unlike BrandApi, which sends
        // an empty name.
        if (skuCode != null && !skuCode.isEmpty()) {
            params.put("skuCode", skuCode);
        }
        get(String.format(ApiUrls.GOODS_DETAIL_URL, goodsId), params, callback);
    }

    /** params: the chosen property, {"type": attribute type, "value": option key}. */
    public static void getDetailWithParams(String tag, int goodsId, Map<String, String> params, JsonCallback<?> callback) {
        get(String.format(ApiUrls.GOODS_DETAIL_URL, goodsId), params, callback);
    }

    public static void getRecommendedGoods(String tag, List<Integer> postExposureIds, JsonCallback<?> callback) {
        Map<String, String> params = new HashMap<>();
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas and no spaces: [12, 7, 30] gives "12,7,30". An empty list
        // sends ids as an empty string, and a null list throws NullPointerException.
        for (Integer id : postExposureIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        params.put("ids", ids.toString());
        get(ApiUrls.GOODS_RECOMMEND_URL, params, callback);
    }

    /** params: countryId, quantity. */
    public static void getShippingMethods(String tag, int goodsId, Map<String, String> params, JsonCallback<?> callback) {
        get(String.format(ApiUrls.GOODS_SHIPPING_URL, goodsId), params, callback);
    }

    /**
     * The correlation id is formatted into the path as a string, and no query parameters are sent.
     */
    public static void getCorrelatedIds(String correlationId, JsonCallback<?> callback) {
        get(String.format(ApiUrls.GOODS_CORRELATION_URL, correlationId), new HashMap<String, String>(), callback);
    }

    /** params: size, type. */
    public static void getReviewScores(String tag, int goodsId, Map<String, String> params, JsonCallback<?> callback) {
        get(String.format(ApiUrls.GOODS_REVIEW_SCORES_URL, goodsId), params, callback);
    }

    /** params: page, size, type (0 all, 1 with pictures, 2 with videos), order. */
    public static void getReviews(String tag, int goodsId, Map<String, String> params, JsonCallback<?> callback) {
        get(String.format(ApiUrls.GOODS_REVIEWS_URL, goodsId), params, callback);
    }

    /** The price of the goods bought together with the bundled goods of those ids. */
    public static void selectBundle(String tag, int goodsId, List<Integer> bundledIds, JsonCallback<?> callback) {
        Map<String, String> params = new HashMap<>();
        StringBuilder ids = new StringBuilder();
        // Joins the ids the same way as getRecommendedGoods, so bundled ids [5, 9] become "5,9"
        // next to the goods id in the path.
        for (Integer id : bundledIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        params.put("ids", ids.toString());
        get(String.format(ApiUrls.GOODS_BUNDLE_URL, goodsId), params, callback);
    }

    /**
     * page and size are sent as decimal strings, so page 2 with size 20 sends page=2 and size=20.
     */
    public static void getSimilarGoods(String tag, int goodsId, int page, int size, JsonCallback<?> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        get(String.format(ApiUrls.GOODS_SIMILAR_URL, goodsId), params, callback);
    }
}
