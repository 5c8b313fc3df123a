/*
 * Runs two payment flows from one class. The constructor taking a PayView sets up wallet checkout
 * as method 20; the one taking a BRCCView sets up the Brazilian card flow as method 16 with
 * country BR. Each instance holds only one of the two views, and each flow keeps its inputs in its
 * own data object. The card flow loads the address and instalment plans in start(), lets the view
 * pick a plan, tokenizes the card in submitPayment(), takes the token back through setToken(),
 * then posts with pay().
 */
package com.renletra.geekbuying.contract.presenter;

import com.ebanx.sdk.entities.EBANXCreditCardType;
import com.renletra.geekbuying.contract.data.BRCCPaymentData;
import com.renletra.geekbuying.contract.data.PaymentData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.List;

import lib.app.mvp.contract.BRCCPresenter;
import lib.app.mvp.contract.BRCCView;
import lib.common.mvp.contract.PayPresenter;
import lib.common.mvp.contract.PayView;
import lib.core.app.constant.ApiUrls;
import lib.sdk.client.SdkClient;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Pays an order, for the Google Pay screen (method 20: the wallet's nonce and the device data go
 * to the server with the billing address) and for the Brazilian card screen (method 16: the card
 * is tokenized, then checked out in the chosen number of instalments).
 */
public class PaymentPresenter implements PayPresenter, BRCCPresenter {

    /**
     * Set only by the PayView constructor; null in a card-flow instance, so the wallet callbacks
     * there reach no view.
     */
    private PayView payView;
    /**
     * Set only by the BRCCView constructor; null in a wallet-flow instance.
     */
    private BRCCView brccView;
    /**
     * Wallet inputs: order id, billing address, nonce and device data, posted by checkout().
     */
    private final PaymentData payData = new PaymentData();
    /**
     * Card inputs filled by the setters below and by start(), posted by pay() as the card checkout
     * params.
     */
    private final BRCCPaymentData brccData = new BRCCPaymentData();

    public PaymentPresenter(PayView view) {
        payView = view;
        payData.setPaymentMethod(20);
        view.setPresenter(this);
    }

    public PaymentPresenter(BRCCView view) {
        brccView = view;
        brccData.setPaymentMethod(16);
        brccData.setCountryCode("BR");
        view.setPresenter(this);
    }

    @Override
    public void setOrderId(int orderId) {
        // Both data objects get the id because the caller's flow is not known here; the other
        // flow's data simply goes unused.
        payData.setOrderId(orderId);
        brccData.setOrderId(orderId);
    }

    // ---- Google Pay

    @Override
    public void loadAddress() {
        PaymentApi.get(ApiUrls.PAYMENT_ADDRESS_URL, PaymentApi.params("orderId", payData.getOrderId()), new JsonCallback<InfoBaseJson<AddressEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddressEntity> answer) {
                // Stored before the view check, so hasAddress() becomes true even if the view was
                // detached meanwhile.
                payData.setBillingAddress(answer.getData());
                if (payView != null) {
                    payView.showAddress(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (payView != null) {
                    payView.showErrorMessage(message);
                }
            }
        });
    }

    @Override
    public boolean hasAddress() {
        // Stays false until loadAddress() succeeds with a non-null address.
        return payData.getBillingAddress() != null;
    }

    @Override
    public void setNonce(String nonce) {
        payData.setNonce(nonce);
    }

    @Override
    public void setDeviceData(String deviceData) {
        payData.setDeviceData(deviceData);
    }

    @Override
    public void checkout() {
        // The params come straight from payData, so call this after setNonce(), setDeviceData()
        // and a successful loadAddress().
        PaymentApi.post(ApiUrls.PAYMENT_CHECKOUT_URL, payData.getPaymentParams(), new JsonCallback<InfoBaseJson<PlaceOrderCheckoutEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<PlaceOrderCheckoutEntity> answer) {
                if (payView != null) {
                    payView.showCheckoutResult(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (payView != null) {
                    payView.showCheckoutError(message);
                }
            }
        });
    }

    @Override
    public void detachView() {
        // Clears only the wallet view; the card flow is detached through detach().
        payView = null;
    }

    // ---- Brazilian card

    @Override
    public void start() {
        brccView.request();
        // The address and instalment requests run in parallel and may finish in either order; each
        // writes its own field of brccData.
        PaymentApi.get(ApiUrls.PAYMENT_ADDRESS_URL, PaymentApi.params("orderId", brccData.getOrderId()), new JsonCallback<InfoBaseJson<AddressEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddressEntity> answer) {
                brccData.setBillingAddress(answer.getData());
                if (brccView != null) {
                    brccView.showAddress(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (brccView != null) {
                    brccView.showNetworkError();
                }
            }
        });
        PaymentApi.get(ApiUrls.PAYMENT_INSTALMENTS_URL, PaymentApi.params("orderId", brccData.getOrderId()), new JsonCallback<InfoBaseJson<List<InstallmentResponseEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<InstallmentResponseEntity>> answer) {
                // Stored even when null or empty, so selectInstallment() then finds no entry and
                // keeps any earlier choice.
                brccData.setInstallmentList(answer.getData());
                if (brccView == null) {
                    return;
                }
                // A null or empty list shows the empty state; plans are shown only when there is
                // at least one.
                if (answer.getData() == null || answer.getData().isEmpty()) {
                    brccView.showEmpty();
                } else {
                    brccView.showInstallments(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (brccView != null) {
                    brccView.showNetworkError();
                }
            }
        });
    }

