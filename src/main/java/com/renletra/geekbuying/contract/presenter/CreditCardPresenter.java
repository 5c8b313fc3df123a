/*
 * Pays one order by card. start() sends two requests at once: the billing address, whose arrival
 * triggers the saved-card list, and the order's 3-D Secure flag. The card, address, nonce and
 * device-data setters fill the shared PaymentData, and checkout() posts the form built from it.
 * Address helpers look up regions, cities and postcodes; the city lookups remember the last
 * country and region so searchCities can reuse them. After release() answers only update stored
 * data.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.PaymentData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.CardListEntity;
import com.renletra.geekbuying.entities.response.Order3DDetailsEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.ArrayList;
import java.util.List;

import core.common.mvp.contract.PaymentPresenter;
import core.common.mvp.contract.PaymentView;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Card payment through Braintree (method 9): loads the order's billing address, whether the order
 * needs 3-D Secure, and the saved cards; pays with a new card's nonce or a saved card's token.
 * When 3-D Secure is needed a saved card is first given a nonce by the server and verified.
 */
public class CreditCardPresenter implements PaymentPresenter {

    private PaymentView view;
    private final PaymentData data = new PaymentData();
    /**
     * Kept for submitWithSavedCard, which needs its token; null when no card is chosen.
     */
    private CardListEntity selectedCard;
    /**
     * The last country and region asked for; loading a country's regions clears the region.
     */
    private String countryCode = "";
    private String regionId = "";

    public CreditCardPresenter(PaymentView view) {
        this.view = view;
        data.setPaymentMethod(9);
        view.setPresenter(this);
    }

    /** The order to pay; the screen's state layout calls start() when it begins loading. */
    @Override
    public void init(int orderId) {
        data.setOrderId(orderId);
    }

