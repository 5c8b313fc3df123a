/*
 * Shows one category of coupons in a pull-to-refresh list backed by a CouponsContract presenter;
 * the category comes from the coupons_type argument. Views and the presenter are set up lazily
 * when the base fragment calls isLazyEnabled. After that, the presenter reports back through
 * showCoupons, onMoreCouponsLoaded, showError and onLoadComplete. Pulling down requests the first
 * page with mode 1, and reaching the end requests the next page with mode 2. A retry callback on
 * the load layout restarts loading, and a button opens a fixed coupon web page in BrowseActivity.
 */
package com.renletra.geekbuying.page.usercenter.fragment;

import lib.core.mvp.contract.CouponsContract;
import lib.core.mvp.contract.CouponsListView;

import lib.base.common.util.CollectionUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.contract.presenter.CouponsPresenter;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.usercenter.adapter.CouponsListAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponsListFragment extends BaseFragment
        implements BGARefreshLayout.RefreshDelegate, CouponsListView {

    private static final String TAG = CouponsListFragment.class.getSimpleName();

    private Context context;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private CouponsListAdapter adapter;
    private CouponsContract presenter;
    private LoadLayout loadLayout;
    private LinearLayout emptyLayout;

    private void initViews() {
        // The new presenter is not stored here. The field is only filled through setPresenter, and
        // the setCouponsType call and the callbacks below depend on it being set.
        if (presenter == null) {
            new CouponsPresenter(this);
        }
        refreshLayout = findView(R.id.rl_recyclerview_refresh);
        emptyLayout = findView(R.id.ll_empty);
        loadLayout = findView(R.id.load);

        RefreshUtils.initRefreshLayout(refreshLayout, context, true);
        refreshLayout.setDelegate(this);
        recyclerView = findView(R.id.rv_order_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Without arguments the type stays 0. In that case the presenter is never given a type,
        // while the adapter still receives 0.
        int currentCouponsType = 0;
        final Bundle bundle = getArguments();
        if (bundle != null) {
            currentCouponsType = bundle.getInt("coupons_type", 0);
            presenter.setCouponsType(currentCouponsType);
        }

        // The adapter starts on a new empty list, so rows appear only once showCoupons supplies
        // data.
        adapter = new CouponsListAdapter(context, new ArrayList<CouponsEntity>());
        adapter.setUsageState(currentCouponsType);
        recyclerView.setAdapter(adapter);

        findView(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowseActivity.startBrowse(getContext(), "", "https://m.store.example/coupon", true);
            }
        });

        // A retry asks the presenter to start again.
        loadLayout.setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                presenter.start();
            }
        });
    }

    /**
     * The type travels in the fragment arguments, and initViews reads it back with the same key
     * and a default of 0.
     */
    public static CouponsListFragment newInstance(int couponsType) {
        final CouponsListFragment fragment = new CouponsListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("coupons_type", couponsType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onMoreCouponsLoaded(List<CouponsEntity> list) {
        // Loading-more is ended first, so the footer stops even when the page is null or empty.
        refreshLayout.endLoadingMore();
        if (!CollectionUtils.isEmpty(list)) {
            adapter.addData(list);
        }
    }

    @Override
    protected boolean isLazyEnabled() {
        // Views and listeners are built here, so every callback that touches refreshLayout,
        // adapter or loadLayout relies on this having run first.
        initViews();
        initEvents();
        return true;
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {

        // When more pages exist, the next one is requested and true keeps the footer loading.
        // Otherwise a list of fewer than 4 items returns false without ending loading-more, and a
        // longer list ends it first. For example, 3 coupons return directly, while 10 coupons call
        // endLoadingMore.
        if (presenter.hasMoreCoupons()) {
            presenter.loadCoupons(2);
            return true;
        } else {
            if (adapter.getData() != null && adapter.getData().size() < 4) {
                return false;
            }
            refreshLayout.endLoadingMore();
        }

        return false;
    }

    @Override
    protected String createTag() {
        return TAG;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        presenter.loadCoupons(1);
    }

    @Override
    public void setPresenter(CouponsContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCoupons(List<CouponsEntity> list) {
        // A successful load sets layout state 2, while showError sets 3.
        loadLayout.setLayoutState(2);
        refreshLayout.endRefreshing();
        // An empty result clears the previous adapter items and shows the empty view.
        if (CollectionUtils.isEmpty(list)) {
            adapter.setData(new ArrayList<>());
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(list);
        }
    }

    @Override
    public void showError() {
        // Only the pull-down refresh indicator is ended here.
        loadLayout.setLayoutState(3);
        refreshLayout.endRefreshing();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for initViews, which passes it to the refresh setup and to the adapter.
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before any presenter was set.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onPresenterReleased() {

    }

    @Override
    public void onLoadComplete() {
        refreshLayout.endLoadingMore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_list_layout;
    }

    private void initEvents() {

    }
}