    @Override
    public void setCardType(EBANXCreditCardType type) {
        brccData.setCardType(type);
    }

    @Override
    public void loadRegions(String countryCode) {
        // Regions for the given country are kept in brccData and shown; a failure shows the same
        // network error as start().
        PaymentApi.get(ApiUrls.ADDRESS_REGIONS_URL, PaymentApi.params("countryCode", countryCode), new JsonCallback<InfoBaseJson<List<CountryRegionsEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<CountryRegionsEntity>> answer) {
                brccData.setList(answer.getData());
                if (brccView != null) {
                    brccView.showRegions(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (brccView != null) {
                    brccView.showNetworkError();
                }
            }
        });
    }

    @Override
    public void loadCities(String countryCode, String regionId, String text) {
        // Cities are filtered by region and the typed text; an empty answer and a failed request
        // both end in onCityEmpty(), so the view cannot tell them apart.
        PaymentApi.get(ApiUrls.ADDRESS_CITIES_URL, PaymentApi.params("countryCode", countryCode, "regionId", regionId, "keyword", text), new JsonCallback<InfoBaseJson<List<String>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<String>> answer) {
                if (brccView == null) {
                    return;
                }
                if (answer.getData() == null || answer.getData().isEmpty()) {
                    brccView.onCityEmpty();
                } else {
                    brccView.showCities(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (brccView != null) {
                    brccView.onCityEmpty();
                }
            }
        });
    }

    @Override
    public void selectInstallment(int index) {
        List<InstallmentResponseEntity> list = brccData.getInstallmentList();
        // A missing list or an out-of-range index is ignored and the earlier selection stays.
        // Example: with three plans, index 2 stores the third plan and its instalment count, while
        // index 3 changes nothing.
        if (list != null && index >= 0 && index < list.size()) {
            brccData.setSelectEntity(list.get(index));
            brccData.setInstalmentsNum(list.get(index).getInstalments());
        }
    }

    @Override
    public InstallmentResponseEntity getSelectedInstallment() {
        // Null until a selectInstallment() call with a valid index.
        return brccData.getSelectEntity();
    }

    @Override
    public void setToken(String token) {
        brccData.setToken(token);
    }

    @Override
    public void pay() {
        // The params come from brccData, so the token from setToken() and the chosen plan must be
        // set first.
        PaymentApi.post(ApiUrls.PAYMENT_EBANX_CHECKOUT_URL, brccData.getBrccCheckoutParams(), new JsonCallback<InfoBaseJson<PlaceOrderCheckoutEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<PlaceOrderCheckoutEntity> answer) {
                if (brccView != null) {
                    brccView.showCheckoutResult(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (brccView != null) {
                    brccView.onCheckoutError(message);
                }
            }
        });
    }

    @Override
    public void submitPayment() {
        // Tokenizes using the card type and fields set through the setters; the token is not
        // stored here but handed to the view, and reaches pay() only once passed back through
        // setToken().
        SdkClient.tokenize("BR", brccData.getCardType(), brccData.getCardNum(), brccData.getCardHolder(), brccData.getDate(), brccData.getCvv(),
                new SdkClient.TokenListener() {
                    @Override
                    public void onToken(String token) {
                        if (brccView != null) {
                            brccView.onTokenReceived(token);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (brccView != null) {
                            brccView.showTokenError(message);
                        }
                    }
                });
    }

    @Override
    public void setAddress(AddressEntity address) {
        brccData.setBillingAddress(address);
    }

    @Override
    public void setHouseNumber(String houseNumber) {
        // The house number is kept in the street-number field of the card data.
        brccData.setStreetNum(houseNumber);
    }

    @Override
    public void setCpf(String cpf) {
        brccData.setCpf(cpf);
    }

    @Override
    public void setCvn(String cvn) {
        // The CVN from the view is stored as the CVV that submitPayment() hands to the tokenizer.
        brccData.setCvv(cvn);
    }

    @Override
    public void setCardNumber(String cardNumber) {
        brccData.setCardNum(cardNumber);
    }

    @Override
    public void setExpiry(String expiry) {
        // Stored as entered and passed to the tokenizer as the expiry date.
        brccData.setDate(expiry);
    }

    @Override
    public void setCardName(String cardName) {
        brccData.setCardHolder(cardName);
    }

    @Override
    public void detach() {
        // Clears only the card view; the wallet flow is detached through detachView().
        brccView = null;
    }
}
