/*
 * Keeps the state of a paged goods list and asks the search service for one page at a time, adding
 * each answer to the view. start and refreshData go back to page 0, which replaces the list, and
 * loadMore moves one page on, which appends to it. Subclasses supply the request parameters and
 * turn the goods into rows. The filter drawer's choices are stored in the shared GoodsListData as
 * the answer arrives. The drawer's setters change only GoodsListData, so they take effect on the
 * next load. Each callback checks the view first, so answers that arrive after detachView are
 * dropped.
 */
package com.renletra.geekbuying.contract.presenter;

import base.core.mvp.contract.GoodsListPresenter;
import base.core.mvp.contract.GoodsListView;
import lib.base.common.util.ToastUtils;
import lib.shop.app.net.api.CartApi;
import lib.shop.app.net.callback.JsonCallback;

import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.GoodsListTags;
import com.renletra.geekbuying.entities.common.SortEntity;
import com.renletra.geekbuying.entities.response.AddCartEntity;
import com.renletra.geekbuying.entities.response.GoodsListWarehouse;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.SearchIndex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods lists' common work: pages of net.SearchIndex answers (Page from 0, Size 18) in the
 * chosen sort with the filter drawer's choices, held in GoodsListData. The drawer's choices (tags,
 * categories, brands, warehouses) are those of the first answer of a query.
 */
public abstract class GoodsListBasePresenter<T> implements GoodsListPresenter {

    /**
     * Set to null by detachView. Every callback reads it again when it runs instead of holding a
     * copy.
     */
    protected GoodsListView<T> view;
    protected final GoodsListData data;

    protected GoodsListBasePresenter(GoodsListView<T> view, GoodsListData data) {
        this.view = view;
        this.data = data;
        // Starts each presenter with an empty selection map. A LinkedHashMap keeps the keys in the
        // order they were added.
        data.setPsMap(new LinkedHashMap<>());
    }

    /** The request's parameters for the current page, sort and filters. */
    protected abstract Map<String, String> getParams();

    /** The rows the view shows for a page of goods. */
    protected abstract List<T> toRows(List<GoodsEntity2> goods);

    @Override
    public void start() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Always goes back to the first page, so the answer replaces the list through showGoods
        // instead of being appended.
        data.setPage(0);
        load();
    }

    @Override
    public void loadPage(int page) {
        // Callers count pages from 1 and GoodsListData counts from 0, so loadPage(3) stores 2. No
        // request is sent here.
        data.setPage(page - 1);
    }

    @Override
    public boolean hasMore() {
        return data.isLoadMore();
    }

    @Override
    public void loadMore() {
        // The page is advanced before load runs, so getParams builds the request for the new page.
        // A failed request moves it back.
        data.setPage(data.getPage() + 1);
        load();
    }

    private void load() {
        // Captured when the request is sent, so the callbacks act on the page this request was
        // for, even if the stored page changes before the answer arrives.
        final int page = data.getPage();
        new SearchIndex(new SearchIndex.Request(getParams())).send().then((API result) -> {
            SearchIndex.Response response = result.getResponse(SearchIndex.Response.class);
            if (view == null) {
                return Promise.resolve();
            }
            // The drawer's choices are taken only while hasData is false. That is true for the
            // first answer after a new query, and later pages leave the drawer unchanged.
            if (!data.isHasData()) {
                takeFilters(response);
            }
            // More pages exist while the goods up to this page are fewer than the total. With a
            // page size of 18 and a total of 40, page 1 gives 2*18=36<40 (more), and page 2 gives
            // 54<40 (no more).
            data.setLoadMore((page + 1) * data.getSize() < response.total);
            // A missing product list becomes an empty one, so toRows and the view never receive
            // null.
            List<T> rows = toRows(response.products == null ? new ArrayList<>() : response.products);
            if (page == 0) {
                view.showGoods(rows);
            } else {
                view.appendGoods(rows);
            }
            return Promise.resolve();
        }).caught((Error error) -> {
            if (view != null) {
                if (page == 0) {
                    // Only a failed first page shows the error state. A failed later page keeps
                    // the rows already shown.
                    view.showLoadError();
                } else {
                    // Moves the page back to the one before, so the next loadMore asks again for
                    // the page that failed.
                    data.setPage(page - 1);
                    view.finishLoadMore();
                }
            }
            return Promise.resolve();
        });
    }

    /** The drawer's choices from an answer; the next query (e.g. a new keyword) takes them anew. */
    private void takeFilters(SearchIndex.Response response) {
        data.setHasData(true);
        data.setTags(response.tags);
        data.setCategory(response.categories);
        data.setBrand(response.brands);
        data.setWarehouses(response.warehouses);
        // Each warehouse also becomes a drawer tag marked as a warehouse, with its country code as
        // both name and code. Without warehouses the list is empty, not null.
        List<GoodsListTags> warehouseTags = new ArrayList<>();
        if (response.warehouses != null) {
            for (GoodsListWarehouse warehouse : response.warehouses) {
                GoodsListTags tag = new GoodsListTags();
                tag.setName(warehouse.getCountryCode());
                tag.setCode(warehouse.getCountryCode());
                tag.setIcon(warehouse.getIcon());
                tag.setWarehouse(true);
                warehouseTags.add(tag);
            }
        }
        data.setWarehouseTags(warehouseTags);
    }

    @Override
    public void setSortType(int type) {
        data.setSort(type);
    }

    @Override
    public void addToCart(int goodsId) {
        // The id must be stored before getAddCartParams builds the request parameters from it.
        data.setCartId(goodsId);
        CartApi.addItemWithQty(getClass().getSimpleName(), data.getAddCartParams(), new JsonCallback<InfoBaseJson<AddCartEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddCartEntity> answer) {
                BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
                // The global cart count is updated and cached only when both the shared BaseData
                // and the answer's data exist.
                if (baseData != null && answer.getData() != null) {
                    baseData.updateCartNum(answer.getData().getQty());
                    baseData.saveCacheValue();
                }
                // The toast appears even when the view has been detached. Only the view callback
                // needs a view.
                ToastUtils.show(R.string.add_success);
                if (view != null) {
                    view.onAddCartSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public boolean shouldShowCartNum() {
        return true;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void setPriceStart(String price) {
        data.setPriceStar(price);
    }

    @Override
    public void setPriceEnd(String price) {
        data.setPriceEnd(price);
    }

    @Override
    public void setWarehouse(String warehouse) {
        data.setShipFromCountryCode(warehouse);
    }

    @Override
    public List<GoodsListTags> getWarehouseTags() {
        return data.getWarehouseTags();
    }

    @Override
    public Map<String, List<String>> getSelectedTags() {
        return data.getPsMap();
    }

    @Override
    public List<SortEntity> getTags() {
        return data.getTags();
    }

    @Override
    public List<CategoryEntity> getCategories() {
        return data.getCategory();
    }

    @Override
    public List<CategoryEntity> getBrands() {
        return data.getBrand();
    }
}
