/*
 * Lists the app-only goods through GoodsListBasePresenter: the search params plus AppOnly=true,
 * with the goods passed on unchanged as rows.
 */
package com.renletra.geekbuying.contract.presenter;

import base.core.mvp.contract.AppOnlyListView;

import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.List;
import java.util.Map;

/** The goods sold in the app only (AppOnly), with the drawer's filters. */
public class AppOnlyListPresenter extends GoodsListBasePresenter<GoodsEntity2> {

    public AppOnlyListPresenter(AppOnlyListView view, GoodsListData data) {
        super(view, data);
        view.setPresenter(this);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = data.getSearchParams();
        // Put after the filters, so AppOnly is always "true" whatever the search params held.
        params.put("AppOnly", "true");
        return params;
    }

    @Override
    protected List<GoodsEntity2> toRows(List<GoodsEntity2> goods) {
        // No conversion: each product is its own row.
        return goods;
    }
}
