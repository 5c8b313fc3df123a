/*
 * Runs the reviews and buy-together presenters against PageTest's server, and settle() waits for
 * each request. The views either keep the latest response in a field or append a prefixed line to
 * heard, so every assertion reads the result of the call just before it. Product ids, prices and
 * stock come from the server's catalogue.
 */
package com.renletra.geekbuying.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renletra.geekbuying.contract.presenter.BuyTogetherPresenter;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.ReviewsResList;
import com.renletra.geekbuying.entities.response.SelectBundleRes;
import com.renletra.geekbuying.presenter.view.ReviewsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.core.mvp.contract.BuyTogetherPresenterContract;
import base.core.mvp.contract.BuyTogetherView;
import lib.core.app.constant.ApiUrls;
import com.renletra.geekbuying.host.PageTest;

/** The reviews' paging and totals and the bundle's price and cart rules, through the presenters. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailRulesTest extends PageTest {

    /**
     * Gets "failed:", "bundle error:", "cart error:" or "cart:" lines. It is cleared with
     * setLength(0) between steps so each check sees only its own call.
     */
    private final StringBuilder heard = new StringBuilder();
    /**
     * Holds the latest response from either reviews callback, overwritten on every load.
     */
    private ReviewsResList reviews;
    private SelectBundleRes bundle;

    @Before
    public void pointAtServer() {
        ApiUrls.host = server.url();
    }

    /**
     * Takes key, value pairs in order; a repeated key keeps its last value. An odd count throws on
     * pairs[i + 1].
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private final ReviewsView reviewsView = new ReviewsView() {
        public String getTag() { return "test"; }
        public void onReviewScoresLoaded(ReviewsResList r) { reviews = r; }
        public void onReviewsLoaded(ReviewsResList r) { reviews = r; }
        public void onLoadFailed(int loadType, String errorMsg) { heard.append("failed:").append(errorMsg); }
    };

    private final BuyTogetherView buyTogetherView = new BuyTogetherView() {
        public String getTag() { return "test"; }
        public void setPresenter(BuyTogetherPresenterContract presenter) { }
        public void onBundleSelected(SelectBundleRes res) { bundle = res; }
        public void onBundleError(String error) { heard.append("bundle error:").append(error); }
        public void onAddToCartSuccess(Integer cartCount) { heard.append("cart:").append(cartCount); }
        public void onAddToCartError(String error) { heard.append("cart error:").append(error); }
        public void onStockNoticeSuccess() { }
        public void onStockNoticeError(String errorMessage) { }
    };

    @Test
    public void reviewsArePagedPerTabWithTheTotalsOfAllReviews() throws Exception {
        ReviewsPresenter presenter = new ReviewsPresenter(reviewsView);
        // Product 1001 has two reviews, one with a picture. With size 1 the totals count both
        // reviews while the items hold one, so more pages remain.
        presenter.loadReviewScores(1001, params("size", "1", "type", "0"));
        settle();
        assertEquals(2, reviews.getTotalQty());
        assertEquals(1, reviews.getWithPictureQty());
        assertEquals(1, reviews.getItems().size());
        assertTrue(reviews.isHasMore());

        // Page 1 with size 1 returns the second and last review, so hasMore turns false.
        presenter.loadReviews(1001, params("page", "1", "size", "1", "type", "0", "order", "0"));
        settle();
        assertEquals(1, reviews.getItems().size());
        assertFalse(reviews.isHasMore());

        // Type 1 lists only reviews with pictures: one item, matching withPictureQty above.
        presenter.loadReviews(1001, params("page", "0", "size", "20", "type", "1", "order", "0"));
        settle();
        assertEquals(1, reviews.getItems().size());
        assertEquals(1, reviews.getItems().get(0).getPictures().size());
    }

    @Test
    public void bundlePriceSavesTheBundleDiscountsAndTheCartTakesTheTickedGoods() throws Exception {
        BuyTogetherPresenter presenter = new BuyTogetherPresenter(buyTogetherView);
        // 1002 (279.00) with 1004 (4.99, in the bundle 3.99) and 1006 (24.99 in the running flash deal, in the bundle 24.99)
        presenter.updateBundle(Arrays.asList(1004, 1006), 1002);
        settle();
        // 279.00 + 4.99 + 24.99 = 308.98 before bundle prices.
        assertEquals(308.98, bundle.getOriginalPrice(), 0.001);
        // 279.00 + 3.99 + 24.99 = 307.98. The flash price of 1006 already equals its bundle price,
        // so only 1004 saves anything: 308.98 − 307.98 = 1.00.
        assertEquals(307.98, bundle.getTotalPrice(), 0.001);
        assertEquals(1.0, bundle.getTotalSave(), 0.001);

        // Pairing 1005 with 1002 gives an error instead of a bundle, and the previous bundle field
        // stays as it was.
        presenter.updateBundle(Arrays.asList(1005), 1002);
        settle();
        assertTrue(heard.toString(), heard.toString().startsWith("bundle error:"));

        heard.setLength(0);
        AddCartItem item = new AddCartItem();
        item.setId(1002);
        item.setQty(1);
        item.setBundledProductIds(Arrays.asList(1006));
        // One sold-out bundled product fails the whole add, and the message names that product.
        presenter.addToCart(item);
        settle();
        assertEquals("cart error:Pulse 65W GaN Charger is sold out", heard.toString());

        heard.setLength(0);
        List<Integer> ticked = Arrays.asList(1004);
        // Only the ticked product goes along with 1002, so the cart reports a count of 2: the main
        // item plus 1004.
        item.setBundledProductIds(ticked);
        presenter.addToCart(item);
        settle();
        assertEquals("cart:2", heard.toString());
    }
}
