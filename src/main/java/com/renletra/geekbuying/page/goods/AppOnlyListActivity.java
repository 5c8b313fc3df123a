/*
 * Shows a goods page that can be drawn as a two-column grid or a one-column list, with data loaded
 * through presenter2, plus a share button in the toolbar. initPage builds the recycler view and
 * both adapters, then registers loadData as the load layout's callback, which calls
 * presenter2.start. Each adapter's listener sends cart clicks to the presenter by position and
 * puts suggestion clicks into the search box and the adapter's keyword.
 */
package com.renletra.geekbuying.page.goods;

import com.renletra.geekbuying.util.DensityUtil;
import base.core.mvp.contract.AppOnlyListView;
import base.core.mvp.contract.GoodsListPresenter;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.GoodsListBaseActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.GridSpacingItemDecoration;
import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.contract.presenter.AppOnlyListPresenter;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.goods.adapter.GoodsGridAdapter;
import com.renletra.geekbuying.page.goods.adapter.GoodsListAdapter;
import com.renletra.geekbuying.util.NetworkUtils;

import java.util.ArrayList;

public class AppOnlyListActivity extends GoodsListBaseActivity<GoodsEntity2> implements AppOnlyListView {

    /**
     * Assigned only in setPresenter; the adapter listeners and loadData dereference it, so it must
     * be set before a cart click or a load callback fires.
     */
    private GoodsListPresenter presenter2;

    private void setupRecyclerView() {
        // One empty list is handed to both adapter constructors below.
        ArrayList<GoodsEntity2> goodsList = new ArrayList<>();
        RecyclerView goodsRecyclerView = getGoodsRecyclerView();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Both managers are registered with the base class, but only the grid manager is installed
        // on the recycler view at this point.
        setGridLayoutManager(gridLayoutManager);
        setListLayoutManager(linearLayoutManager);

        goodsRecyclerView.setLayoutManager(gridLayoutManager);
        goodsRecyclerView.setHasFixedSize(false);
        goodsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The span count of 2 matches the GridLayoutManager's two columns; the 1dp gap is
        // converted to pixels for this screen.
        goodsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(this, 1), true));

        GoodsGridAdapter adapter1 = new GoodsGridAdapter(this, goodsList);
        adapter1.setListener(new GoodsGridAdapter.ActionListener() {
            @Override
            public void onCartClick(int position) {
                presenter2.addToCart(position);
            }

            @Override
            public void onSuggestClick(String name) {
                getSearchEditView().setText(name);
                // Unlike GoodsListActivity, the suggested word is not passed to the presenter
                // here; only the search box and this adapter get it.
                adapter1.setKeyword(name);
                AppOnlyListActivity.this.getLoadLayout().setLayoutState(1);
            }
        });


        GoodsListAdapter adapter2 = new GoodsListAdapter(this, goodsList);
        adapter2.setListener(new GoodsGridAdapter.ActionListener() {
            @Override
            public void onCartClick(int position) {
                presenter2.addToCart(position);
            }

            @Override
            public void onSuggestClick(String name) {
                getSearchEditView().setText(name);
                adapter2.setKeyword(name);
                AppOnlyListActivity.this.getLoadLayout().setLayoutState(1);
            }
        });

        setListAdapter(adapter2);
        setGridAdapter(adapter1);


        // Span sizes are read from the grid adapter. Example: an item of view type 1 returns 2 and
        // fills both columns, and any other type returns 1, so two such items share a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 1 take the whole row
                int type = adapter1.getItemViewType(position);
                return type == 1 ? 2 : 1;
            }
        });

        // The grid adapter is attached first to match the grid manager installed above.
        goodsRecyclerView.setAdapter(adapter1);
    }

    private void loadData() {
        presenter2.start();
    }

    @Override
    public void setPresenter(GoodsListPresenter presenter) {
        this.presenter2 = presenter;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getShareButton().setVisibility(View.VISIBLE);
        getShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the app_only string as text, with an empty string as the last argument.
                NetworkUtils.shareText(AppOnlyListActivity.this, getString(R.string.app_only), "");
            }
        });
    }

    @Override
    public void initPage() {
        super.initPage();
        // The adapters are built before the load callback is registered below, and loadData then
        // only calls presenter2.start.
        setupRecyclerView();
        getLoadLayout().setCallback(() -> loadData());

        updateTitleState(false, getString(R.string.app_only));
    }

    @Override
    protected GoodsListPresenter createPresenter() {
        return new AppOnlyListPresenter(this, new GoodsListData());
    }
}
