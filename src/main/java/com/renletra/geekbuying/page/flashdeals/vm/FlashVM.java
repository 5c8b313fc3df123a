/*
 * Backs the flash-deals screen: loadDeals stores a FlashDeals request and publishes the response
 * in a LiveData, while addWish and removeWish change the wishlist on the server. Failures reach
 * the inherited callback as code 1 for loading deals and code 2 for adding a wish; removal
 * failures are dropped. A wish change that succeeds invalidates the "load_control"/"account_info"
 * entry through EventTracker.
 */
package com.renletra.geekbuying.page.flashdeals.vm;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.base.viewmodel.BaseViewModel;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.AddWish;
import com.renletra.geekbuying.net.DeleteWish;
import com.renletra.geekbuying.net.FlashDeals;
import com.renletra.geekbuying.util.BranchTracker;
import com.renletra.geekbuying.util.EventTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;

import java.util.HashMap;
import java.util.Map;

public class FlashVM extends BaseViewModel {

    private final MutableLiveData<FlashDeals.Response> deals = new MutableLiveData<>();
    /**
     * Set by loadDeals and read by fetchDeals, so it must be assigned before any fetch.
     */
    private FlashDeals.Request request;

    private void fetchDeals() {
        new FlashDeals(request).send().then(new Promise.Task<API, FlashDeals.Response>() {
            @Override
            public Promise<FlashDeals.Response> run(API result) {
                return Promise.resolve(result.getResponse(FlashDeals.Response.class));
            }
        }).then(new Promise.Task<FlashDeals.Response, Void>() {
            @Override
            public Promise<Void> run(FlashDeals.Response data) {
                deals.setValue(data);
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

    public void addWish(long prodID) {
        // The add-to-wishlist event is tracked with the product id as SKU before the request is
        // sent, so it is recorded even when the server later refuses.
        BranchUniversalObject universalObject = new BranchUniversalObject()
                .setContentMetadata(new ContentMetadata()
                        .setSku(String.valueOf(prodID))
                        .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT));
        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.ADD_TO_WISHLIST.getName(), universalObject);

        Map<String, String> map = new HashMap<>();
        map.put("productId", String.valueOf(prodID));
        new AddWish(new AddWish.Request(map)).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API result) {
                AddWish.Response response = result.getResponse(AddWish.Response.class);
                // A reply whose isSuccess is false is handled like a network failure, and both
                // report code 2.
                if (response.isSuccess) {
                    EventTracker.invalidate("load_control", "account_info");
                } else {
                    callback.onError(2);
                }
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error input) {
                callback.onError(2);
                return Promise.resolve();
            }
        });
    }

    /**
     * Takes the wish record id as an int, not the product id that addWish takes as a long.
     */
    public void removeWish(int wishId) {
        new DeleteWish(wishId).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API result) {
                // Any reply counts as success here because the response body is not read, unlike
                // in addWish.
                EventTracker.invalidate("load_control", "account_info");
                return Promise.resolve();
            }
        }).caught(new Promise.Task<Error, Void>() {
            @NonNull
            @Override
            public Promise<Void> run(Error input) {
                //暂不处理
                return Promise.resolve();
            }
        });

    }

    /**
     * The mutable LiveData is exposed directly, the same object that fetchDeals sets.
     */
    public MutableLiveData<FlashDeals.Response> getDeals() {
        return deals;
    }

    public void loadDeals(Map<String, String> map) {
        request = new FlashDeals.Request(map);
        fetchDeals();
    }

}
