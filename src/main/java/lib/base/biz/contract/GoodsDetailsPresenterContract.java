/*
 * Declares what the goods detail page can ask of its presenter: load one product and switch
 * variants by chosen properties, fetch shipping and recommendations, toggle gifts, add to the cart
 * or buy now, and manage the wish list and stock notices. Each result comes back through a
 * GoodsDetailsView callback. start and destroy are inherited from BasePresenter.
 */
package lib.base.biz.contract;

import com.renletra.geekbuying.entities.request.AddCartItem;

import java.util.List;
import java.util.Map;

import lib.base.biz.contract.v2.BasePresenter;

/**
 * The goods detail page's presenter (GoodsDetailsPresenter2), as GoodsDetailsActivity calls it.
 */
public interface GoodsDetailsPresenterContract extends BasePresenter {

    void setGoods(int goodsId, String skuCode);

    void loadGoodsByProperty(Map<String, String> properties);

    void clearSelection();

    /**
     * Both the destination country and the quantity go into one request, so a change to either
     * needs a new call.
     */
    void loadShippingMethods(int countryId, int quantity);

    void loadRecommendedGoods(List<Integer> postExposureIds);

    void setGiftSelected(boolean selected);

    boolean hasGifts();

    List<String> getGiftIds();

    /** Adds the item to the cart and then goes on to place the order (GoodsDetailsView.onBuyNowSuccess). */
    void buyNow(AddCartItem item);

    /** Adds the item to the cart (GoodsDetailsView.onAddCartSuccess with the cart's new count). */
    void addToCart(AddCartItem item);

    void addWishlist(int productId);

    void removeWishlist(int productId);

    void subscribeStockNotice(int productId, String email);
}
