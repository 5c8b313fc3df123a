/*
 * Callbacks from BRCCPresenter: the default address, the regions, the cities or none, the
 * instalment options, the card token or its error, and the checkout result or its error.
 */
package lib.app.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.List;

/** The Brazilian card screen, as its presenter sees it. */
public interface BRCCView {
    void setPresenter(BRCCPresenter presenter);

    /** A request has started. */
    void request();

    void onCityEmpty();

    void showAddress(AddressEntity addressEntity);

    void showRegions(List<CountryRegionsEntity> regions);

    void showCities(List<String> cities);

    void showInstallments(List<InstallmentResponseEntity> responseEntities);

    void showNetworkError();

    void showEmpty();

    void onTokenReceived(String token);

    void showTokenError(String message);

    void onCheckoutError(String message);

    void showCheckoutResult(PlaceOrderCheckoutEntity result);
}
