/*
 * Runs the Boleto payment for one order through PaymentApi. start loads the order's billing
 * address, getState loads Brazil's regions, searchCities suggests cities, and checkout posts the
 * payment. BoletoPaymentData holds everything between these calls: the method, order id, billing
 * address, regions, city, street number and CPF, and checkout builds its params from it. Call
 * setOrderId before start, and the address, street number and CPF setters before checkout. release
 * nulls the view; callbacks then stop reporting but still store what they load.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.BoletoPaymentData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.ArrayList;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;
import shared.core.business.contract.BoletoPresenter;
import shared.core.business.contract.BoletoView;

/**
 * Boleto (method 14): the billing address, CPF and street number go to the server, which answers
 * with the voucher to pay at a bank (the order stays unpaid until then).
 */
public class BoletoPresenterImpl implements BoletoPresenter {

    private BoletoView view;
    private final BoletoPaymentData data = new BoletoPaymentData();

    public BoletoPresenterImpl(BoletoView view) {
        this.view = view;
        // The method is set once here and nothing else changes it, so every checkout sends 14.
        data.setPaymentMethod(14);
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
                // Stored even when null and even after release, replacing any address set earlier
                // with saveBillingAddress.
                data.setBillingAddress(answer.getData());
                if (view == null) {
                    return;
                }
                // A null body means the order has no address, which the view shows apart from a
                // failed request.
                if (answer.getData() == null) {
                    view.onNoData();
                } else {
                    view.onAddressLoaded(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onLoadError();
                }
            }
        });
    }

    @Override
    public void getState() {
        // The country is always "BR", whatever country the billing address has.
        PaymentApi.get(ApiUrls.ADDRESS_REGIONS_URL, PaymentApi.params("countryCode", "BR"), new JsonCallback<InfoBaseJson<List<CountryRegionsEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<CountryRegionsEntity>> answer) {
                data.setList(answer.getData());
                if (view != null) {
                    // onLoadComplete is called on success and on failure, so the loading state
                    // ends either way.
                    view.onLoadComplete();
                    view.showRegions(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void searchCities(String countryCode, String regionId, String text) {
        // The typed text is stored as the city before the request, so data keeps it even when no
        // suggestions come back.
        data.setCity(text);
        PaymentApi.get(ApiUrls.ADDRESS_CITIES_URL, PaymentApi.params("countryCode", countryCode, "regionId", regionId, "keyword", text), new JsonCallback<InfoBaseJson<List<String>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<String>> answer) {
                // A null or empty result shows nothing, so the previous suggestions stay on
                // screen.
                if (view != null && answer.getData() != null && !answer.getData().isEmpty()) {
                    view.showCities(answer.getData());
                }
            }

            // A failed city search is ignored: nothing is shown or logged.
            @Override
            protected void onFailure(String message) {
            }
        });
    }

    @Override
    public void saveBillingAddress(AddressEntity address) {
        // Only stores the address; it is sent with checkout.
        data.setBillingAddress(address);
    }

    @Override
    public void setStreetNumber(String streetNumber) {
        data.setStreetNum(streetNumber);
    }

    @Override
    public void setCpf(String cpf) {
        data.setCpf(cpf);
    }

    @Override
    public void checkout() {
        // The params are built from data at the moment of the call, so setters called after this
        // do not affect this request.
        PaymentApi.post(ApiUrls.PAYMENT_BOLETO_URL, data.getBoletoCheckoutParams(), new JsonCallback<InfoBaseJson<PlaceOrderCheckoutEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<PlaceOrderCheckoutEntity> answer) {
                if (view != null) {
                    // The result is passed even when null; the view decides what to show for it.
                    view.onPlaceOrderResult(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onPaymentFailed(message);
                }
            }
        });
    }

    @Override
    public void release() {
        // Clears the view only; data and requests already sent are kept.
        view = null;
    }
}
