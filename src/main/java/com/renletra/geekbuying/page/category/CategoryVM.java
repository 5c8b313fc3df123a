/*
 * Runs the category screens' network calls and hands the results to observers. Plain searches go
 * to searchResult and filtered searches to filterResult, each parsed from the SearchIndex reply.
 * Failures go through the inherited callback: code 1 for searches, code 2 for failed wishlist
 * additions, and nothing for failed removals. Callers must therefore set the callback before
 * sending search or add requests. Successful wishlist changes call EventTracker.invalidate for
 * "load_control" and "account_info".
 */
package com.renletra.geekbuying.page.category;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.base.viewmodel.BaseViewModel;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.AddWish;
import com.renletra.geekbuying.net.DeleteWish;
import com.renletra.geekbuying.net.SearchIndex;
import com.renletra.geekbuying.util.BranchTracker;
import com.renletra.geekbuying.util.EventTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;

import java.util.HashMap;
import java.util.Map;

public class CategoryVM extends BaseViewModel {

    /**
     * Receives loadSearch replies. The activity and each page observe their own view model
     * instance.
     */
    private final MutableLiveData<SearchIndex.Response> searchResult = new MutableLiveData<>();
    /**
     * Receives loadFilteredSearch replies, so a filtered reply never reaches the plain search
     * observer.
     */
    private final MutableLiveData<SearchIndex.Response> filterResult = new MutableLiveData<>();
    /**
     * Built by the latest loadSearch and sent by fetchSearchResults.
     */
    private SearchIndex.Request request;

    private void fetchSearchResults()  {
        new SearchIndex(request)
        .send()
        .then(new Promise.Task<API, SearchIndex.Response>() {
            @Override
            public Promise<SearchIndex.Response> run(API data) {
                // Parses the raw API reply into the search response type.
                return Promise.resolve(data.getResponse(SearchIndex.Response.class));
            }
        })
        .then(new Promise.Task<SearchIndex.Response, Void>() {
            @Override
            public Promise<Void> run(SearchIndex.Response data) {
                searchResult.setValue(data);
                return Promise.resolve();
            }
        })
        .caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error error) {
                // Failures in the chain above are reported as code 1, which the page handles by
                // ending its gesture and rolling back a load more.
                callback.onError(1);
                return Promise.resolve();
            }
        });
    }

    /**
     * The Branch add-to-wishlist event carries the product id as its SKU and is logged before the
     * request is sent, so it is recorded even if the request then fails.
     */
    public void addToWishlist(long productId) {
        BranchUniversalObject buo = new BranchUniversalObject()
        .setContentMetadata(new ContentMetadata()
                .setSku(String.valueOf(productId))
                .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT));
        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.ADD_TO_WISHLIST.getName(), buo);
        Map<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        new AddWish(new AddWish.Request(params))
        .send()
        .then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API data) {
                AddWish.Response response = data.getResponse(AddWish.Response.class);
                // A reply whose isSuccess is false is reported with code 2, just like a network
                // failure, so the page reverts its optimistic change.
                if (response.isSuccess) {
                    EventTracker.invalidate("load_control", "account_info");
                } else {
                    callback.onError(2);
                }
                return Promise.resolve();
            }
        })
        .caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error error) {
                callback.onError(2);
                return Promise.resolve();
            }
        });
    }

    /**
     * Errors are swallowed here, so a failed removal still leaves the page showing the item as not
     * wished.
     */
    public void removeFromWishlist(int wishId) {
        new DeleteWish(wishId)
        .send()
        .then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API data) {
                EventTracker.invalidate("load_control", "account_info");
                return Promise.resolve();
            }
        })
        .caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error error) {
                return Promise.resolve();
            }
        });
    }

    /**
     * Builds its own request instead of storing it in the field, and delivers the reply to
     * filterResult.
     */
    public void loadFilteredSearch(Map<String, String> params) {
        new SearchIndex(new SearchIndex.Request(params))
        .send()
        .then(new Promise.Task<API, SearchIndex.Response>() {
            @Override
            public Promise<SearchIndex.Response> run(API data) {
                return Promise.resolve(data.getResponse(SearchIndex.Response.class));
            }
        })
        .then(new Promise.Task<SearchIndex.Response, Void>() {
            @Override
            public Promise<Void> run(SearchIndex.Response data) {
                filterResult.setValue(data);
                return Promise.resolve();
            }
        })
        .caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error error) {
              callback.onError(1);
              return Promise.resolve();
            }
        });
    }

    public MutableLiveData<SearchIndex.Response> getFilterResult() {
        return filterResult;
    }

    public MutableLiveData<SearchIndex.Response> getSearchResult() {
        return searchResult;
    }

    /**
     * Replaces the stored request with one built from params and sends it at once.
     */
    public void loadSearch(Map<String, String> params) {
        request = new SearchIndex.Request(params);
        fetchSearchResults();
    }
}
