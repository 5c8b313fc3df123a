/*
 * Callbacks the payment-failed screen gives its presenter: the loaded payment methods, a page URL
 * or client token for each payment route, a voucher for the Oxxo route, the error, stop and
 * failure outcomes, and loading-state hooks.
 */
package app.common.mvp.contract;

import com.renletra.geekbuying.entities.response.PaymentMethodEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.List;

/** The payment-failed screen, as its presenter sees it. */
public interface PayFailedView {
    void setPresenter(PayFailedPresenter presenter);

    void showEmptyLayout();

    void showErrorToast(String errorMsg);

    void onPaymentMethodsLoaded(List<PaymentMethodEntity> paymentMethodEntities);

    /** A local payment's page (Dotpay, iDEAL, Giropay, Sofort). */
    void openPaymentPage(String url);

    /** The gateway's client token for the chosen PayPal, card or Google Pay payment. */
    void openPaymentByStatus(String token);

    void openApacPay(String url);

    void openIpayLinks(String url);

    /**
     * Unlike onPaymentStopped and onPaymentFailed, this outcome carries no message.
     */
    void onPaymentError();

    void onPaymentStopped(String errorMessage);

    void onPaymentFailed(String errorMessage);

    void onRequestDone();

    void hideLoading();

    void startPayment();

    void onOxxoVoucher(PlaceOrderCheckoutEntity entity);
}
