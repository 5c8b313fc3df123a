/*
 * What the Boleto presenter reports to its screen: the stored address, the regions and cities for
 * the form, and the outcome of checkout, either the placed order in onPlaceOrderResult or a
 * message in onPaymentFailed. onNoData and onLoadError each have their own case.
 */
package shared.core.business.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.List;

/** The Boleto screen, as its presenter sees it. */
public interface BoletoView {
    void setPresenter(BoletoPresenter presenter);

    void onLoadComplete();

    void showCities(List<String> cities);

    void onAddressLoaded(AddressEntity addressEntity);

    void onNoData();

    void onPaymentFailed(String msg);

    void onLoadError();

    void onPlaceOrderResult(PlaceOrderCheckoutEntity orderCheckoutEntity);

    void showRegions(List<CountryRegionsEntity> regions);
}
