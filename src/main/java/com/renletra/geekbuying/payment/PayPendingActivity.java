/*
 * Shows the page for an order whose payment result is still pending. startPendingPage packs the
 * order number, amount, payment method name, SKU list, USD amount and payment id into intent
 * extras, and initData reads them back under the same keys. initData fills the text views, logs a
 * Branch purchase event described as "pay pending", and asks CartBuilder for recommendations based
 * on the SKUs. Recommendation ids come back through paymentCallback, go to the presenter, and
 * return as goods through showRecommendGoods into a two-column grid. initData uses the views found
 * in initViews.
 */
package com.renletra.geekbuying.payment;

import lib.base.common.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;
import shared.core.mall.contract.PayPendingContract;
import shared.core.mall.contract.PayPendingView;
import shared.core.mall.recommend.CartBuilder;
import shared.core.mall.recommend.ItemSelectListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.emarsys.predict.CartItem;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.GridSpacingItemDecoration;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.PayPendingPresenter;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.goods.adapter.GoodsRecommendGridAdapter;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.util.DateUtils;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付结果待定页面
 */
public class PayPendingActivity extends WhiteBaseActivity implements PayPendingView {
    private TextView orderText;
    private TextView amountText;
    private TextView modelText;
    private TextView dateText;
    private TextView recommendTitle;
    private RecyclerView recommendList;
    private TextView geekStateText;

    private PayPendingContract presenter;

    private GoodsRecommendGridAdapter recommendAdapter;

    /**
     * Bridges the recommendation lookup to the presenter. onFailed does nothing, so on failure the
     * recommendation title and list stay as the layout defines them.
     */
    private ItemSelectListener paymentCallback = new ItemSelectListener() {
        @Override
        public void onFailed() {

        }

        @Override
        public void onLoaded(List<Integer> list) {
            // A null or empty id list is ignored, and so is a result that arrives before
            // setPresenter has run or without it ever running.
            if (!CollectionUtils.isEmpty(list)) {
                if (presenter != null) {
                    presenter.loadRecommendGoods(list);
                }
            }
        }
    };

    /**
     * 设置文字颜色高亮
     *
     * @return 处理后的富文本
     */
    private SpannableString createStateSpannable() {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.pay_state_geekbuying));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResColor(R.color.blue_157efb));
        // Colours characters 20 through 29 of the string resource. The resource must be at least
        // 30 characters long, or setSpan throws.
        spannableString.setSpan(foregroundColorSpan, 20, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    int orderId;
    
    /**
     * The id parameter is stored under "payment_status" and later logged as the paymentID
     * property. Every key here must match a key read in initData.
     */
    public static void startPendingPage(Context context, int order, String amount, String model, ArrayList<String> skuList, int id, double amountUSD) {
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount", amount);
        bundle.putString("payment_model", model);
        bundle.putInt("payment_order", order);
        bundle.putStringArrayList("payment_order_list", skuList);
        bundle.putDouble("payment_amount_usd", amountUSD);
        bundle.putInt("payment_status", id);
        Intent intent = new Intent(context, PayPendingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after opening order details means Back does not return to this page.
                OrderDetailsActivity.start(PayPendingActivity.this, orderId);
                finish();
            }
        });
        findViewById(R.id.tv_geek_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticket page URL is built from the current user's email on each click.
                BrowseActivity.startTicket(PayPendingActivity.this, getString(R.string.ticket), ApiUrls.getTicketUrl(GlobalControlHelper.getInstance().getUserData().getEmail()));
            }
        });
    }

    @Override
    protected void initViews() {
        orderText = (TextView) findViewById(R.id.tv_order);
        amountText = (TextView) findViewById(R.id.tv_amount);
        modelText = (TextView) findViewById(R.id.tv_model);
        dateText = (TextView) findViewById(R.id.tv_date);
        recommendTitle = (TextView) findViewById(R.id.tv_recommend);
        recommendList = (RecyclerView) findViewById(R.id.rv_recommend);
        geekStateText = (TextView) findViewById(R.id.tv_geek_state);
    }

    @Override
    public void showRecommendGoods(List<GoodsEntity2> list) {
        // Title and list become visible only when the presenter delivers a non-empty list. An
        // empty result leaves them unchanged.
        if (!CollectionUtils.isEmpty(list)) {
            recommendList.setVisibility(View.VISIBLE);
            recommendTitle.setVisibility(View.VISIBLE);
            recommendAdapter.setData(list);
        }
    }

    @Override
    public void initData() {
        hideTabDivider();
        // Puts the load layout in the same state that PaySuccessActivity.showLoadSuccess sets.
        // Here it is set unconditionally, with no retry callback.
        getLoadLayout().setLayoutState(2);
        ArrayList<String> mOrderList = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getInt("payment_order");
            String amount = bundle.getString("payment_amount");
            String model = bundle.getString("payment_model");
            orderText.setText(String.valueOf(orderId));
            modelText.setText(model);
            amountText.setText(amount);
            mOrderList = bundle.getStringArrayList("payment_order_list");
            // A missing USD amount or payment id falls back to 0 in the logged event.
            double usd = bundle.getDouble("payment_amount_usd", 0);
            int id = bundle.getInt("payment_status", 0);
            new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE.getName())
                    .setDescription("pay pending")
                    .setRevenue(usd)
                    .setCurrency(CurrencyType.getValue("USD"))
                    .addCustomDataProperty("orderNumber", String.valueOf(orderId))
                    .addCustomDataProperty("paymentID", String.valueOf(id))
                    .addCustomDataProperty("paymentName", model)
                    .setTransactionID(String.valueOf(orderId))
                    .addCustomDataProperty("UserId", String.valueOf(GlobalControlHelper.getInstance().getUserData().getId()))
                    .logEvent(GKApplication.getInstance());
        }
        // mOrderList stays null when there are no extras, so no recommendation request is made.
        if (!CollectionUtils.isEmpty(mOrderList)) {
            ArrayList<CartItem> cartItems = new ArrayList<>();
            for (String id : mOrderList) {
                // Every SKU gets the same fixed values 0 and 1, so only the ids differ between
                // cart items.
                CartItem item = new CartItem(id, 0, 1);
                cartItems.add(item);
            }
            // The first SKU is passed as the lead item along with the whole list. For ["A","B"],
            // cart items A and B are built and the call receives "A".
            new CartBuilder().setCartItems(cartItems).loadRecommend(mOrderList.get(0), mOrderList, paymentCallback, cartItems);
        }
        new PayPendingPresenter(this);
        // If the list view is missing, the method also skips the state text and date below.
        if (recommendList == null) {
            return;
        }
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setLayoutManager(new GridLayoutManager(this, 2));
        recommendList.setHasFixedSize(false);
        recommendList.setItemAnimator(new DefaultItemAnimator());
        // The first argument matches the two grid columns set above.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 2, true);
        recommendList.addItemDecoration(decoration);
        // The adapter starts empty and is filled only through showRecommendGoods.
        recommendAdapter = new GoodsRecommendGridAdapter(this, new ArrayList<>());
        recommendList.setAdapter(recommendAdapter);
        geekStateText.setText(createStateSpannable());
        dateText.setText(DateUtils.getCurrentDate());
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_pay_pending);
    }

    @Override
    public void setPresenter(PayPendingContract contract) {
        presenter = contract;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is only assigned in setPresenter, so it may still be null here.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
