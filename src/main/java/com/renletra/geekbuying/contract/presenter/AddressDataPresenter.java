/*
 * Drives the add / edit address form. start loads the saved address by id, or gives the view an
 * empty entity for an unsaved quick-pay address. loadRegions then fetches the country's regions,
 * and the city and postcode searches feed suggestion lists as the user types. EditAddressData
 * holds the form state that the calls share: the setters fill it, start and loadRegions store what
 * the server returns, and saveAddress posts its params. Every callback checks the view for null,
 * because detachView clears it while requests may still be running. Call setAddressId and
 * setQuickPay before start, since start reads both.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.EditAddressData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.net.API;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import core.module.app.contract.AddressPresenter;
import core.module.app.contract.AddressView;
import lib.common.base.log.Logger;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The add / edit address form: loads the address being edited, the country's regions (states),
 * city and postcode suggestions, and saves the form (address id 0 adds a new one).
 */
public class AddressDataPresenter implements AddressPresenter {

    /**
     * Used only to tag the debug logs written when a city or postcode search fails.
     */
    private static final String TAG = AddressDataPresenter.class.getSimpleName();

    /**
     * Not final because detachView sets it to null; after that every callback drops its result.
     */
    private AddressView view;
    /**
     * Created once per presenter and shared by every request's callback, so values stored by one
     * call are seen by the next, such as the city that searchPostcodes reads.
     */
    private final EditAddressData data = new EditAddressData();