    @Override
    public void start() {
        // Called without a null check, so start() needs an attached view.
        view.onRequestStart();
        PaymentApi.get(ApiUrls.PAYMENT_ADDRESS_URL, PaymentApi.params("orderId", data.getOrderId()), new JsonCallback<InfoBaseJson<AddressEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddressEntity> answer) {
                // An address already chosen, from a saved card or setAddress, is not replaced by
                // the order's default.
                if (data.getBillingAddress() == null) {
                    data.setBillingAddress(answer.getData());
                }
                if (view != null) {
                    view.onDefaultAddress(answer.getData());
                    loadCards();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showErrorLayout();
                }
            }
        });
        PaymentApi.get(ApiUrls.PAYMENT_ORDER_URL, PaymentApi.params("orderId", data.getOrderId()), new JsonCallback<InfoBaseJson<Order3DDetailsEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Order3DDetailsEntity> answer) {
                // A missing answer counts as no 3-D Secure. This request is not awaited, so
                // isTokenized() reads PaymentData's initial value until it arrives.
                data.setEnable3D(answer.getData() != null && answer.getData().isEnable3D());
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showErrorLayout();
                }
            }
        });
    }

    /** The saved cards, once the order's address came (so an order that fails to load keeps the failed state). */
    private void loadCards() {
        PaymentApi.get(ApiUrls.PAYMENT_CARDS_URL, new java.util.HashMap<>(), new JsonCallback<InfoBaseJson<List<CardListEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<CardListEntity>> answer) {
                if (view == null) {
                    return;
                }
                List<CardListEntity> cards = answer.getData() == null ? new ArrayList<>() : answer.getData();
                view.onCardsLoaded(cards);
                if (cards.isEmpty()) {
                    // An empty list still reaches the view before the empty state, and loading is
                    // ended in either case.
                    view.onRequestEmpty();
                }
                view.onRequestFinish();
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showErrorLayout();
                    view.onRequestFinish();
                }
            }
        });
    }

    @Override
    public void setAuthorization(String deviceData) {
        data.setDeviceData(deviceData);
    }

    @Override
    public void deleteCard(String cardId) {
        PaymentApi.post(ApiUrls.PAYMENT_CARD_DELETE_URL, PaymentApi.params("token", cardId), new JsonCallback<InfoBaseJson<Object>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Object> answer) {
                if (view != null) {
                    // The view reloads the cards itself; the presenter keeps no card list.
                    view.refreshCardList();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showFailure(message);
                }
            }
        });
    }

    @Override
    public void setSelectedCard(CardListEntity card) {
        selectedCard = card;
        // Clearing the card clears the token too. A card with an address replaces the billing
        // address; a card without one keeps the current address.
        data.setCardToken(card == null ? null : card.getToken());
        if (card != null && card.getAddress() != null) {
            data.setBillingAddress(card.getAddress());
        }
    }

    @Override
    public boolean isTokenized() {
        return data.isEnable3D();
    }

    @Override
    public void submitWithSavedCard() {
        if (selectedCard == null) {
            // With no card chosen this fails at once with an empty message, and the view must be
            // attached.
            view.showFailure("");
            return;
        }
        PaymentApi.post(ApiUrls.PAYMENT_CARD_NONCE_URL, PaymentApi.params("token", selectedCard.getToken()), new JsonCallback<InfoBaseJson<String>>() {
            @Override
            protected void onSuccess(InfoBaseJson<String> answer) {
                if (view != null) {
                    // The server's nonce goes to the view for verification. It is stored only when
                    // the view passes it back through submitNonce.
                    view.performVerification(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showFailure(message);
                }
            }
        });
    }

    @Override
    public void setSaveCard(boolean saveCard) {
        data.setStoreVault(saveCard);
    }

    @Override
    public void setAddress(AddressEntity address) {
        data.setBillingAddress(address);
    }

    @Override
    public void checkout() {
        // Posts the form PaymentData builds from what the setters stored; a refusal goes to
        // onValidationFailed.
        PaymentApi.post(ApiUrls.PAYMENT_CHECKOUT_URL, data.getPaymentParams(), new JsonCallback<InfoBaseJson<PlaceOrderCheckoutEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<PlaceOrderCheckoutEntity> answer) {
                if (view != null) {
                    view.onCheckoutResult(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onValidationFailed(message);
                }
            }
        });
    }

    @Override
    public void submitNonce(String nonce) {
        data.setNonce(nonce);
    }

    @Override
    public void loadRegions(String countryCode) {
        this.countryCode = countryCode;
        // A new country starts with no region, so a later searchCities sends an empty regionId.
        regionId = "";
        PaymentApi.get(ApiUrls.ADDRESS_REGIONS_URL, PaymentApi.params("countryCode", countryCode), new JsonCallback<InfoBaseJson<List<CountryRegionsEntity>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<CountryRegionsEntity>> answer) {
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
    public void loadCitySuggestions(String countryCode, String regionId, String text) {
        this.countryCode = countryCode;
        this.regionId = regionId;
        PaymentApi.get(ApiUrls.ADDRESS_CITIES_URL, PaymentApi.params("countryCode", countryCode, "regionId", regionId, "keyword", text), new JsonCallback<InfoBaseJson<List<String>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<String>> answer) {
                // Empty results and failures leave the view's list as it was.
                if (view != null && answer.getData() != null && !answer.getData().isEmpty()) {
                    view.showCityList(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
            }
        });
    }

    /** City suggestions in the country and region last asked for. */
    @Override
    public void searchCities(String text) {
        // Example: after loadRegions for a country, this searches with an empty regionId until
        // loadCitySuggestions names a region.
        loadCitySuggestions(countryCode, regionId, text);
    }

    @Override
    public void searchZipCodes(String countryCode, String regionId, String text) {
        // Uses the country and region as given and leaves the stored ones unchanged.
        PaymentApi.get(ApiUrls.ADDRESS_POSTCODES_URL, PaymentApi.params("countryCode", countryCode, "regionId", regionId, "keyword", text), new JsonCallback<InfoBaseJson<List<String>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<String>> answer) {
                if (view != null && answer.getData() != null && !answer.getData().isEmpty()) {
                    view.showSuggestions(answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
            }
        });
    }

    @Override
    public void release() {
        view = null;
    }
}
