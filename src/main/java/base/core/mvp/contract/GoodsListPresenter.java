/*
 * Shared contract for paged goods lists: the view calls start or refreshData for page one and
 * hasMore and loadMore for later pages, while the sort, price, warehouse and tag setters change
 * what the following loads ask for; the getters feed the filter drawer.
 */
package base.core.mvp.contract;

import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.entities.common.GoodsListTags;
import com.renletra.geekbuying.entities.common.SortEntity;

import java.util.List;
import java.util.Map;

/**
 * A goods list screen's presenter: pages of goods, their sort order and the filter drawer's state
 * (tags, categories, brands, ship-from warehouse, price range).
 */
public interface GoodsListPresenter {

    /** Loads the first page (the load layout's first show and every retry). */
    void start();

    /** Loads the first page again with the current sort and filters. */
    void refreshData();

    /** The page that the next load asks for, counted from 1. */
    void loadPage(int page);

    boolean hasMore();

    void loadMore();

    /** 1 best selling, 2 price high to low, 3 price low to high, 4 newest. */
    void setSortType(int type);

    /**
     * Success comes back through GoodsListView.onAddCartSuccess.
     */
    void addToCart(int goodsId);

    boolean shouldShowCartNum();

    void detachView();

    void setPriceStart(String price);

    void setPriceEnd(String price);

    /** The ship-from warehouse's country code ("" for any). */
    void setWarehouse(String warehouse);

    List<GoodsListTags> getWarehouseTags();

    /** Tag group name → the codes chosen in it; the filter drawer edits this map in place. */
    Map<String, List<String>> getSelectedTags();

    /**
     * The tag groups the drawer shows; getSelectedTags holds the codes chosen within them.
     */
    List<SortEntity> getTags();

    List<CategoryEntity> getCategories();

    List<CategoryEntity> getBrands();
}
