/*
 * Callbacks for the Mexican card payment screen: token and card outcomes, instalment and city
 * lists, regions, the billing address, the checkout result, and the idle, reset and empty states.
 */
package lib.base.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.List;

/** The Mexican card screen, as its presenter sees it. */
public interface MXCCView {
    void setPresenter(MXCCPresenter presenter);

    /** The card's token could not be had. */
    void onTokenError(String msg);

    void showInstallments(List<InstallmentResponseEntity> list);

    void showError();

    void onIdle();

    /** The card's token has come (the message is the token). */
    void onCardError(String msg);

    void onReset();

    void showCities(List<String> list);

    void showBillingAddress(AddressEntity billingAddress);

    /**
     * Unlike showError, this carries a message to show.
     */
    void onCheckoutFailed(String msg);

    void showEmptyView();

    void onOrderPlaced(PlaceOrderCheckoutEntity result);

    void onRegionsLoaded(List<CountryRegionsEntity> list);
}
