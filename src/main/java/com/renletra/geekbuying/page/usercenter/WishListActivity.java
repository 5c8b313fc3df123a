/*
 * Shows wished goods in a swipe-menu RecyclerView inside a BGARefreshLayout. WishListPresenter
 * loads pages and answers through showWishList or onWishListError, each with a flag that tells
 * whether the answer was a next page. The right swipe menu either removes an item through a
 * one-off WishPresenter or adds one unit to the cart through the CartPresenter2 handed in by
 * setPresenter, whose answer comes back in onCartAdded. The empty view is recomputed from the
 * adapter count after every load and every removal.
 */
package com.renletra.geekbuying.page.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.AccountInfoPresenter;
import com.renletra.geekbuying.entities.common.WishListEntity;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.sign.SignOrRegisterActivity;
import com.renletra.geekbuying.page.usercenter.adapter.WishListAdapter;
import com.renletra.geekbuying.presenter.WishListPresenter;
import com.renletra.geekbuying.presenter.WishPresenter;
import com.renletra.geekbuying.presenter.callback.WishCallback;
import com.renletra.geekbuying.presenter.view.WishListView;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import core.shared.mvp.contract.CartPresenter2;
import core.shared.mvp.contract.LoadStateView;
import lib.base.common.util.ToastUtils;

/**
 * Wish list: pages of wished goods (pull to refresh, load more); a row opens the goods; its swipe
 * menu removes it from the wish list or adds it to the cart.
 */
public class WishListActivity extends WhiteBaseActivity implements WishListView, LoadStateView,
        BGARefreshLayout.RefreshDelegate {

    private BGARefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private WishListAdapter adapter;
    private WishListPresenter presenter;
    /**
     * Assigned only in setPresenter; the add-to-cart menu item calls it, so setPresenter must have
     * run before that item is used.
     */
    private CartPresenter2 cartPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_wish_list);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.wish_list);
        hideSearchImage();
        refreshLayout = findViewById(R.id.rl_recyclerview_refresh);
        recyclerView = findViewById(R.id.rv_wish);
        emptyLayout = findViewById(R.id.ll_empty);
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        refreshLayout.setDelegate(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both menu items share the cart screen's swipe item size.
        final int width = getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_width);
        final int height = getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_height);
        // right menu: 0 remove, 1 add to cart
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            // Insertion order fixes menuPosition: this item is 0 (remove) and the next one is 1.
            rightMenu.addMenuItem(new SwipeMenuItem(this).setBackground(R.drawable.cart_item_delete_bg)
                    .setImage(R.mipmap.ic_cart_delete).setWidth(width).setHeight(height));
            rightMenu.addMenuItem(new SwipeMenuItem(this).setBackground(R.drawable.cart_item_lik_bg)
                    .setImage(R.mipmap.ic_wish_cart).setWidth(width).setHeight(height));
        });
        recyclerView.setSwipeMenuItemClickListener((menuBridge, menuItem, position, menuPosition, direction) -> {
            menuBridge.closeMenu();
            // Ignores positions outside the adapter's current items, so a menu click never indexes
            // past the list.
            if (position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            WishListEntity entity = adapter.getItems().get(position);
            if (menuPosition == 0) {
                remove(entity);
            } else {
                AddCartItem item = new AddCartItem();
                item.setId(entity.getProductId());
                item.setQty(1);
                // The loading indicator is hidden again by onCartAdded or by showError.
                showLoading();
                cartPresenter.addToCart(item);
            }
        });
        adapter = new WishListAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter = new WishListPresenter(this);
        new AccountInfoPresenter(this);
        // Retrying from the load layout reloads the first page, because more is false.
        getLoadLayout().setCallback(() -> presenter.loadWishList(false));
    }

    /**
     * Removes the goods on the server; the row is dropped only after the server confirms.
     */
    private void remove(final WishListEntity entity) {
        showLoading();
        new WishPresenter(new WishCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                EventTracker.invalidate("load_control", "account_info");
                // Looks the entity up again instead of reusing the swipe position, because the
                // list may have changed while the request ran; if a refresh already dropped it,
                // only the empty view is updated.
                int position = adapter.getItems().indexOf(entity);
                if (position >= 0) {
                    adapter.removeItem(position);
                    presenter.onRemoved();
                }
                emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                // showError also hides the loading indicator.
                showError(msg);
            }

            @Override
            public void onNeedLogin() {
                hideLoading();
                openActivity(SignOrRegisterActivity.class, null);
            }

            @Override
            public String getTag() {
                return TAG;
            }
        }).removeWish(entity.getProductId());
    }

    @Override
    public void showWishList(List<WishListEntity> list, boolean more) {
        // Any answer puts the load layout in state 2 and stops both indicators, whichever of them
        // started the request.
        getLoadLayout().setLayoutState(2);
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
        // A next page is appended; otherwise the list is replaced, for example after a pull to
        // refresh.
        if (more) {
            adapter.addItems(list);
        } else {
            adapter.setItems(list);
        }
        emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWishListError(String message, boolean more) {
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
        // A failed next page keeps the shown items and only shows a toast; a failed first load
        // switches the load layout to state 3.
        if (more) {
            ToastUtils.show(message);
        } else {
            getLoadLayout().setLayoutState(3);
        }
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        presenter.loadWishList(false);
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // Returning true leaves the load-more indicator running until showWishList or
        // onWishListError ends it; with no pages left it is ended here and false is returned.
        if (presenter.hasMore()) {
            presenter.loadWishList(true);
            return true;
        }
        refreshLayout.endLoadingMore();
        return false;
    }

    @Override
    public void setPresenter(CartPresenter2 presenter) {
        cartPresenter = presenter;
    }

    @Override
    public void onWishAdded() {
    }

    @Override
    public void onCartAdded(Integer cartNum) {
        hideLoading();
        ToastUtils.show(R.string.add_success);
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        // The cart count is cached and CartCountEvent is posted only when BaseData exists and the
        // server sent a count; the success toast is shown in either case.
        if (baseData != null && cartNum != null) {
            baseData.updateCartNum(cartNum);
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
    }

    @Override
    public void showError(String message) {
        hideLoading();
        ToastUtils.show(message);
    }
}
