/*
 * Callbacks by which PayPalPresenter reports back to its screen: the loaded billing address, a
 * refusal with its reason, a request that did not get through, or the checkout answer; getTag
 * identifies the screen.
 */
package app.common.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

/** The PayPal payment screen, as its presenter sees it. */
public interface PayPalView {
    String getTag();

    void setPresenter(PayPalPresenter presenter);

    /** The order's billing address has come: the PayPal request can be made. */
    void onAddressSelected(AddressEntity addressEntity);

    /** The server turned the payment down before trying it (the message says why). */
    void onValidationFailed(String error);

    /** A request did not get through. */
    void onRequestFailed();

    /** The server's answer to the checkout (paid, pending or not). */
    void onOrderPlaced(PlaceOrderCheckoutEntity entity);
}
