/*
 * Pages through the wish list with an offset kept in WishListData. A first load resets it to zero,
 * each answer moves it on by the rows received, and onRemoved pulls it back by one. The view is
 * told whether the page was a first load or a next one, so it can replace or extend its list.
 */
package com.renletra.geekbuying.presenter;

import com.renletra.geekbuying.contract.data.WishListData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.common.WishListEntity;
import com.renletra.geekbuying.presenter.view.WishListView;

import java.util.ArrayList;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The wish list, newest first, a page (WishListData's size) at a time: lastVal counts the wishes
 * shown, and there are more while the last page came back full.
 */
public class WishListPresenter {

    private final WishListView view;
    private final WishListData data = new WishListData();

    public WishListPresenter(WishListView view) {
        this.view = view;
    }

    /** The first page (more false) or the next one. */
    public void loadWishList(final boolean more) {
        if (!more) {
            // Reset before getParams is read, so the first page is requested from offset 0.
            data.setLastVal(0);
        }
        AccountApi.get(ApiUrls.WISH_LIST_URL, data.getParams(), new JsonCallback<ArrayBaseJson<WishListEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<WishListEntity> answer) {
                // A missing list counts as empty: the offset stays where it was and loadMore turns
                // false.
                List<WishListEntity> list = answer.getData() == null ? new ArrayList<>() : answer.getData();
                data.setLastVal(data.getLastVal() + list.size());
                // A page at least as large as the page size counts as full. Example: with size 20,
                // a first load of 20 rows sets lastVal 20 and loadMore true; a next page of 7
                // gives 27 and false.
                data.setLoadMore(list.size() >= data.getSize());
                view.showWishList(list, more);
            }

            @Override
            protected void onFailure(String message) {
                view.onWishListError(message, more);
            }
        });
    }

    public boolean hasMore() {
        return data.hasLoadMore();
    }

    /** A shown wish was removed: the next page starts one earlier. */
    public void onRemoved() {
        // Stops the next page from skipping the wish that moves up into the gap, and never goes
        // below 0.
        data.setLastVal(Math.max(0, data.getLastVal() - 1));
    }
}
