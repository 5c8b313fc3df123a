/*
 * Loads discounted goods through SearchDiscount into two separate LiveData streams, so observers
 * can tell the default listing from keyword search results. Each call sends a request, reads the
 * API result as SearchDiscount.Response and sets it on its stream. Any failure reports error code
 * 1 through the inherited callback.
 */
package com.renletra.geekbuying.page.flashdeals.vm;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.base.viewmodel.BaseViewModel;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.SearchDiscount;

import java.util.Map;

public class FlashCategoryVM extends BaseViewModel {

    /**
     * Holds the request built by the last loadDefaults; fetchDefault reads it and takes no
     * arguments, so it must be set first.
     */
    private SearchDiscount.Request request;

    private final MutableLiveData<SearchDiscount.Response> defaultDiscounts = new MutableLiveData<>();
    private final MutableLiveData<SearchDiscount.Response> searchDiscounts = new MutableLiveData<>();

    private void fetchDefault() {
        new SearchDiscount(request).send().then(new Promise.Task<API, SearchDiscount.Response>() {
            @Override
            public Promise<SearchDiscount.Response> run(API result) {
                return Promise.resolve(result.getResponse(SearchDiscount.Response.class));
            }
        }).then(new Promise.Task<SearchDiscount.Response, Void>() {
            @Override
            public Promise<Void> run(SearchDiscount.Response data) {
                defaultDiscounts.setValue(data);
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error input) {
                // Both flows report the same code 1, so the code alone does not say whether the
                // defaults or a search failed.
                callback.onError(1);
                return Promise.resolve();
            }
        });
    }

    public void search(Map<String, String> map) {
        // A new request is built on each call and not stored, so a search leaves the default
        // request untouched.
        new SearchDiscount(new SearchDiscount.Request(map)).send().then(new Promise.Task<API, SearchDiscount.Response>() {
            @Override
            public Promise<SearchDiscount.Response> run(API result) {
                return Promise.resolve(result.getResponse(SearchDiscount.Response.class));
            }
        }).then(new Promise.Task<SearchDiscount.Response, Void>() {
            @Override
            public Promise<Void> run(SearchDiscount.Response data) {
                searchDiscounts.setValue(data);
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error input) {
                callback.onError(1);
                return Promise.resolve();
            }
        });
    }


    /**
     * The mutable LiveData itself is returned, so callers can also set values on it.
     */
    public MutableLiveData<SearchDiscount.Response> getSearchResults() {
        return searchDiscounts;
    }

    public MutableLiveData<SearchDiscount.Response> getDefaultResults() {
        return defaultDiscounts;
    }

    public void loadDefaults(Map<String, String> searchKw) {
        // The request is stored before fetching because fetchDefault reads it from this field.
        request = new SearchDiscount.Request(searchKw);
        fetchDefault();
    }
}
