/*
 * Results come back through LoadStateView: onCartAdded with the new count, onWishAdded, or
 * showError.
 */
package core.shared.mvp.contract;

import com.renletra.geekbuying.entities.request.AddCartItem;

import java.util.List;

/**
 * Adds one goods to the cart, or several goods (product ids) to the wish list.
 */
public interface CartPresenter2 {
    void addToCart(AddCartItem item);

    void addToWishList(List<Integer> productIds);
}
