/*
 * Shows the discount entries of one brand in a single vertical list. start puts the brand name
 * into the extras under "band_name". initPage reads it back, gives it to presenter3 before the
 * list is built, and uses it as the page title. Back presses go first to a registered
 * BackHandledFragment, then to the fragment back stack, and only then to the default handling.
 */
package com.renletra.geekbuying.page.goods;

import com.renletra.geekbuying.util.DensityUtil;
import base.core.mvp.contract.BrandDiscountPresenter;
import base.core.mvp.contract.BrandDiscountView;
import base.core.mvp.contract.GoodsListPresenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.base.GoodsListBaseActivity;
import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.contract.presenter.BrandDiscountListPresenter;
import com.renletra.geekbuying.entities.common.BandDiscountEntity;
import com.renletra.geekbuying.page.band.adapter.GoodsDiscountAdapter;
import com.renletra.geekbuying.page.goods.fragment.BackHandledFragment;

import java.util.ArrayList;

public class BrandDiscountListActivity extends GoodsListBaseActivity<BandDiscountEntity> implements BrandDiscountView {

    /**
     * Assigned only in setPresenter; initPage calls setBandName on it, so it must be set before
     * initPage runs.
     */
    private BrandDiscountPresenter presenter3;

    /**
     * May stay null; onBackPressed treats null as no fragment to ask.
     */
    private BackHandledFragment backHandledFragment2;

    public static void start(Context context, String bandName) {
        Bundle bundle = new Bundle();
        bundle.putString("band_name", bandName);

        Intent intent = new Intent(context, BrandDiscountListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setupRecyclerView() {
        // This page has no search, so the search button is hidden before the list is set up.
        getSearchButton().setVisibility(View.GONE);

        ArrayList<BandDiscountEntity> goodsList = new ArrayList<>();
        GoodsDiscountAdapter adapter3 = new GoodsDiscountAdapter(this, goodsList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        getGoodsRecyclerView().setLayoutManager(layoutManager);
        getGoodsRecyclerView().setAdapter(adapter3);

        // The 10dp gap is converted to pixels once and captured by the decoration below.
        final int spacing = DensityUtil.dp2px(this, 10);
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The super call clears outRect to zero, so the bottom offset stays 0 and items
                // are separated only by each item's 10dp top gap.
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = spacing;
                outRect.left = spacing;
                outRect.right = spacing;
            }
        };
        getGoodsRecyclerView().addItemDecoration(dividerItemDecoration);

        // Only the list manager and adapter are registered with the base class; no grid variant is
        // set.
        setListLayoutManager(layoutManager);
        setListAdapter(adapter3);
    }

    private void loadData() {
        presenter3.start();
    }

    @Override
    public void setBackHandledFragment(BackHandledFragment backHandledFragment) {
        this.backHandledFragment2 = backHandledFragment;
    }

    @Override
    public void setPresenter(BrandDiscountPresenter presenter) {
        this.presenter3 = presenter;
    }

    @Override
    public void initPage() {
        super.initPage();

        Intent intent = getIntent();
        // name stays "" when there is no intent or no extras; if extras exist without "band_name",
        // getString returns null and null is passed on.
        String name = "";
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                name = bundle.getString("band_name");
            }
        }
        // Set before setupRecyclerView and before the load callback is registered, so the
        // presenter has the brand name before loadData can call start.
        presenter3.setBandName(name);

        setupRecyclerView();

        getLoadLayout().setCallback(() -> loadData());
        updateTitleState(false, name);
    }

    @Override
    public void onBackPressed() {
        // Example: if the fragment handles the press, nothing else happens; otherwise an empty
        // back stack falls through to the default handling and a non-empty one pops one entry.
        if (backHandledFragment2 == null || !backHandledFragment2.handleBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected GoodsListPresenter createPresenter() {
        return new BrandDiscountListPresenter(this, new GoodsListData());
    }
}
