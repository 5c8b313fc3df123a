/*
 * Callbacks the cart presenter makes on the cart screen. A load goes through onLoadState, then one
 * of showCartItems, showEmptyState or showEmptyCart, and hideLoading ends the busy state. Every
 * other request answers through its own method, and many of these carry only a flag or nothing.
 * The screen therefore relies on what it stored before asking, such as the position, to know which
 * row to redraw.
 */
package lib.core.mvp.contract;

import com.renletra.geekbuying.entities.common.CartEntity;
import com.renletra.geekbuying.entities.response.CartChangeEntity;

import java.util.List;

/**
 * The cart screen (CartFragment) as its presenter sees it. Each answer names the row the presenter
 * stored with setPosition before the request.
 */
public interface CartView {

    /**
     * Hands the screen the presenter whose setters and actions it calls.
     */
    void setPresenter(CartPresenter presenter);

    /** The cart is being loaded. */
    void onLoadState();

    /** The cart's rows: warehouse headers, goods, the invalid header and invalid goods. */
    void showCartItems(List<CartEntity> entities);

    /** The cart has no goods. */
    void showEmptyState();

    /** The cart could not be loaded. */
    void showEmptyCart();

    void hideLoading();

    /** A goods row was checked or unchecked. */
    void onItemSelectChanged(boolean selected);

    /** A goods row's check could not be changed: the row is put back to the state given. */
    void onAllSelectChanged(boolean selected);

    /** A warehouse was checked or unchecked. */
    void onQuantityChanged(boolean selected);

    /** A warehouse's check could not be changed: its header row is redrawn. */
    void onItemDeleted();

    /** A row's quantity was changed. */
    void onCartChanged(CartChangeEntity changeEntity);

    /** A row's quantity could not be changed: the row is redrawn with its former quantity. */
    void onQuantityAdded();

    /** The swiped row was deleted. */
    void onQuantitySubtracted();

    /** The edit-selected rows were deleted or moved to the wish list. */
    void onItemsRemoved();

    /** A request ended with nothing to redraw. */
    void onPriceUpdated();

    /** PayPal express checkout: the page to open. */
    void onPaypalCheckout(String url);
}
