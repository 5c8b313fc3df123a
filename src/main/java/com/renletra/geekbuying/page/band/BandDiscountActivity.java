/*
 * Displays a vertical list of brand discount entries supplied by a DiscountPresenter. initData
 * wires the adapter and spacing, creates BandDiscountPresenter with this view, and hooks the load
 * layout's callback to presenter.loadData. Results arrive through showGoods or showError, each of
 * which also switches the load layout state. The presenter reference is stored only through
 * setPresenter and is detached in onDestroy.
 */
package com.renletra.geekbuying.page.band;

import com.renletra.geekbuying.util.DensityUtil;
import lib.base.common.util.ToastUtils;
import lib.base.app.contract.DiscountPresenter;
import lib.base.app.contract.DiscountView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.BandDiscountPresenter;
import com.renletra.geekbuying.entities.common.BandDiscountEntity;
import com.renletra.geekbuying.page.band.adapter.GoodsDiscountAdapter;

import java.util.ArrayList;
import java.util.List;

public class BandDiscountActivity extends WhiteBaseActivity implements DiscountView {


    private RecyclerView recyclerView;
    private GoodsDiscountAdapter adapter;

    @Override
    protected void initData() {
        // Uses recyclerView, so initViews must already have run.
        adapter = new GoodsDiscountAdapter(this, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Ten dp converted to pixels is applied below, left and right of every item. No top offset
        // is set, so the gap between rows comes from the bottom offsets alone.
        final int spacing = DensityUtil.dp2px(this, 10.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = spacing;
                outRect.left = spacing;
                outRect.right = spacing;
            }
        });



        new BandDiscountPresenter(this);
        setTitle(R.string.brand_discount);


        // initData issues no request itself. Loading goes through this callback, which calls
        // presenter.loadData and therefore needs setPresenter to have been called first.
        getLoadLayout().setCallback(() -> requestData());
    }

    private void requestData() {
        presenter.loadData();
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.rv_content);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_band_discount);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void showError(String message) {
        // An error puts the load layout into state 3 and also shows the message as a toast.
        getLoadLayout().setLayoutState(3);
        ToastUtils.show(message);
    }

    @Override
    public void showGoods(List<BandDiscountEntity> bandDiscountEntities) {
        getLoadLayout().setLayoutState(2);
        adapter.setData(bandDiscountEntities);
    }

    private DiscountPresenter presenter;

    @Override
    public void setPresenter(DiscountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }


}
