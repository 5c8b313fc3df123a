/*
 * Chooses the search request for the goods list from the list type and passes the goods through
 * unchanged as rows. The keyword, category, warehouse, brand name and type are stored for
 * getParams to read on the next load. A change of keyword also clears hasData, so the next answer
 * reloads the drawer's choices.
 */
package com.renletra.geekbuying.contract.presenter;

import base.core.mvp.contract.GoodsPagePresenter;
import base.core.mvp.contract.GoodsPageView;

import android.text.TextUtils;

import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.List;
import java.util.Map;

/**
 * The goods list by type: 1 keyword, 2 category, 3 warehouse (Wcc), 4 brand (Brands, unless a
 * brand is chosen in the drawer); 0 (no extras) lists every goods.
 */
public class GoodsListPresenterImpl extends GoodsListBasePresenter<GoodsEntity2> implements GoodsPagePresenter {

    private int type;

    public GoodsListPresenterImpl(GoodsPageView view, GoodsListData data) {
        super(view, data);
        view.setPresenter(this);
    }

    @Override
    protected Map<String, String> getParams() {
        // The warehouse list uses its own parameter set, so the keyword, category and brand extras
        // are not added to it.
        if (type == 3) {
            return data.getSearchWarehouseParams();
        }
        Map<String, String> params = data.getSearchParams();
        // With type 4 and no brand chosen in the drawer, Brands is the list's own brand name. A
        // brand the drawer has already put in the parameters takes its place.
        if (type == 4 && !params.containsKey("Brands")) {
            params.put("Brands", data.getBandName());
        }
        return params;
    }

    @Override
    protected List<GoodsEntity2> toRows(List<GoodsEntity2> goods) {
        return goods;
    }

    @Override
    public void setKeyword(String keyword) {
        // TextUtils.equals treats two nulls as equal. Setting the same keyword again keeps the
        // drawer's choices, and a different one makes the next answer fill them again.
        if (!TextUtils.equals(keyword, data.getKeyWord())) {
            data.setHasData(false);
        }
        data.setKeyWord(keyword);
    }

    @Override
    public String getKeyword() {
        return data.getKeyWord();
    }

    @Override
    public void setCategoryId(int categoryId) {
        data.setAdCid(categoryId);
    }

    @Override
    public void setWarehouseId(String warehouseId) {
        data.setWarehouse(warehouseId);
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setBandName(String bandName) {
        data.setBandName(bandName);
    }
}
