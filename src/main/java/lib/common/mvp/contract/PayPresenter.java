/*
 * The screen sets the order id, the nonce and the device data; hasAddress tells it whether a
 * billing address is on hand before checkout.
 */
package lib.common.mvp.contract;

/** Pays an order with Google Pay: the nonce and device data go to the server with the billing address. */
public interface PayPresenter {
    void setOrderId(int orderId);

    void loadAddress();

    boolean hasAddress();

    void setNonce(String nonce);

    void setDeviceData(String deviceData);

    void checkout();

    void detachView();
}
