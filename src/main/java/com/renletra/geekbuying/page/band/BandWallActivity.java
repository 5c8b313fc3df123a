/*
 * Builds the brand wall: a vertical brand list decorated by a SuspensionDecoration with an
 * IndexBar beside it, plus a horizontal strip of hot brands, both supplied by a WallPresenter. The
 * presenter delivers the list through showBandList, which swaps the beans reference and pushes it
 * to the index bar, the adapter and the decoration. Hot brands arrive separately through
 * showHotBands. Tapping a brand opens BandGoodsRecommendActivity with its name, and scrolling
 * passes a letter from the first fully visible entry to indexBar.setUp.
 */
package com.renletra.geekbuying.page.band;

import lib.base.common.util.CollectionUtils;
import lib.base.app.contract.WallPresenter;
import lib.base.app.contract.WallView;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.BandWallPresenter;
import com.renletra.geekbuying.entities.response.BandBean;
import com.renletra.geekbuying.entities.response.BandWallBean;
import com.renletra.geekbuying.entities.response.BandWallEntity;
import com.renletra.geekbuying.page.band.adapter.BandWallAdapter;
import com.renletra.geekbuying.page.band.adapter.GoodsDiscountRecommendsAdapter;
import com.renletra.geekbuying.widget.indexview.suspension.SuspensionDecoration;
import com.renletra.geekbuying.widget.indexview.widget.IndexBar;

import java.util.ArrayList;
import java.util.List;

public class BandWallActivity extends WhiteBaseActivity implements WallView {

    private RecyclerView listView;
    private RecyclerView hotView;
    private BandWallAdapter wallAdapter;
    private IndexBar indexBar;
    private TextView sideBarHint;
    private SuspensionDecoration suspensionDecoration;
    private LinearLayoutManager layoutManager;
    /**
     * This is the current brand list. The scroll listener indexes it by adapter position, so it
     * must stay the same list that refreshViews handed to the adapter.
     */
    private List<BandWallBean> beans;
    private GoodsDiscountRecommendsAdapter hotAdapter;

    @Override
    protected void initData() {
        new BandWallPresenter(this);

        // The adapter and the decoration share this empty list until the first showBandList
        // replaces it.
        beans = new ArrayList<>();
        wallAdapter = new BandWallAdapter(this, beans);
        wallAdapter.setListener(bean -> openBrand(bean));
        listView.setAdapter(wallAdapter);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        suspensionDecoration = new SuspensionDecoration(this, beans, R.dimen.padding_10);
        listView.addItemDecoration(suspensionDecoration);

        hotAdapter = new GoodsDiscountRecommendsAdapter(this, new ArrayList<>());
        hotView.setAdapter(hotAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotView.setLayoutManager(linearLayoutManager);

        // Loading starts from this callback, which calls presenter.start; presenter is set only
        // through setPresenter.
        getLoadLayout().setCallback(() -> requestData());

        setTitle(R.string.brands_wall);
    }

    private void requestData() {
        presenter.start();
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.rv_content);
        hotView = findViewById(R.id.rv_hot);
        indexBar = findViewById(R.id.index_bar);
        sideBarHint = findViewById(R.id.tv_side_bar_hint);
    }

    @Override
    protected void initListeners() {
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // first completely visible item position
                int firstVisiblePosition = ((LinearLayoutManager) listView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                // Position 0, and -1 when no item is fully visible, fall back to "A". Positions
                // above 0 take the first character of that entry's title.
                if (firstVisiblePosition > 0) {
                    BandWallBean name = beans.get(firstVisiblePosition);
                    String title = name.getTitle();
                    if (title != null && !title.isEmpty()) {
                        // A null or empty title is skipped.
                        String letter = String.valueOf(title.charAt(0));
                        indexBar.setUp(letter);
                    }
                } else {
                    indexBar.setUp("A");
                }
            }
        });
    }

    private void openBrand(BandBean bean) {
        BandGoodsRecommendActivity.start(this, bean.getName());
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_band_wall);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void showError(String message) {
        // Only switches the load layout to state 3.
        getLoadLayout().setLayoutState(3);
    }

    private WallPresenter presenter;

    @Override
    public void setPresenter(WallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBandList(List<BandWallBean> data) {
        // The new list replaces the reference rather than being copied into the old one, so
        // refreshViews must hand it to every consumer again.
        beans = data;
        refreshViews();
    }

    private void refreshViews() {
        indexBar.setHintTextView(sideBarHint)
                .setNeedRealIndex(false)
                .setLayoutManager(layoutManager)    //设置RecyclerView的LayoutManager
                .setSourceData(beans)
                .invalidate();

        wallAdapter.setData(beans);
        suspensionDecoration.setData(beans);
    }


    @Override
    public void showHotBands(BandWallEntity bandWallEntity) {

        // State 2 is set first, so the content shows even when there are no hot brands. A null
        // entity or an empty hot list leaves the strip unchanged.
        getLoadLayout().setLayoutState(2);

        if (bandWallEntity == null || CollectionUtils.isEmpty(bandWallEntity.getHot())) {
            return;
        }

        hotAdapter.setData(bandWallEntity.getHot());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
