/*
 * loadRecommend asks the shared Session about one sku together with a cart, then filters the ids
 * that come back in its callback. Only ids made of digits alone that are not among the order's own
 * skus become integers for the listener, in the order the service gave them.
 */
package shared.core.mall.recommend;

import com.emarsys.predict.CartItem;
import com.emarsys.predict.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the recommendation service for goods that go with an order's items: the ids it answers
 * that are goods ids (numbers) go to the listener; none at all is a failure.
 */
public class CartBuilder {

    /**
     * The list starts empty, so calling loadRecommend with a null cart before setCartItems sends
     * an empty cart.
     */
    private List<CartItem> cartItems = new ArrayList<>();

    public CartBuilder setCartItems(ArrayList<CartItem> cartItems) {
        this.cartItems = cartItems;
        return this;
    }

    /**
     * The service is asked about firstSku with the cart (cart, when given, else the items set
     * before); skus are the order's own items, never recommended back.
     */
    public void loadRecommend(String firstSku, ArrayList<String> skus, ItemSelectListener listener, ArrayList<CartItem> cart) {
        List<CartItem> items = cart != null ? cart : cartItems;
        Session.getInstance().recommend(firstSku, items, itemIds -> {
            List<Integer> ids = new ArrayList<>();
            for (String itemId : itemIds) {
                // A null skus list excludes nothing. Example: the answers "12", "A7" and "34" with
                // skus ["34"] give [12], since "A7" is not all digits and "34" is one of the
                // order's items.
                if (itemId.matches("[0-9]+") && (skus == null || !skus.contains(itemId))) {
                    ids.add(Integer.parseInt(itemId));
                }
            }
            if (ids.isEmpty()) {
                listener.onFailed();
            } else {
                listener.onLoaded(ids);
            }
        });
    }
}
