/*
 * Shows the locally stored browsing history as a paged, pull-to-refresh list, with an edit mode
 * for selecting entries to delete or move to the wish list, and a cart badge in the toolbar.
 * HistoryLocalPresenter loads pages through loadHistory(pageSize, offset) and hands each page back
 * to showHistoryList, which either replaces or appends the list and advances offset. The fields
 * pageCount, offset, hasMore and isFirstLoad hold the paging state shared by refresh, load-more,
 * retry and delete. Cart actions go through cartPresenter, and the cart badge follows the cached
 * cart number, refreshed whenever a CartCountEvent is posted.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.base.common.dialog.CommonDialog;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import core.shared.mvp.contract.CartPresenter2;
import core.shared.mvp.contract.LoadStateView;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.nc.Event;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.AccountInfoPresenter;
import com.renletra.geekbuying.entities.db.HistoryEntity;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.usercenter.adapter.BrowsingHistoryAdapter;
import com.renletra.geekbuying.presenter.HistoryLocalPresenter;
import com.renletra.geekbuying.presenter.view.BrowsingHistoryView;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史页面
 */

public class BrowsingHistoryActivity extends WhiteBaseActivity implements View.OnClickListener, BrowsingHistoryView, BGARefreshLayout.RefreshDelegate, LoadStateView {
    private static final String TAG = WishListActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private BrowsingHistoryAdapter adapter;

    private HistoryLocalPresenter historyPresenter;
    private CartPresenter2 cartPresenter;

    private LinearLayout emptyLayout;
    private LinearLayout editLayout;

    private LinearLayout selectAllLayout;
    private TextView deleteView;

    private CheckBox selectAllCheckBox;
    private View cartMenuView;
    private FrameLayout cartLayout;

    private ImageView cartBgImage;
    private TextView cartCountView;
    private ImageView editImage;

    // 右上角的编辑按钮是否被操作了
    private boolean editMode;

