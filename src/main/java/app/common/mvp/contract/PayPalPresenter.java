/*
 * Paired with PayPalView, which receives the address and checkout outcomes; setNonce and
 * setAddress hold the inputs that checkout sends.
 */
package app.common.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;

/** Pays an order with PayPal: loads the billing address, then checks out with the nonce. */
public interface PayPalPresenter {
    void setOrderId(int orderId);

    void start();

    void setNonce(String nonce);

    void setAddress(AddressEntity address);

    void checkout();

    void detach();
}
