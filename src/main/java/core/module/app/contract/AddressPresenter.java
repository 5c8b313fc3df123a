/*
 * Contract for the add/edit address presenter; results go to AddressView. It loads an address by
 * id, checks a country's regions and suggests cities and postcodes. Each loadRegions mode answers
 * through its own AddressView callback: mode 1 through onRegionsEmptyState, mode 2 through
 * onRegionsLoaded and mode 3 through onSubmitResult.
 */
package core.module.app.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The add / edit address form's presenter. */
public interface AddressPresenter {

    /** Loads the address named by setAddressId. */
    void start();

    boolean isQuickPay();

    void setQuickPay(boolean quickPay);

    /** 0 for a new address. */
    void setAddressId(int addressId);

    int getAddressId();

    void setProvince(String province);

    /** The form's fields as the server takes them. */
    void setParams(Map<String, String> params);

    void setEmail(String email);

    void setAddressEntity(AddressEntity address);

    Serializable getAddressEntity();

    /** mode 1: after a country change, 2: the state field tapped, 3: the submit check. */
    void loadRegions(String countryCode, int mode);

    List<CountryRegionsEntity> getRegions();

    void setCity(String city);

    void searchCities(String countryCode, String regionId, String keyword);

    void searchPostcodes(String countryCode, String regionId, String keyword);

    void saveAddress();

    void detachView();
}
