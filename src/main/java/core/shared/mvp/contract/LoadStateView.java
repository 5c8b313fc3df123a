/*
 * Callbacks for CartPresenter2's results: goods added to the wish list, the cart count after
 * adding, or an error message.
 */
package core.shared.mvp.contract;

/**
 * A screen that adds goods to the cart or the wish list through CartPresenter2.
 */
public interface LoadStateView {
    void setPresenter(CartPresenter2 presenter);

    void onWishAdded();

    /** The cart's new count. */
    void onCartAdded(Integer cartNum);

    void showError(String message);
}
