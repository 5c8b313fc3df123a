/*
 * Callbacks from PaymentPresenter: the saved cards and default address on load, 3-D Secure through
 * performVerification, the checkout result, validation errors, address help (regions, city and zip
 * suggestions) and the bracketing of each request.
 */
package core.common.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.CardListEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.List;

/** The card payment screen, as its presenter sees it. */
public interface PaymentView {
    void setPresenter(PaymentPresenter presenter);

    /** 3-D Secure is to run on the saved card's nonce. */
    void performVerification(String nonce);

    void showSuccess(String message);

    void showFailure(String message);

    void onDefaultAddress(AddressEntity address);

    void onCardsLoaded(List<CardListEntity> cardList);

    void showErrorLayout();

    void refreshCardList();

    void onCheckoutResult(PlaceOrderCheckoutEntity checkoutResult);

    void onValidationFailed(String errorMessage);

    void onRegionsLoaded(List<CountryRegionsEntity> regions);

    void showCityList(List<String> suggestions);

    void showSuggestions(List<String> suggestions);

    void onRequestStart();

    void onRequestFinish();

    void onRequestEmpty();
}
