/*
 * Drives a new payment attempt for one order. setOrderId and setCurrency must come before start,
 * which requests the order's details and its payment methods at the same time, with no order
 * between their answers. The payment type, set by setPaymentType or by requestApacPay and
 * requestOxxo, decides what pay requests. By default it asks for a gateway token; some types use a
 * payment page's URL through requestPage, and one uses an OXXO voucher. orderDetails is shared
 * state: requestPaymentToken loads it first when it is missing and then tries again. Every
 * callback checks view, so nothing is shown after detach.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.request.AdyenCheckoutEntity;
import com.renletra.geekbuying.entities.request.OxxoCheckoutEntity;
import com.renletra.geekbuying.entities.response.Order3DDetailsEntity;
import com.renletra.geekbuying.entities.response.PaymentMethodEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.ArrayList;
import java.util.List;

import app.common.mvp.contract.PayFailedPresenter;
import app.common.mvp.contract.PayFailedView;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Pays a failed order again: loads the order and the methods it may be paid with, then asks the
 * server for what the chosen method needs (the gateway's client token, a payment page's URL or
 * an OXXO voucher).
 */
public class PayFailedPresenterImpl implements PayFailedPresenter {

    private PayFailedView view;
    private int orderId;
    private String currency;
    private int paymentType;
    /**
     * Replaced by each successful order load, even when the answer carries no data.
     */
    private Order3DDetailsEntity orderDetails;

    public PayFailedPresenterImpl(PayFailedView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public void start() {
        // No follow-up is passed, so a failure here shows nothing; the payment-methods request
        // reports its own errors.
        loadOrder(null);
        PaymentApi.get(ApiUrls.PAYMENT_METHODS_URL, PaymentApi.params("orderId", orderId), new JsonCallback<InfoBaseJson<List<PaymentMethodEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<PaymentMethodEntity>> answer) {
                if (view != null) {
                    view.onPaymentMethodsLoaded(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showEmptyLayout();
                    view.showErrorToast(message);
                }
            }
        });
    }

    /** Loads the order's amounts, then runs next (if any). */
    private void loadOrder(Runnable next) {
        PaymentApi.get(ApiUrls.PAYMENT_ORDER_URL, PaymentApi.params("orderId", orderId, "currency", currency), new JsonCallback<InfoBaseJson<Order3DDetailsEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Order3DDetailsEntity> answer) {
                orderDetails = answer.getData();
                // The follow-up runs only while a view is attached.
                if (next != null && view != null) {
                    next.run();
                }
            }

            @Override
            protected void onFailure(String message) {
                // The error is toasted only when a follow-up was waiting; in that case the
                // follow-up is not run, so onPaymentError is not called.
                if (next != null && view != null) {
                    view.showErrorToast(message);
                }
            }
        });
    }

    @Override
    public void requestPaymentToken() {
        // The token needs the order's details. If pay() runs before start's load returns, the
        // order is loaded and this method runs again. If that load returns no data, onPaymentError
        // is called instead.
        if (orderDetails == null) {
            loadOrder(() -> {
                if (orderDetails != null) {
                    requestPaymentToken();
                } else {
                    view.onPaymentError();
                }
            });
            return;
        }
        PaymentApi.get(ApiUrls.PAYMENT_TOKEN_URL, PaymentApi.params("orderId", orderId), new JsonCallback<InfoBaseJson<String>>() {
            @Override
            protected void onSuccess(InfoBaseJson<String> answer) {
                if (view != null) {
                    view.openPaymentByStatus(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onPaymentError();
                }
            }
        });
    }

    @Override
    public void requestApacPay() {
        // Storing the type makes a later pay() and getPaymentType route here again.
        paymentType = 13;
        requestPage(url -> view.openApacPay(url));
    }

    @Override
    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public int getPaymentType() {
        return paymentType;
    }

    @Override
    public void requestLocalPayment() {
        // Uses whatever paymentType is current; pay routes 22 to 25 here.
        requestPage(url -> view.openPaymentPage(url));
    }

    @Override
    public void requestIpayLinks() {
        requestPage(url -> view.openIpayLinks(url));
    }

    /**
     * Lets each caller choose which view method opens the returned URL.
     */
    private interface PageOpener {
        void open(String url);
    }

    /** Asks the server for the page that pays the order with paymentType. */
    private void requestPage(PageOpener opener) {
        AdyenCheckoutEntity body = new AdyenCheckoutEntity();
        body.setOrderId(orderId);
        // The server picks the page by paymentType, so it must be set before this request.
        body.setPaymentMethod(paymentType);
        PaymentApi.post(ApiUrls.PAYMENT_LOCAL_URL, body, new JsonCallback<InfoBaseJson<String>>() {
            @Override
            protected void onSuccess(InfoBaseJson<String> answer) {
                // The openers call view directly, so the attached check is done here.
                if (view != null) {
                    opener.open(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showErrorToast(message);
                }
            }
        });
    }

    @Override
    public void requestOxxo() {
        paymentType = 15;
        OxxoCheckoutEntity body = new OxxoCheckoutEntity();
        body.setOrderId(orderId);
        body.setPaymentMethod(15);
        PaymentApi.post(ApiUrls.PAYMENT_OXXO_URL, body, new JsonCallback<InfoBaseJson<PlaceOrderCheckoutEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<PlaceOrderCheckoutEntity> answer) {
                if (view == null) {
                    return;
                }
                // A successful request isn't enough: the answer's own success flag must be set,
                // otherwise its message is toasted, or an empty one when there is no data.
                if (answer.getData() != null && answer.getData().isSuccess()) {
                    view.onOxxoVoucher(answer.getData());
                } else {
                    view.showErrorToast(answer.getData() == null ? "" : answer.getData().getMessage());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showErrorToast(message);
                }
            }
        });
    }

    @Override
    public Order3DDetailsEntity getOrderDetails() {
        return orderDetails;
    }

    /** Pays with the payment type chosen last. */
    @Override
    public void pay() {
        // After setPaymentType(23), pay() calls requestLocalPayment; any value not listed,
        // including 0 before one is set, asks for a token.
        switch (paymentType) {
            case 12:
                requestIpayLinks();
                break;
            case 13:
                requestApacPay();
                break;
            case 15:
                requestOxxo();
                break;
            case 22:
            case 23:
            case 24:
            case 25:
                requestLocalPayment();
                break;
            default:
                requestPaymentToken();
                break;
        }
    }

    @Override
    public void detach() {
        view = null;
    }
}