    public AddressDataPresenter(AddressView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Only a quick-pay address with id 0 skips the request; a quick-pay address with a nonzero
        // id is fetched like any other.
        if (data.isQuickPay() && data.getAddressId() == 0) {
            // a quick-pay address has no saved copy: the form takes the one its caller passed
            view.onAddressLoaded(new AddressEntity());
            return;
        }
        // Locale.US keeps the id's digits ASCII; under some default locales String.format would
        // write native digits into the URL.
        String url = ApiUrls.getBaseUrl() + String.format(Locale.US, ApiUrls.ADDRESS_DETAIL_URL, data.getAddressId());
        API.enqueue(API.service().get(url, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<AddressEntity>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<AddressEntity> answer) {
                        // Once the view is detached, the loaded address is not stored either, and
                        // regions are not requested.
                        if (view == null) {
                            return;
                        }
                        AddressEntity address = answer.getData();
                        // A successful answer with no data is shown as a data error rather than as
                        // an empty form.
                        if (address == null) {
                            view.onDataError();
                            return;
                        }
                        // The address is stored before the view sees it, so getAddressEntity
                        // returns the loaded copy from here on.
                        data.setPayEntity(address);
                        data.setOldCity(address.getCity());
                        view.onAddressLoaded(address);
                        // Mode 1 only tells the view whether the address's country has regions;
                        // the regions list itself is kept in data.
                        loadRegions(address.getCountryCode(), 1);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            // Both error callbacks get code 0 and the same message: one for the
                            // load state, one for the general error display.
                            view.onLoadError(0, message);
                            view.onError(0, message);
                        }
                    }
                });
    }

    @Override
    public boolean isQuickPay() {
        return data.isQuickPay();
    }

    @Override
    public void setQuickPay(boolean quickPay) {
        data.setQuickPay(quickPay);
    }

    @Override
    public void setAddressId(int addressId) {
        data.setAddressId(addressId);
    }

    @Override
    public int getAddressId() {
        return data.getAddressId();
    }

    @Override
    public void setProvince(String province) {
        data.setState(province);
    }

    @Override
    public void setParams(Map<String, String> params) {
        data.setParams(params);
    }

    @Override
    public void setEmail(String email) {
        data.setEmail(email);
    }

    @Override
    public void setAddressEntity(AddressEntity address) {
        data.setPayEntity(address);
    }

    /**
     * Returns whatever start or setAddressEntity stored last; null before either has run.
     */
    @Override
    public Serializable getAddressEntity() {
        return data.getPayEntity();
    }

    /**
     * mode picks what the view gets: 1 a has-regions flag, 2 the list, and any other value a check
     * of the entered state. Example in the check mode: regions [Texas, Ohio] and state " texas "
     * match after trim and a case-insensitive compare, so onSubmitResult(true); a country with no
     * regions always passes.
     */
    @Override
    public void loadRegions(final String countryCode, final int mode) {
        Map<String, String> params = new HashMap<>();
        // A null country code is sent as an empty string, so the request always carries the key.
        params.put("countryCode", countryCode == null ? "" : countryCode);
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.ADDRESS_REGIONS_URL, params,
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<CountryRegionsEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<CountryRegionsEntity> answer) {
                // A null list is replaced by an empty one, so the isEmpty calls and the loop below
                // need no null check.
                List<CountryRegionsEntity> regions = answer.getData() == null ? new ArrayList<>() : answer.getData();
                // Stored before the view check, so getRegions sees the new regions even after
                // detachView.
                data.setList(regions);
                data.setCountryCode(countryCode);
                if (view == null) {
                    return;
                }
                if (mode == 1) {
                    // True when the country has at least one region.
                    view.onRegionsEmptyState(!regions.isEmpty());
                } else if (mode == 2) {
                    view.onRegionsLoaded(regions);
                } else {
                    // The empty check comes first, so isRegion is reached only when the country
                    // has regions.
                    view.onSubmitResult(regions.isEmpty() || isRegion(regions, data.getState()));
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onError(0, message);
                }
            }
        });
    }

    /** Whether the state typed or picked is one of the country's regions. */
    private static boolean isRegion(List<CountryRegionsEntity> regions, String state) {
        // A linear scan that stops at the first region whose name matches.
        for (CountryRegionsEntity region : regions) {
            // Only the state is trimmed; region names are compared as the server sent them,
            // ignoring case.
            if (region.getName().equalsIgnoreCase(state.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<CountryRegionsEntity> getRegions() {
        // Never returns null: before any regions load it gives a new empty list.
        return data.getList() == null ? new ArrayList<>() : data.getList();
    }

    @Override
    public void setCity(String city) {
        data.setCity(city);
    }

    /**
     * A failed search is only logged; the view keeps its current suggestions and sees no error.
     */
    @Override
    public void searchCities(String countryCode, String regionId, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", countryCode == null ? "" : countryCode);
        params.put("regionId", regionId == null ? "" : regionId);
        params.put("keyword", keyword == null ? "" : keyword);
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.ADDRESS_CITIES_URL, params,
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<String>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<String> answer) {
                if (view != null) {
                    view.onCitySuggestions(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                Logger.d(TAG, "cities: " + message);
            }
        });
    }

    @Override
    public void searchPostcodes(String countryCode, String regionId, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", countryCode == null ? "" : countryCode);
        params.put("regionId", regionId == null ? "" : regionId);
        // The city comes from the last setCity call, not from an argument, so call setCity before
        // searching postcodes.
        params.put("city", data.getCity());
        params.put("keyword", keyword == null ? "" : keyword);
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.ADDRESS_POSTCODES_URL, params,
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<String>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<String> answer) {
                if (view != null) {
                    view.onPostcodeSuggestions(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                Logger.d(TAG, "postcodes: " + message);
            }
        });
    }

    @Override
    public void saveAddress() {
        // Copies the form params, so adding addressId does not change the map held in data; null
        // params give a map holding only addressId.
        Map<String, String> params = new HashMap<>(data.getParams() == null ? new HashMap<>() : data.getParams());
        // Put after the copy, so it replaces any addressId key the form params already held.
        params.put("addressId", String.valueOf(data.getAddressId()));
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.ADDRESS_SAVE_URL, params,
                RequestHeaders.commonHeaders()), new JsonCallback<InfoBaseJson<Integer>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Integer> answer) {
                // Marked saved before the view check, so the flag is set even if the view was
                // detached meanwhile.
                data.setSaved(true);
                if (view != null) {
                    // A null id in the answer is passed to the view as 0.
                    view.onAddressSaved(answer.getData() == null ? 0 : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onError(0, message);
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (view != null) {
            // The view is told before the reference is dropped; after this line every pending
            // callback skips the view.
            view.onPresenterDetached();
        }
        view = null;
    }
}
