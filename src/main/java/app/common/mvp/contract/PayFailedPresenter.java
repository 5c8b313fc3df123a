/*
 * Contract for the presenter behind the payment-failed screen: it holds the order id, currency and
 * chosen payment type, and offers one request per payment route, whose outcomes reach the paired
 * PayFailedView.
 */
package app.common.mvp.contract;

import com.renletra.geekbuying.entities.response.Order3DDetailsEntity;

/** Offers another way to pay a failed order. */
public interface PayFailedPresenter {
    void setOrderId(int orderId);

    void setCurrency(String currency);

    /** Loads the order and the payment methods it may be paid with. */
    void start();

    void requestPaymentToken();

    void requestApacPay();

    void setPaymentType(int paymentType);

    int getPaymentType();

    void requestLocalPayment();

    void requestOxxo();

    void requestIpayLinks();

    Order3DDetailsEntity getOrderDetails();

    /** Pays again with the chosen payment type. */
    void pay();

    void detach();
}
