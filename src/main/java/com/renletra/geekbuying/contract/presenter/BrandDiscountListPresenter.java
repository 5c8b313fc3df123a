/*
 * Lists one brand's goods on sale through GoodsListBasePresenter, wrapping each product as a
 * discount card row. setBandName stores the brand in the shared GoodsListData, and getParams reads
 * it each time a request is built.
 */
package com.renletra.geekbuying.contract.presenter;

import base.core.mvp.contract.BrandDiscountPresenter;
import base.core.mvp.contract.BrandDiscountView;

import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.entities.common.BandDiscountEntity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One brand's goods on sale (Brands + OnSale), each as a discount card row (type 2). */
public class BrandDiscountListPresenter extends GoodsListBasePresenter<BandDiscountEntity> implements BrandDiscountPresenter {

    public BrandDiscountListPresenter(BrandDiscountView view, GoodsListData data) {
        super(view, data);
        view.setPresenter(this);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = data.getSearchParams();
        // A brand chosen in the filters wins; the stored brand name is used only when no Brands
        // key is set.
        if (!params.containsKey("Brands")) {
            params.put("Brands", data.getBandName());
        }
        // Put after the filters, so OnSale is always "true".
        params.put("OnSale", "true");
        return params;
    }

    @Override
    protected List<BandDiscountEntity> toRows(List<GoodsEntity2> goods) {
        List<BandDiscountEntity> rows = new ArrayList<>();
        for (GoodsEntity2 entity : goods) {
            // One row per product, in the server's order, each with row type 2.
            rows.add(new BandDiscountEntity(2, entity));
        }
        return rows;
    }

    @Override
    public void setBandName(String bandName) {
        data.setBandName(bandName);
    }
}
