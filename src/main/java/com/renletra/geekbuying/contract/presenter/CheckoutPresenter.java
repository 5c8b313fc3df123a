/*
 * Takes a card payment for one order. start() loads the billing address and the instalment plans
 * in parallel. The setters store the card fields in MXCCPaymentData, requestToken() asks the card
 * SDK for a token, and checkout() posts the stored fields. The server's plans are kept apart from
 * the list shown, so switching between credit and debit refilters them without a new request.
 * destroy() nulls the view; answers after that still store their data but skip the screen.
 */
package com.renletra.geekbuying.contract.presenter;

import com.ebanx.sdk.entities.EBANXCreditCardType;
import com.renletra.geekbuying.contract.data.MXCCPaymentData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.ArrayList;
import java.util.List;

import lib.base.mvp.contract.MXCCPresenter;
import lib.base.mvp.contract.MXCCView;
import lib.core.app.constant.ApiUrls;
import lib.sdk.client.SdkClient;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Mexican card (method 17): the card is tokenized, then checked out with the billing address and
 * the chosen instalments. A debit card pays in one instalment only.
 */
public class CheckoutPresenter implements MXCCPresenter {

    private MXCCView view;
    private final MXCCPaymentData data = new MXCCPaymentData();
    /** The order's instalment plans, as the server gave them. */
    private List<InstallmentResponseEntity> plans = new ArrayList<>();
    /**
     * False until setDebitCard is called, so a card counts as credit by default.
     */
    private boolean debit;

    public CheckoutPresenter(MXCCView view) {
        this.view = view;
        data.setPaymentMethod(17);
        data.setCountryCode("MX");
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
                // Stored unconditionally, so if this answer arrives after saveAddress() it
                // replaces the saved address.
                data.setBillingAddress(answer.getData());
                if (view != null) {
                    view.showBillingAddress(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showError();
                }
            }
        });
        PaymentApi.get(ApiUrls.PAYMENT_INSTALMENTS_URL, PaymentApi.params("orderId", data.getOrderId()), new JsonCallback<InfoBaseJson<List<InstallmentResponseEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<InstallmentResponseEntity>> answer) {
                // Kept before the view check so setDebit can refilter later. A null answer becomes
                // an empty list.
                plans = answer.getData() == null ? new ArrayList<>() : answer.getData();
                if (view == null) {
                    return;
                }
                if (plans.isEmpty()) {
                    view.showEmptyView();
                } else {
                    showPlans();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    /** The plans the card may use: all for a credit card, the single payment for a debit card. */
    private void showPlans() {
        List<InstallmentResponseEntity> usable = new ArrayList<>();
        for (InstallmentResponseEntity plan : plans) {
            // Example: plans of 1, 3 and 6 instalments show all three for a credit card and only
            // the 1 for a debit card.
            if (!debit || plan.getInstalments() == 1) {
                usable.add(plan);
            }
        }
        data.setInstallmentList(usable);
        // The choice is cleared whenever the shown list is rebuilt, because an earlier index may
        // now point at a different plan.
        data.setSelectEntity(null);
        view.showInstallments(usable);
    }

    @Override
    public void saveAddress(AddressEntity address) {
        data.setBillingAddress(address);
    }

    @Override
    public void fetchCities(String countryCode, String regionId, String text) {
        PaymentApi.get(ApiUrls.ADDRESS_CITIES_URL, PaymentApi.params("countryCode", countryCode, "regionId", regionId, "keyword", text), new JsonCallback<InfoBaseJson<List<String>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<String>> answer) {
                if (view != null) {
                    view.showCities(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showCities(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void loadRegions(String countryCode) {
        PaymentApi.get(ApiUrls.ADDRESS_REGIONS_URL, PaymentApi.params("countryCode", countryCode), new JsonCallback<InfoBaseJson<List<CountryRegionsEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<CountryRegionsEntity>> answer) {
                // The regions are stored even when null; a failure leaves the previous ones.
                data.setList(answer.getData());
                if (view != null) {
                    view.onRegionsLoaded(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onRegionsLoaded(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void selectInstalment(int index) {
        List<InstallmentResponseEntity> list = data.getInstallmentList();
        // An index outside the shown list is ignored: with three plans, 3 or -1 leaves the choice
        // as it was.
        if (list != null && index >= 0 && index < list.size()) {
            data.setSelectEntity(list.get(index));
            data.setInstalmentsNum(list.get(index).getInstalments());
        }
    }

    @Override
    public InstallmentResponseEntity getSelectedInstallment() {
        return data.getSelectEntity();
    }

    @Override
    public void setHouseNumber(String houseNumber) {
        data.setStreetNum(houseNumber);
    }

    @Override
    public void setCvv(String cvv) {
        data.setCvv(cvv);
    }

    @Override
    public void setCardNumber(String cardNumber) {
        data.setCardNum(cardNumber);
    }

    @Override
    public void setExpiry(String expiry) {
        data.setDate(expiry);
    }

    @Override
    public void setCardName(String cardName) {
        data.setCardHolder(cardName);
    }

    @Override
    public void setCardType(EBANXCreditCardType type) {
        data.setCardType(type);
    }

    @Override
    public void setCreditCard() {
        setDebit(false);
    }

    @Override
    public void setDebitCard() {
        setDebit(true);
    }

    private void setDebit(boolean debit) {
        if (this.debit != debit) {
            this.debit = debit;
            // Refilters only on a real change once plans are loaded. Before the plans arrive,
            // start() applies the stored card type itself.
            if (view != null && !plans.isEmpty()) {
                showPlans();
            }
        }
    }

    @Override
    public void requestToken() {
        // Uses the card fields stored by the setters, so they must be filled first.
        SdkClient.tokenize("MX", data.getCardType(), data.getCardNum(), data.getCardHolder(), data.getDate(), data.getCvv(),
                new SdkClient.TokenListener() {
                    @Override
                    public void onToken(String token) {
                        if (view != null) {
                            view.onCardError(token);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (view != null) {
                            view.onTokenError(message);
                        }
                    }
                });
    }

    @Override
    public void setToken(String token) {
        data.setToken(token);
    }

    @Override
    public void checkout() {
        // The form is built from the fields stored through the setters above, so the address,
        // instalment choice, card fields and token must be set first.
        PaymentApi.post(ApiUrls.PAYMENT_EBANX_CHECKOUT_URL, data.getBrccCheckoutParams(), new JsonCallback<InfoBaseJson<PlaceOrderCheckoutEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<PlaceOrderCheckoutEntity> answer) {
                if (view != null) {
                    view.onOrderPlaced(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onCheckoutFailed(message);
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