    /**
     * Set by every restart from the first page, so that the next showHistoryList call also ends
     * the pull-to-refresh animation.
     */
    private boolean isFirstLoad;
    /**
     * Starts true so the first load-more is allowed; after that it is decided by the size of the
     * last page returned.
     */
    private boolean hasMore = true;
    /**
     * Also the threshold for a full page: a result at least this long means more rows may follow.
     */
    private int pageSize = 20;
    private int pageCount = 0;
    /**
     * Number of rows already consumed from storage, used as the start position of the next page
     * request.
     */
    private int offset = 0;

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_history);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_recyclerview_refresh);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);

        editLayout = (LinearLayout) findViewById(R.id.ll_edit);

        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_all);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);

        refreshLayout.setDelegate(this);
        // The refresh layout reports pull and load-more gestures to onRefresh and onLoadMore
        // through the delegate set just above.
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        hideSearchImage();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 初始化右上角的toolbar
        initToolbarMenu();
    }

    @Override
    protected void initListeners() {
        // Enlarges the tap area of the small check box so it is easier to hit.
        MoreTouchUtil.expandTouchArea(selectAllCheckBox, 30, 30, 30, 60);

        // Clicking anywhere in the row flips the check box and pushes the new state to the
        // adapter, which marks or unmarks every item.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                    adapter.selectAll(false);
                } else {
                    selectAllCheckBox.setChecked(true);
                    adapter.selectAll(true);
                }
            }
        });

        // Each posted CartCountEvent, including the one onCartAdded posts, reloads the cart number
        // from the cached BaseData and redraws the badge; the event object itself is not read.
        EventBus.getInstance().addObserver(this, HomeActivity.CartCountEvent.class, new Event.Callback<HomeActivity.CartCountEvent, BrowsingHistoryActivity>() {
            @Override
            public void onEvent(HomeActivity.CartCountEvent o, BrowsingHistoryActivity target) {
                BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
                if (baseData != null) {
                    int cartNum = baseData.getCartNum();
                    updateCartCount(cartNum);
                }
            }
        });

        deleteView.setOnClickListener(this);
        findViewById(R.id.tv_wishlist).setOnClickListener(this);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    /**
     * 显示数据为空的界面
     *
     * @param isEmpty
     */
    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The created object is not kept; cartPresenter is assigned only through setPresenter.
        new AccountInfoPresenter(this);

        historyPresenter = new HistoryLocalPresenter(this);
        initAdapter();
        setTitle(R.string.browsing_history);
        // A retry repeats the request with the current offset, so it asks again for the page that
        // failed and not for the first page.
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                historyPresenter.loadHistory(pageSize, offset);
            }
        });
        historyPresenter.init();

        // Draws the badge from cached data right away instead of waiting for the next
        // CartCountEvent.
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            int cartNum = baseData.getCartNum();
            updateCartCount(cartNum);
        }
    }

    private void initAdapter() {
        // 给RecyclerView设置adapter
        adapter = new BrowsingHistoryAdapter(this, new ArrayList<HistoryEntity>());
        recyclerView.setAdapter(adapter);
        // The adapter reports selection changes back so the select-all box follows the items, and
        // reports an add-to-cart tap, which shows loading until onCartAdded runs.
        adapter.setListener(new BrowsingHistoryAdapter.SelectionListener() {

            @Override
            public void onNotAllSelected() {
                selectAllCheckBox.setChecked(false);
            }

            @Override
            public void onAllSelected() {
                selectAllCheckBox.setChecked(true);
            }

            @Override
            public void onAddToCart(AddCartItem addCartItem) {
                showLoading();
                cartPresenter.addToCart(addCartItem);
            }
        });
    }

    private void initToolbarMenu() {
        // Inflated with no parent and then handed to the toolbar as its right-hand view.
        cartMenuView = LayoutInflater.from(this).inflate(R.layout.include_browse_right_menu_cart, null);
        setToolbarRightView(cartMenuView);
        cartLayout = (FrameLayout) cartMenuView.findViewById(R.id.fl_cart);
        cartBgImage = (ImageView) cartMenuView.findViewById(R.id.img_cart_bg);
        cartCountView = (TextView) cartMenuView.findViewById(R.id.tv_cartCount);
        cartLayout.setVisibility(View.VISIBLE);
        editImage = (ImageView) cartMenuView.findViewById(R.id.iv_browse_close);
        cartLayout.setVisibility(View.VISIBLE);

        cartBgImage.setImageResource(R.mipmap.icon_cart_white);
        // 设置查看模式
        editImage.setImageResource(R.mipmap.ic_cart_edit);

        // ---- 各个项目点击事件 ---- //
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowsingHistoryActivity.this.openActivity(GoodsCartActivity.class, null);
            }
        });

        // 点击之后可以编辑，如果当前是在编辑模式，那么点击之后可以切换为查看模式
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    editMode = false;
                    adapter.setEditMode(editMode);
                    editLayout.setVisibility(View.GONE);
                    editImage.setImageResource(R.mipmap.ic_cart_edit);
                    cartLayout.setVisibility(View.VISIBLE);
                } else {
                    editMode = true;
                    adapter.setEditMode(editMode);
                    editLayout.setVisibility(View.VISIBLE);
                    editImage.setImageResource(R.mipmap.ic_cart_finish);
                    cartLayout.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    protected void initContentView() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_browsing_history);
    }

    @Override
    public void setPresenter(CartPresenter2 presenter) {
        cartPresenter = presenter;
    }

    @Override
    public void onSelectedChanged(boolean selected) {

    }

    @Override
    public void onDataChanged() {

    }

    /**
     * 进行刷新或者重新加载数据
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // Resets all paging state so the reply is treated as page one and replaces the list rather
        // than appending to it.
        pageCount = 0;
        offset = 0;
        isFirstLoad = true;
        historyPresenter.loadHistory(pageSize, 0);
    }

    // 是否应该加载更多，如果可以加载的话，那么就开始进行加载响应数据
    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // Returns true only when a request was actually started; otherwise it stops the loading
        // indicator itself and returns false.
        if (hasMore) {
            historyPresenter.loadHistory(pageSize, offset);
            return true;
        }
        refreshLayout.endLoadingMore();
        return false;
    }

    /**
     * 更新购物车的个数的大小
     */
    public void updateCartCount(int cartNum) {
        // Returns quietly while the toolbar menu, which creates this view, has not been inflated
        // yet.
        if (cartCountView == null) {
            return;
        }
        // Zero or a negative number hides the badge; counts over 99 are capped in the text, so 150
        // shows "99+" and 42 shows "42".
        if (cartNum > 0) {
            cartCountView.setVisibility(View.VISIBLE);
            if (cartNum > 99) {
                cartCountView.setText("99+");
            } else {
                cartCountView.setText(cartNum + "");
            }
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHistoryList(List<HistoryEntity> result) {
        getLoadLayout().setLayoutState(2);
        // Both indicators are stopped on every reply, whether the request came from refresh,
        // load-more or retry.
        refreshLayout.endLoadingMore();
        if (isFirstLoad) {
            refreshLayout.endRefreshing();
            isFirstLoad = false;
        }

        showEmptyView(false);

        // 如果当前的数据是处于第一页的状态，那么就直接换上数据
        if (pageCount == 0) {
            if (CollectionUtils.isEmpty(result)) {
                showEmptyView(true);
            } else {
                adapter.replaceItems(result);
                pageCount = pageCount + 1;
            }
        } else {
            if (!CollectionUtils.isEmpty(result)) {
                adapter.appendItems(result);
                pageCount = pageCount + 1;
            }
        }

        // 是否还有更多内容的装配
        if (result.size() >= pageSize) {
            hasMore = true;
            offset += pageSize;
        } else {
            hasMore = false;
            offset += result.size();
        }
    }

    @Override
    public void onWishAdded() {
        EventTracker.invalidate("load_control", "account_info");

        hideLoading();
        ToastUtils.show(GKApplication.getInstance().getString(R.string.cart_wish_success));
    }

    @Override
    public void onCartAdded(Integer cartNum) {
        hideLoading();
        ToastUtils.show(R.string.add_success);
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            baseData.updateCartNum(cartNum);
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wishlist:
                // The loading indicator is hidden again when there is no network, and otherwise
                // stays until the presenter reports back through onWishAdded or showError.
                showLoading();
                if (NetworkUtils.isNetworkAvailable(this)) {
                    showLoading();
                    cartPresenter.addToWishList(adapter.getSelectedIds());
                } else {
                    hideLoading();
                }
                break;
            case R.id.tv_delete:
                // Taken before the dialog opens and captured final, so the confirm handler deletes
                // exactly the items that were selected when Delete was tapped.
                final List<HistoryEntity> selectes = adapter.getSelectedItems();
                if (CollectionUtils.isEmpty(selectes)) {
                    ToastUtils.show(R.string.select_product);
                } else {
                    // Nothing is removed until the user confirms; the negative button and a touch
                    // outside only close the dialog.
                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMessage(getResources().getString(R.string.dialog_delete));
                    dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The rows leave the screen first, then the presenter is asked to
                            // delete them.
                            adapter.removeSelected();
                            historyPresenter.deleteHistory(selectes);
                            // Lowering offset by the number removed keeps later page requests in
                            // line with the shorter list; for example, with offset 40 and 5 rows
                            // deleted, the next page is requested from 35.
                            offset = offset - selectes.size();
                            // 检查是否还有足够多的数据
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (hasMore) {
                                        if (adapter.getItemCount() < pageSize) {
                                            pageCount = 0;
                                            offset = 0;
                                            isFirstLoad = true;
                                            historyPresenter.loadHistory(pageSize, offset);
                                        }
                                    } else {
                                        if (adapter.getItemCount() == 0) {
                                            showEmptyView(true);
                                        }
                                    }
                                }
                            }, 1000);

                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (historyPresenter != null) {
            // Pending loads are cancelled before release so no reply reaches this view after it is
            // destroyed, and the event observer is removed for the same reason.
            historyPresenter.cancelTasks();
            historyPresenter.release();
        }
        EventBus.getInstance().removeObserver(this, HomeActivity.CartCountEvent.class);
    }
}
