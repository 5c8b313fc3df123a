/*
 * Callbacks from AddressPresenter: the loaded address, one result for each loadRegions mode, city
 * and postcode suggestions, the saved address's id, load and request errors, and detachment.
 */
package core.module.app.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;

import java.util.List;

/** The add / edit address form, as its presenter drives it. */
public interface AddressView {

    void setPresenter(AddressPresenter presenter);

    void hideLoading();

    void onAddressLoaded(AddressEntity address);

    void onLoadError(int code, String message);

    void onDataError();

    /** The regions of the country, for the state dialog (a state tap). */
    void onRegionsLoaded(List<CountryRegionsEntity> regions);

    /** After a country change: true when the country has regions to pick from. */
    void onRegionsEmptyState(boolean hasRegions);

    /** The submit check: true when the state fits the country's regions (or it has none). */
    void onSubmitResult(boolean success);

    void onCitySuggestions(List<String> cities);

    void onPostcodeSuggestions(List<String> postcodes);

    void onAddressSaved(int id);

    void onError(int code, String message);

    void onPresenterDetached();
}
