/*
 * Pages through the user's coupons of one type. loadCoupons(1) reloads from the first page and
 * replaces the list; any other mode asks for the page after the last one loaded and appends it.
 * The page index and the more flag change only when a page arrives, so a failed next page is asked
 * for again on the next call. Answers after detachView() are dropped and leave the paging state
 * unchanged.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.common.CouponsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.mvp.contract.CouponsContract;
import lib.core.mvp.contract.CouponsListView;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * My coupons of one type, PAGE_SIZE a page; there are more while the last page came back full.
 * Hands itself to the view.
 */
public class CouponsPresenter implements CouponsContract {

    static final int PAGE_SIZE = 10;

    private CouponsListView view;
    /**
     * Sent as the type of every page, so set it before start().
     */
    private int couponsType;
    /**
     * The last page loaded; 0 until the first answer.
     */
    private int pageIndex;
    private boolean hasMore;

    public CouponsPresenter(CouponsListView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setCouponsType(int type) {
        couponsType = type;
    }

    @Override
    public void start() {
        loadCoupons(1);
    }

    @Override
    public boolean hasMoreCoupons() {
        return hasMore;
    }

    @Override
    public void loadCoupons(final int mode) {
        // Example: after page 2 has arrived, mode 2 asks for page 3, while mode 1 always asks for
        // page 1.
        final int page = mode == 1 ? 1 : pageIndex + 1;
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(couponsType));
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        AccountApi.get(ApiUrls.MY_COUPONS_URL, params, new JsonCallback<ArrayBaseJson<CouponsEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<CouponsEntity> data) {
                if (view == null) {
                    return;
                }
                List<CouponsEntity> list = data.getData() == null ? new ArrayList<>() : data.getData();
                pageIndex = page;
                // A full page means there may be more: 10 items sets the flag, 7 clears it. If the
                // last page holds exactly 10 items, one more request returns an empty page.
                hasMore = list.size() >= PAGE_SIZE;
                // The first page replaces the list; later pages add to it.
                if (page == 1) {
                    view.showCoupons(list);
                } else {
                    view.onMoreCouponsLoaded(list);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view == null) {
                    return;
                }
                // A failed first page shows the error state; a failed later page only ends the
                // load-more indicator.
                if (page == 1) {
                    view.showError();
                } else {
                    view.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void detachView() {
        // The view is notified before the reference is dropped.
        if (view != null) {
            view.onPresenterReleased();
        }
        view = null;
    }
}
