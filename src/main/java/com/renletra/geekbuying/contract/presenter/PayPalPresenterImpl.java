/*
 * Drives the PayPal payment screen as payment method 1. start() fetches the order's billing
 * address and shows it, the view later passes in PayPal's nonce, and checkout() posts them. All
 * inputs gather in one PaymentData, so the order id must be set before start(), and the nonce and
 * an address before checkout(). Network answers reach the view only while it is attached; after
 * detach() every later answer is a no-op.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.PaymentData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import app.common.mvp.contract.PayPalPresenter;
import app.common.mvp.contract.PayPalView;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * PayPal (method 1): start() loads the order's billing address, which lets the view make the
 * PayPal request; the nonce PayPal gives goes to the server with that address.
 */
public class PayPalPresenterImpl implements PayPalPresenter {

    private PayPalView view;
    /**
     * Collects the order id, method, nonce and address between calls; its payment params are
     * exactly what checkout() posts.
     */
    private final PaymentData data = new PaymentData();

    public PayPalPresenterImpl(PayPalView view) {
        this.view = view;
        // Fixed in the constructor, so every checkout from this presenter goes out as method 1.
        data.setPaymentMethod(1);
        view.setPresenter(this);
    }

    @Override
    public void setOrderId(int orderId) {
        data.setOrderId(orderId);
    }

    @Override
    public void start() {
        PaymentApi.get(ApiUrls.PAYMENT_ADDRESS_URL, PaymentApi.params("orderId", data.getOrderId()), new JsonCallback<InfoBaseJson<AddressEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddressEntity> answer) {
                if (view != null) {
                    // The address is stored only while a view is attached, so an answer arriving
                    // after detach() leaves data without it.
                    data.setBillingAddress(answer.getData());
                    view.onAddressSelected(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        });
    }

    @Override
    public void setNonce(String nonce) {
        data.setNonce(nonce);
    }

    @Override
    public void setAddress(AddressEntity address) {
        data.setBillingAddress(address);
    }

    @Override
    public void checkout() {
        // The params come straight from data, so call this after setNonce() and after an address
        // arrived from start() or setAddress().
        PaymentApi.post(ApiUrls.PAYMENT_CHECKOUT_URL, data.getPaymentParams(), new JsonCallback<InfoBaseJson<PlaceOrderCheckoutEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<PlaceOrderCheckoutEntity> answer) {
                if (view != null) {
                    view.onOrderPlaced(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // The server's message is passed on here, whereas a failed address load in
                    // start() reports no message at all.
                    view.onValidationFailed(message);
                }
            }
        });
    }

    @Override
    public void detach() {
        view = null;
    }
}
