/*
 * Lets the user add optional bundle products to a main product, shows the combined price and adds
 * them all to the cart. start packs the product details and bundle list into extras and starts the
 * page for a result with request code 508. initPage unpacks them, seeds selectedBundles with the
 * main product and shows the selectable bundle list. Each selection or deselection updates
 * selectedBundles and bundledProductIds, then asks the presenter to reprice; its answers return
 * through onBundleSelected or onBundleError. A successful add to cart updates the cached cart
 * count and posts CartCountEvent, which the observer registered in initListeners turns into a new
 * toolbar badge.
 */
package com.renletra.geekbuying.page.goods;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.base.common.dialog.CommonDialog;
import base.core.mvp.contract.BuyTogetherPresenterContract;
import base.core.mvp.contract.BuyTogetherView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.nc.Event;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.BuyTogetherPresenter;
import com.renletra.geekbuying.entities.common.BundleGoodsEntity;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.SelectBundleRes;
import com.renletra.geekbuying.page.goods.adapter.BundleListAdapter;
import com.renletra.geekbuying.page.goods.adapter.GoodsDetailBundleAdapter;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.util.EmailUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuyTogetherActivity extends WhiteBaseActivity implements BundleListAdapter.BundleCheckListener, BuyTogetherView {
    public static final String TAG = BuyTogetherActivity.class.getSimpleName();
    private RecyclerView bundleListRecyclerView;
    private BundleListAdapter bundleListAdapter;
    private RecyclerView bundleRecyclerView;
    private GoodsDetailBundleAdapter bundleAdapter;

    /**
     * Shown in the horizontal strip by bundleAdapter; its first element is the main product added
     * in initPage, and bundle items are added and removed by onSelected and onDeselected.
     */
    private ArrayList<BundleGoodsEntity> selectedBundles;
    /**
     * Read from the extras; may be null, in which case no list adapter is created.
     */
    private ArrayList<BundleGoodsEntity> bundleList;
    /**
     * Ids of the chosen bundle items only; the main product's id is not in it. Sent with every
     * updateBundle call and in AddCartItem.
     */
    private List<Integer> bundledProductIds;

    /**
     * Assigned only in setPresenter; onDestroy checks it for null before release.
     */
    private BuyTogetherPresenterContract presenter;
    private int goodsId;
    /**
     * Shown as the total until the presenter returns a price for a selection.
     */
    private String goodsPrice;
    private String goodsUrl;
    private TextView totalPriceView;
    private TextView savePriceView;
    private TextView addToCartButton;

    private boolean hasGift;
    /**
     * Values 1 and 2 change the button text in initPage and make the button open the stock notice
     * dialog instead of adding to cart.
     */
    private int productState;

    //top menu view
    private View cartMenuView;
    private FrameLayout cartLayout;
    private ImageView cartIconView;
    private TextView cartCountView;
    /**
     * Starts empty, is prefilled from the user's data in initPage, and is overwritten with
     * whatever was typed each time the dialog's positive button is pressed, valid or not.
     */
    private String email = "";

    /**
     * context must be an Activity and bundleGoodsEntity an ArrayList of Parcelable entities, or
     * the casts throw ClassCastException; the result comes back to the caller under request code
     * 508.
     */
    public static void start(Context context, int goodsId, String goodsPrice, String goodsUrl, boolean hasGift, List<BundleGoodsEntity> bundleGoodsEntity, int productState) {
        Bundle bundle = new Bundle();
        bundle.putInt("goods_id", goodsId);
        bundle.putInt("product_state", productState);
        bundle.putString("goods_price", goodsPrice);
        bundle.putString("goods_url", goodsUrl);
        bundle.putBoolean("has_gift", hasGift);
        bundle.putParcelableArrayList("bundle_list", (ArrayList<? extends Parcelable>) bundleGoodsEntity);
        Intent intent = new Intent(context, BuyTogetherActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 508);
    }


    @Override
    public void onSelected(BundleGoodsEntity bundleGoodsEntity) {
        // contains uses equals, so an entity already in the strip is ignored and no second request
        // is sent.
        if (!selectedBundles.contains(bundleGoodsEntity)) {
            selectedBundles.add(bundleGoodsEntity);
            bundleAdapter.notifyDataSetChanged();
            bundledProductIds.add(bundleGoodsEntity.getId());
            presenter.updateBundle(bundledProductIds, goodsId);
            // Loading is shown after the request is sent; onBundleSelected or onBundleError hides
            // it.
            showLoading();
        }
    }

    @Override
    public void onDeselected(BundleGoodsEntity bundleGoodsEntity) {
        Iterator<Integer> integerIterator = bundledProductIds.iterator();
        while (integerIterator.hasNext()) {
            Integer productId = integerIterator.next();
            // productId is unboxed here, so ids are compared by value; every matching id is
            // removed, not just the first.
            if (productId == bundleGoodsEntity.getId()) {
                integerIterator.remove();
            }
        }

        Iterator<BundleGoodsEntity> iterator = selectedBundles.iterator();
        while (iterator.hasNext()) {
            BundleGoodsEntity bundleGoodsEntity1 = iterator.next();
            // Removal is by id, not by equals, and the adapter is notified once for each entry
            // removed.
            if (bundleGoodsEntity1.getId() == bundleGoodsEntity.getId()) {
                iterator.remove();
                bundleAdapter.notifyDataSetChanged();
            }
        }

        // The reprice request is sent even when nothing matched and nothing was removed.
        showLoading();
        presenter.updateBundle(bundledProductIds, goodsId);
    }

    @Override
    protected void initListeners() {
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product states 1 and 2 only offer a stock notice
                if (productState == 1 || productState == 2) {
                    showStockNoticeDialog();
                } else {
                    AddCartItem addCartItem = new AddCartItem();
                    addCartItem.setId(goodsId);
                    addCartItem.setQty(1);
                    // The same list object is sent with the cart item, so it carries the bundle
                    // items selected at the moment of the click.
                    addCartItem.setBundledProductIds(bundledProductIds);
                    presenter.addToCart(addCartItem);
                    showLoading();
                }
            }
        });

        // The observer is keyed by this activity and removed in onDestroy; it reads the count from
        // the global BaseData, not from the event, and does nothing if that is null.
        EventBus.getInstance().addObserver(this, HomeActivity.CartCountEvent.class,
                new Event.Callback<HomeActivity.CartCountEvent, BuyTogetherActivity>() {
                    @Override
                    public void onEvent(HomeActivity.CartCountEvent event, BuyTogetherActivity instance) {
                        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
                        if (null != baseData) {
                            updateCartCount(baseData.getCartNum());
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        setTitle(R.string.buy_together);
        bundleRecyclerView = findViewById(R.id.rv_buytogether);
        bundleListRecyclerView = findViewById(R.id.rv_buytogether_list);

        totalPriceView = findViewById(R.id.tv_total_price);
        savePriceView = findViewById(R.id.tv_save_price);
        addToCartButton = findViewById(R.id.bt_bottom_add);

        // The cart menu is built here so the badge view exists before initPage calls
        // updateCartCount.
        setupCartMenu();
    }

    private void setupCartMenu() {
        // 设置top menu
        cartMenuView = LayoutInflater.from(this).inflate(R.layout.include_browse_right_menu_cart, null);
        setToolbarRightView(cartMenuView);

        cartLayout = cartMenuView.findViewById(R.id.fl_cart);
        cartIconView = cartMenuView.findViewById(R.id.img_cart_bg);
        cartCountView = cartMenuView.findViewById(R.id.tv_cartCount);

        cartLayout.setVisibility(View.VISIBLE);
        // The close icon of the shared menu layout is hidden on this page.
        cartMenuView.findViewById(R.id.iv_browse_close).setVisibility(View.GONE);

        cartLayout.setVisibility(View.VISIBLE);
        cartIconView.setImageResource(R.mipmap.icon_cart_white);

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(GoodsCartActivity.class, null);
            }
        });
    }

    @Override
    public void initPage() {
        // The load layout is put in state 2 before the extras are read.
        getLoadLayout().setLayoutState(2);

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // A missing int extra reads as 0, so without "product_state" the normal
                // add-to-cart path is used.
                goodsId = bundle.getInt("goods_id");
                goodsPrice = bundle.getString("goods_price");
                goodsUrl = bundle.getString("goods_url");
                hasGift = bundle.getBoolean("has_gift", false);
                productState = bundle.getInt("product_state");
                bundleList = bundle.getParcelableArrayList("bundle_list");
            }
        }

        totalPriceView.setText(goodsPrice);
        // The saving starts at the currency symbol with 0.0 until the first repricing.
        savePriceView.setText(String.format(getString(R.string.goods_price), GlobalControlHelper.getInstance().getCurrency().getSymbol(), (double) 0));
        if (productState == 1) {
            addToCartButton.setText(R.string.stock_notice);
        } else if (productState == 2) {
            addToCartButton.setText(R.string.arrival_notice);
        }

        selectedBundles = new ArrayList<>();
        bundledProductIds = new ArrayList<>();

        // The main product is a bare entity with only its id and image, placed first in the strip.
        BundleGoodsEntity bundleGoodsEntity = new BundleGoodsEntity();
        bundleGoodsEntity.setId(goodsId);
        bundleGoodsEntity.setImgUrl(goodsUrl);
        selectedBundles.add(bundleGoodsEntity);

        LinearLayoutManager bundleLayoutManager = new LinearLayoutManager(this);
        bundleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bundleRecyclerView.setLayoutManager(bundleLayoutManager);
        bundleAdapter = new GoodsDetailBundleAdapter(this, selectedBundles);
        bundleRecyclerView.setAdapter(bundleAdapter);

        // The list adapter, and with it this activity as its BundleCheckListener, are set up only
        // when bundleList has items.
        if (!CollectionUtils.isEmpty(bundleList)) {
            LinearLayoutManager bundleListLayoutManager = new LinearLayoutManager(this);
            bundleListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            bundleListRecyclerView.setLayoutManager(bundleListLayoutManager);
            bundleListAdapter = new BundleListAdapter(this, bundleList);
            bundleListRecyclerView.setAdapter(bundleListAdapter);
            bundleListAdapter.setListener(this);
        }

        // The presenter is built with this view; the field itself is assigned only in
        // setPresenter.
        new BuyTogetherPresenter(this);

        // The badge starts from the cached cart count, if cached data exists.
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (null != baseData) {
            updateCartCount(baseData.getCartNum());
        }

        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.getEmail())) {
            email = userData.getEmail();
        }
    }

    @Override
    public void onBundleSelected(SelectBundleRes selectBundleRes) {
        hideLoading();
        // A null response hides the loading view but leaves the shown prices unchanged.
        if (null != selectBundleRes) {
            totalPriceView.setText(selectBundleRes.getTotalPriceDisplay());
            savePriceView.setText(selectBundleRes.getTotalSaveDisplay());
        }
    }

    @Override
    public void onBundleError(String error) {
        // On error the loading view is hidden and the last shown prices remain.
        hideLoading();

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_buytogether_layout);
    }


    @Override
    public void onAddToCartSuccess(Integer cartCount) {
        hideLoading();
        ToastUtils.show(R.string.add_success);

        // The new count is cached and saved only when BaseData exists; the posted event then makes
        // this page's observer redraw the badge.
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (null != baseData) {
            baseData.updateCartNum(cartCount);
            baseData.saveCacheValue();

            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
    }

    @Override
    public void onAddToCartError(String error) {
        hideLoading();
        ToastUtils.show(error);
    }

    /**
     * Example: 0 or less hides the badge, 5 shows "5" and 150 shows "99+". Does nothing if the
     * cart menu has not been built.
     */
    public void updateCartCount(int count) {
        if (cartCountView == null) {
            return;
        }
        if (count > 0) {
            cartCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                cartCountView.setText( "99+");
            } else {
                cartCountView.setText( count + "");
            }
        } else {
            cartCountView.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released and the cart count observer removed, so events posted
            // after this do not reach a destroyed page.
            presenter.release();
        }
        EventBus.getInstance().removeObserver(this, HomeActivity.CartCountEvent.class);
    }

    @Override
    public void onStockNoticeSuccess() {
        hideLoading();
        ToastUtils.show(getResources().getString(R.string.instock_notice_successfully));
    }

    @Override
    public void onStockNoticeError(String errorMessage) {
        hideLoading();
        // The raw message only goes to the log; the user sees a fixed failure text.
        Logger.error(errorMessage);
        ToastUtils.show(R.string.instock_notice_failed);
    }

    @Override
    public void setPresenter(BuyTogetherPresenterContract presenter) {
        this.presenter = presenter;
    }

    private void showStockNoticeDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.instock_notice_dialog_layout, null);
        EditText editText = view.findViewById(R.id.et_email);
        // A known email is prefilled with the cursor at its end.
        if (!TextUtils.isEmpty(email)) {
            editText.setText(email);
            editText.setSelection(email.length());
        }

        CommonDialog dialog = new CommonDialog(this);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.sure, v -> {
            // The trimmed text is stored in email before it is checked; the request is sent and
            // the dialog closed only when it is non-empty and valid.
            email = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(email) && EmailUtils.isValidEmail(email)) {
                presenter.subscribeStockNotice(goodsId, email);
                showLoading();
                dialog.dismiss();
            } else {
                // On an invalid address the dialog stays open so the user can correct it.
                ToastUtils.show(R.string.email_invalid);
            }
        });

        dialog.setNegativeButton(R.string.no, v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.create();
        dialog.show();
    }
}
