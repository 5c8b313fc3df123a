package com.renletra.geekbuying.page.goods;

import base.core.common.util.DensityUtils;
import base.core.mvp.contract.GoodsListPresenter;
import base.core.mvp.contract.GoodsPagePresenter;
import base.core.mvp.contract.GoodsPageView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.base.GoodsListBaseActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.GridSpacingItemDecoration;
import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.contract.presenter.GoodsListPresenterImpl;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.goods.adapter.GoodsGridAdapter;
import com.renletra.geekbuying.page.goods.adapter.GoodsListAdapter;
import com.renletra.geekbuying.util.BranchTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;

import java.util.ArrayList;

/**
 * One screen for four entry modes chosen by the "type" extra: 1 search, 2 category, 3 warehouse, 4
 * brand.
 */
public class GoodsListActivity extends GoodsListBaseActivity<GoodsEntity2> implements GoodsPageView {

    private GoodsPagePresenter presenter4;

    private void setupRecyclerView() {
        ArrayList<GoodsEntity2> goodsList = new ArrayList<>();
        RecyclerView goodsRecyclerView = getGoodsRecyclerView();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        setGridLayoutManager(gridLayoutManager);
        setListLayoutManager(linearLayoutManager);

        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        goodsRecyclerView.setHasFixedSize(false);
        goodsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        goodsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(this, 1), true));

        GoodsGridAdapter adapter1 = new GoodsGridAdapter(this, goodsList);
        adapter1.setListener(new GoodsGridAdapter.ActionListener() {
            @Override
            public void onCartClick(int position) {
                presenter4.addToCart(position);
            }

            @Override
            public void onSuggestClick(String name) {
                getSearchEditView().setText(name);
                adapter1.setKeyword(name);
                // Unlike the app-only list, the keyword is also passed to the presenter so the
                // next load uses it.
                presenter4.setKeyword(name);
                GoodsListActivity.this.getLoadLayout().setLayoutState(1);
            }
        });

        GoodsListAdapter adapter2 = new GoodsListAdapter(this, goodsList);
        // The initial keyword is read from the presenter, so initPage must set it before this
        // runs.
        adapter2.setKeyword(presenter4.getKeyword());//设置初始化搜索的关键字
        adapter2.setListener(new GoodsGridAdapter.ActionListener() {
            @Override
            public void onCartClick(int position) {
                presenter4.addToCart(position);
            }

            @Override
            public void onSuggestClick(String name) {
                getSearchEditView().setText(name);
                adapter2.setKeyword(name);
                presenter4.setKeyword(name);
                GoodsListActivity.this.getLoadLayout().setLayoutState(1);
            }
        });
        adapter1.setKeyword(presenter4.getKeyword());//设置初始化搜索的关键字

        setListAdapter(adapter2);
        setGridAdapter(adapter1);


        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 1 take the whole row
                int type = adapter1.getItemViewType(position);
                // Must agree with the grid's span count of 2.
                return type == 1 ? 2 : 1;
            }
        });

        goodsRecyclerView.setAdapter(adapter1);
    }

    private void loadData() {
        presenter4.start();
    }

    /**
     * 搜索商品
     */
    public static void startSearch(Context context, String keyword, String showTitle) {
        // Logs the search term as a Branch SEARCH event before opening the screen.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject().setCanonicalIdentifier(keyword);
        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.SEARCH.getName(),branchUniversalObject);//上传事件

        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("title", showTitle);
        bundle.putInt("type", 1);

        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 查看分组
     */
    public static void startCategory(Context context, int categoryId, String title) {
        // Logs the category id and title as a Branch VIEW_ITEMS event.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject().setCanonicalIdentifier(String.valueOf(categoryId)).setTitle(title);
        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.VIEW_ITEMS.getName(),branchUniversalObject);//上传事件

        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_ID", categoryId);
        bundle.putString("title", title);
        bundle.putInt("type", 2);

        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 仓库
     */
    public static void startWarehouse(Context context, String warehouseId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("warehouse_id", warehouseId);
        bundle.putInt("type", 3);

        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 品牌
     */
    public static void startBandList(Context context, String bandName) {

        Bundle bundle = new Bundle();
        bundle.putString("band_name", bandName);
        bundle.putInt("type", 4);

        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(GoodsPagePresenter presenter) {
        this.presenter4 = presenter;
    }

    @Override
    public void initPage() {
        super.initPage();

        Intent intent = getIntent();
        int type = 0;
        String keyword = "";
        int categoryId = -1;
        String warehouse = "";
        String bandName = "";
        String title = "";
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // A bundle without "type" defaults to 1, search; with no extras at all it stays 0.
                type = bundle.getInt("type", 1);
                title = bundle.getString("title");

                keyword = bundle.getString("keyword");
                warehouse = bundle.getString("warehouse_id");

                // -1 means no category, for both a missing key and no extras.
                categoryId = bundle.getInt("CATEGORY_ID", -1);

                bandName = bundle.getString("band_name");
            }
        }
        // All filters are handed to the presenter before setupRecyclerView reads the keyword and
        // before any load starts.
        presenter4.setKeyword(keyword);
        presenter4.setCategoryId(categoryId);
        presenter4.setWarehouseId(warehouse);
        presenter4.setType(type);
        presenter4.setBandName(bandName);

        setupRecyclerView();

        getLoadLayout().setCallback(() -> loadData());

        // type 4 is a brand list, titled by the brand name
        if (type == 4) {
            updateTitleState(false, bandName);
        } else {
            updateTitleState(true, title);
        }
    }


    @Override
    protected GoodsListPresenter createPresenter() {
        return new GoodsListPresenterImpl(this, new GoodsListData());
    }
}
