/*
 * Shows the shopping cart and sends each user action on it to a CartPresenter, then applies the
 * presenter's CartView callbacks to the list, the total price and the selected-count label. Most
 * actions first store request context on the presenter (position, cart id, bundle flag, parent id,
 * product id) and then start a request. The matching callback reads the position back through
 * presenter.getPosition() to decide which adapter row to update, so that stored position is the
 * state both halves share. Setup runs in isLazyEnabled, in the order views, then adapter, then
 * listeners, because each step uses fields the one before it assigns.
 */
package com.renletra.geekbuying.page.home.fragment;

import lib.base.common.dialog.CommonDialog;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.core.mvp.contract.CartPresenter;
import lib.core.mvp.contract.CartView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.CartPresenterImpl;
import com.renletra.geekbuying.entities.common.CartEntity;
import com.renletra.geekbuying.entities.response.CartChangeEntity;
import com.renletra.geekbuying.page.CheckoutActivity;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.goodscart.PlaceOrderActivity;
import com.renletra.geekbuying.page.goodscart.adapter.CartAdapter;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.util.BranchTracker;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.renletra.geekbuying.widget.refresh.RefreshViewHolder;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.RefreshDelegate, CartView {

    private static final String TAG4 = CartFragment.class.getSimpleName();

    private TextView priceText;
    private TextView selectItemText;

    private LinearLayout payLayout;
    private LinearLayout editLayout;
    private LinearLayout emptyLayout;

    private ImageView backButton;
    private ImageView editImage;

    /**
     * Flipped by the edit icon; when true the edit bar (delete and favorite) replaces the pay bar,
     * and the adapter gets the same flag.
     */
    private boolean editMode;

    /**
     * Host context captured in onAttach; used for dialogs, the adapter, navigation, and cast to
     * BaseActivity for analytics.
     */
    private Context context4;
    private CartAdapter adapter;

    private CheckBox checkAllBox;
    private SwipeMenuRecyclerView recyclerView;

    private CartPresenter presenter;

    private LoadLayout loadLayout;

    private BGARefreshLayout refreshLayout;

    /**
     * Starts true so the first onResume after creation does not reload the cart; onResume clears
     * it each time, so only later resumes can reload.
     */
    private boolean skipNextResume = true;

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart_layout;
    }

    @Override
    protected String createTag() {
        return null;
    }

    /**
     * Builds the whole screen before returning true; initAdapter needs recyclerView from
     * initViews, and bindClickListeners needs checkAllBox, editImage and backButton from
     * initViews.
     */
    @Override
    protected boolean isLazyEnabled() {
        initViews();
        initAdapter();
        bindClickListeners();
        return true;
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    private void bindClickListeners() {
        findView(R.id.tv_checkout).setOnClickListener(this);
        findView(R.id.btn_paypal_ec).setOnClickListener(this);
        findView(R.id.btn_favorite).setOnClickListener(this);
        findView(R.id.tv_delete).setOnClickListener(this);
        findView(R.id.btn_continue).setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        editImage.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The "show" argument is what initViews checks to keep the back button visible; an instance
     * made without it has the back button hidden.
     */
    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Toggles only the edit icon and the empty layout; the load layout state is set separately by
     * each caller.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            editImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        editImage.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Redraws only the row at the position stored when the request was sent, then shows the new
     * total.
     */
    @Override
    public void onQuantityAdded() {
        adapter.notifyItemsChanged(presenter.getPosition(), 1);
        dismissLoading();
        priceText.setText(presenter.getTotalPrice());
    }

    /**
     * Removes the selected rows locally after the server call succeeds; if that empties the list,
     * the empty state is shown before the selected count is rewritten.
     */
    @Override
    public void onItemsRemoved() {
        dismissLoading();
        adapter.removeSelectedItems();
        priceText.setText(presenter.getTotalPrice());

        if (CollectionUtils.isEmpty(adapter.getEntities())) {
            showEmptyState();
        }
        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    /**
     * Replaces all rows with the loaded entities. It uses load state 2, the same state as
     * showEmptyState, while showEmptyCart uses 3 and onLoadState uses 1. The check-all box is
     * reset because the selection now comes from the new data.
     */
    @Override
    public void showCartItems(List<CartEntity> entities) {
        loadLayout.setLayoutState(2);
        dismissLoading();
        adapter.setEntities(entities);
        priceText.setText(presenter.getTotalPrice());
        refreshLayout.endRefreshing();
        setEmptyState(false);
        checkAllBox.setChecked(false);
        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void setPresenter(CartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        context4 = context;
    }

    /**
     * Unlike showEmptyState, this also ends a pull-to-refresh and uses load state 3.
     */
    @Override
    public void showEmptyCart() {
        loadLayout.setLayoutState(3);
        refreshLayout.endRefreshing();
        setEmptyState(true);
        dismissLoading();
        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    /**
     * Redraws the row at the stored position set by the swipe-delete confirmation.
     */
    @Override
    public void onItemDeleted() {
        dismissLoading();
        adapter.notifyItemsChanged(presenter.getPosition(), 1);
        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    /**
     * Marks the goods row at the stored position as selected or not, then refreshes the total and
     * the count.
     */
    @Override
    public void onItemSelectChanged(boolean selected) {
        adapter.setItemSelected(presenter.getPosition(), selected);
        dismissLoading();
        priceText.setText(presenter.getTotalPrice());

        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    @Override
    public void onRefresh(BGARefreshLayout bgaRefreshLayout) {
        presenter.refreshCart();
    }

    /**
     * Lets the presenter release its resources before the fragment is torn down; guarded because
     * presenter is set only through setPresenter.
     */
    @Override
    public void onDestroy() {
        if (null != presenter) {
            presenter.releaseResources();
        }
        super.onDestroy();
    }

    @Override
    public void onPriceUpdated() {
        dismissLoading();
    }

    /**
     * Applies a warehouse-level check change at the stored position, set earlier by
     * onWareHouseChecked.
     */
    @Override
    public void onQuantityChanged(boolean selected) {
        adapter.selectWareHouse(presenter.getPosition(), selected);
        dismissLoading();
        priceText.setText(presenter.getTotalPrice());
        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only for user type 2 or when hosted in GoodsCartActivity, and never on the first
        // resume. For example, the first onResume skips and clears the flag; if the user type is
        // 2, a second onResume shows loading and calls presenter.start().
        if ((GKApplication.getInstance().getUserType() == 2 || context4 instanceof GoodsCartActivity) && !skipNextResume) {
            showLoading();
            presenter.start();
        }
        skipNextResume = false;
    }

    /**
     * Removes the whole group at the stored position rather than redrawing one row, then shows the
     * empty state if no entities remain.
     */
    @Override
    public void onQuantitySubtracted() {
        adapter.removeGroupAt(presenter.getPosition());
        dismissLoading();
        priceText.setText(presenter.getTotalPrice());

        if (CollectionUtils.isEmpty(adapter.getEntities())) {
            showEmptyState();
        }
        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    @Override
    public void onLoadState() {
        // Switches to the loading state only for user type 2; other users keep the current layout.
        if (GKApplication.getInstance().getUserType() == 2) {
            loadLayout.setLayoutState(1);
        }
    }

    /**
     * Applies an all-select change to the item at the stored position and updates only the count
     * label, not the price.
     */
    @Override
    public void onAllSelectChanged(boolean selected) {
        dismissLoading();
        adapter.selectItem(presenter.getPosition(), selected);
        selectItemText.setText(getString(R.string.item_select, adapter.countSelected()));
    }

    @Override
    public void onCartChanged(CartChangeEntity changeEntity) {
        // The row's new quantity is applied before the change entity, and both use the position
        // stored when the request was sent.
        adapter.updateQuantity(presenter.getPosition(), changeEntity.getQty(), changeEntity);
        dismissLoading();
        priceText.setText(presenter.getTotalPrice());
        adapter.applyCartChange(changeEntity, presenter.getPosition());
    }

    /**
     * Shows the empty layout while keeping load state 2; it does not end refreshing or touch the
     * selected-count label.
     */
    @Override
    public void showEmptyState() {
        loadLayout.setLayoutState(2);
        dismissLoading();
        setEmptyState(true);
    }

    /**
     * 滑动删除和收藏菜单的创建者
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // Builds the right-side menu for each row view type.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // these view types get no swipe menu
            if (viewType == 2 || viewType == 1 ||
                    viewType == 9 ||
                    viewType == 10) {

                return;
            }

            // View type 3 uses the gift row height, and every other type with a menu uses the
            // normal height; both items share one width.
            int height = 0;
            if (viewType == 3) {
                height = getContext().getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_height_gift);
            } else {
                height = getContext().getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_height);
            }

            int width = getContext().getResources().getDimensionPixelSize(R.dimen.cart_swipemenu_item_width);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.cart_item_delete_bg)
                    .setImage(R.mipmap.ic_cart_delete)
                    .setWidth(width)
                    .setHeight(height);

            SwipeMenuItem addWishItem = new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.cart_item_lik_bg)
                    .setImage(R.mipmap.ic_cart_wish)
                    .setWidth(width)
                    .setHeight(height);

            // The order of these additions sets the menu indices 0 (delete) and 1 (wishlist) that
            // the click listener switches on.
            rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            rightMenu.addMenuItem(addWishItem); // 添加菜单到右侧。
        }
    };

    /**
     * RecycleView Item的点击监听
     */
    OnSwipeMenuItemClickListener swipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, SwipeMenuItem menuItem, final int position, int adapterPosition, int direction) {
            menuBridge.closeMenu();
            if (direction == -1) {

                switch (adapterPosition) {
                    case 0:
                        final CommonDialog dialog = new CommonDialog(context4);
                        dialog.setCancelable(true);
                        dialog.setTitle(getResources().getString(R.string.dialog_delete));
                        dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Request context is stored only after the user confirms. The
                                // parent id is set only for bundle items, so for other items it
                                // keeps whatever value an earlier action stored. onItemDeleted
                                // later reads this position back.
                                presenter.setPosition(position);
                                presenter.setCartId(adapter.getEntities().get(position).getId());
                                presenter.setBundle(adapter.getEntities().get(position).isBundle());
                                if (adapter.getEntities().get(position).isBundle()) {
                                    presenter.setParentId(adapter.getEntities().get(position).getParent().getId());
                                }
                                presenter.deleteCartItem();
                                showLoading();
                            }
                        });
                        dialog.show();
                        break;
                    case 1:
                        // The wishlist call is made only when the network is available; otherwise
                        // the tap does nothing and no loading is shown.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            presenter.addToWishlist(adapter.getEntities().get(position).getProductId());
                        }
                        break;
                }
            }
        }
    };

    /**
     * Must run before initAdapter, which attaches the adapter to the recyclerView assigned here.
     */
    protected void initViews() {
        priceText = findView(R.id.tv_price);
        editImage = findView(R.id.iv_edit);
        editLayout = findView(R.id.ll_edit);
        emptyLayout = findView(R.id.ll_empty);
        payLayout = findView(R.id.ll_pay);
        checkAllBox = findView(R.id.cb_all);
        backButton = findView(R.id.iv_back);
        selectItemText = findView(R.id.tv_select_item);
        loadLayout = findView(R.id.load);
        refreshLayout = findView(R.id.refresh);
        refreshLayout.setDelegate(this);
        // The refresh layout reports to this fragment, whose onRefresh calls
        // presenter.refreshCart().
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(context4, false));
        recyclerView = findView(R.id.rv_recycler);
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setFocusable(false);
        //为RecyclerView 指定布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置RecycleView滑动菜单的Creator和Click
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        // Any missing or false "show" argument hides the back button.
        if (getArguments() != null && getArguments().getBoolean("show", false)) {
        } else {
            backButton.setVisibility(View.GONE);
        }

        loadLayout.setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                // Retry uses the same user-type and host check as onResume, and logs a view-cart
                // event before restarting the presenter.
                if (GKApplication.getInstance().getUserType() == 2 || context4 instanceof GoodsCartActivity) {
                    BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.VIEW_CART.getName());
                    presenter.start();
                }
            }
        });
    }

    public void initAdapter() {
        // The created presenter is not stored here; the presenter field is assigned only in
        // setPresenter, so later calls depend on that having happened.
        new CartPresenterImpl(this);
        adapter = new CartAdapter(context4, new ArrayList<CartEntity>());
        recyclerView.setAdapter(adapter);
        // Each row callback stores its context on the presenter and shows loading before starting
        // the request; the result arrives through the CartView callbacks above.
        adapter.setActionListener(new CartAdapter.CartActionListener() {
            @Override
            public void onWareHouseChecked(String productId, boolean selected, int position) {
                presenter.setProductId(productId);
                presenter.setPosition(position);
                showLoading();
                if (selected) {
                    presenter.checkItem();
                } else {
                    presenter.uncheckItem();
                }
            }

            @Override
            public void onClearAll() {
                final CommonDialog dialog = new CommonDialog(context4);
                dialog.setCancelable(true);
                dialog.setTitle(getResources().getString(R.string.dialog_delete));
                dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        showLoading();
                        presenter.deleteItems(adapter.getIdsAfterInvalid());

                        presenter.deleteSelected();
                    }
                });
                dialog.show();
            }

            @Override
            public void onGoodsChecked(CartEntity entity, boolean selected, int position) {
                presenter.setCartId(entity.getId());
                presenter.setBundle(entity.isBundle());
                if (entity.isBundle()) {
                    presenter.setParentId(entity.getParent().getId());
                }
                presenter.setPosition(position);
                showLoading();
                if (selected) {
                    presenter.checkSelected();
                } else {
                    presenter.uncheckSelected();
                }
            }

            @Override
            public void onAllEditSelectChanged(boolean selected) {
                // The adapter calls this to keep the check-all box matching its edit selection,
                // for example after rows are checked one by one.
                checkAllBox.setChecked(selected);
            }

            @Override
            public void onQuantityChanged(CartEntity entity, int quantity, int position) {
                presenter.setCartId(entity.getId());
                presenter.setBundle(entity.isBundle());
                if (entity.isBundle()) {
                    presenter.setParentId(entity.getParent().getId());
                }
                presenter.setPosition(position);
                presenter.updateQuantity(quantity);
                showLoading();
                presenter.refreshTotals();
            }
        });
    }

    @Override
    public void onPaypalCheckout(String url) {
        // The PayPal result opens the checkout screen with the returned url and clears the loading
        // started by the pay button.
        CheckoutActivity.launch(context4, getString(R.string.paypal), url);
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_paypal_ec:// paypal手机快捷支付
                // PayPal starts only if the adapter accepts the current selection; otherwise there
                // is no request and no loading.
                if (adapter.validateCheckout()) {
                    presenter.payWithPaypal();
                    showLoading();
                }
                break;
            case R.id.btn_favorite:
                // Selected products are moved to the wishlist and the wishlist is refreshed in
                // that order, only with the network available.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    showLoading();
                    presenter.moveToWishlist(adapter.getSelectedProductIds());
                    presenter.refreshWishlist();
                }
                break;
            case R.id.btn_continue:
                HomeActivity.start(context4, 0);
                break;
            case R.id.cb_all:
                // Passes the box's new checked state to all rows in edit mode.
                adapter.setAllEditSelected(checkAllBox.isChecked());
                break;
            case R.id.iv_edit:
                // XOR with true flips the flag, so each tap alternates between edit and pay
                // layouts.
                editMode ^= true;
                if (editMode) {
                    editImage.setImageResource(R.mipmap.ic_cart_finish);
                    payLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    editImage.setImageResource(R.mipmap.ic_cart_edit);
                    payLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                }
                adapter.setEditMode(editMode);
                break;
            case R.id.tv_delete:
                // The selected ids are taken when delete is tapped and kept final, so the confirm
                // button deletes that snapshot even if the selection changes while the dialog is
                // open.
                final List<String> itemIds = adapter.getSelectedIds();
                if (CollectionUtils.isEmpty(itemIds)) {
                    ToastUtils.show(R.string.select_product);
                } else {
                    final CommonDialog dialog = new CommonDialog(context4);
                    dialog.setCancelable(true);
                    dialog.setTitle(getResources().getString(R.string.dialog_delete));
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
                            presenter.deleteItems(itemIds);
                            presenter.deleteSelected();
                            showLoading();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_checkout:
                // Checkout needs both network and a valid selection. The order screen opens first,
                // then a cart_checkout event is logged with the currency symbol, total price and
                // total quantity. A null presenter gives "" and 0. context4 must be a BaseActivity
                // or the cast throws ClassCastException.
                if (NetworkUtils.isNetworkAvailable(context4) && adapter.validateCheckout()) {
                    navigateTo(PlaceOrderActivity.class, null);

                    Bundle bundle = new Bundle();
                    bundle.putString("currency", GlobalControlHelper.getInstance().getCurrency().getSymbol());
                    bundle.putString("price", presenter != null ? presenter.getTotalPrice() : "");
                    bundle.putInt("quantity", presenter != null ? presenter.getTotalQuantity() : 0);
                    ((BaseActivity) context4).analytics.logEvent("cart_checkout", bundle);
                }
                break;
            default:
                break;
        }
    }
}
