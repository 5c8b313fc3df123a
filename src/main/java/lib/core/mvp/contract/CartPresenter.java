/*
 * Every action reads values left by earlier setter calls, so the order of calls matters. setCartId
 * and setPosition come before deleteCartItem, updateQuantity before refreshTotals, deleteItems
 * before deleteSelected, and moveToWishlist before refreshWishlist. Answers come back through
 * CartView.
 */
package lib.core.mvp.contract;

import java.util.List;

/**
 * The cart's presenter. The setters keep the ids and values of the next request; the other calls
 * send it and answer through CartView.
 */
public interface CartPresenter {

    /** Loads the cart. */
    void start();

    /** Loads the cart again (pull to refresh). */
    void refreshCart();

    void releaseResources();

    /**
     * Returns the row index stored by setPosition, which the screen uses to match an answer to its
     * row.
     */
    int getPosition();

    void setPosition(int position);

    /** The cart row's id. */
    void setCartId(String cartId);

    void setBundle(boolean bundle);

    void setParentId(String parentId);

    /** The warehouse code that checkItem / uncheckItem send. */
    void setProductId(String warehouse);

    /** Checks every goods of the warehouse set with setProductId. */
    void checkItem();

    /**
     * The unchecking counterpart of checkItem, for the same stored warehouse code.
     */
    void uncheckItem();

    /** Checks the row set with setCartId. */
    void checkSelected();

    /**
     * The unchecking counterpart of checkSelected, for the row set with setCartId.
     */
    void uncheckSelected();

    /** The quantity that refreshTotals sends for the row set with setCartId. */
    void updateQuantity(int quantity);

    /**
     * Sends the quantity stored by updateQuantity.
     */
    void refreshTotals();

    /** Deletes the row set with setCartId. */
    void deleteCartItem();

    /** The row ids that deleteSelected deletes. */
    void deleteItems(List<String> ids);

    /**
     * Sends the ids stored by deleteItems.
     */
    void deleteSelected();

    /** Adds one product to the wish list; the cart stays as it is. */
    void addToWishlist(int productId);

    /** The products whose rows refreshWishlist moves from the cart to the wish list. */
    void moveToWishlist(List<Integer> productIds);

    /**
     * Sends the product ids stored by moveToWishlist.
     */
    void refreshWishlist();

    /** Asks for the PayPal express checkout page of the checked goods. */
    void payWithPaypal();

    /** The checked goods' total, as shown. */
    String getTotalPrice();

    /** The number of goods in the cart. */
    int getTotalQuantity();
}
