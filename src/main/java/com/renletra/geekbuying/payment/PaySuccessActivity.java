/*
 * Shows the page after a payment is submitted, set up from extras packed by startSuccessPage or
 * startSuccessPageWithNativeUrl. initData creates the presenter, reads the extras, and passes the
 * order id to the presenter. It also registers a retry callback on the load layout that calls
 * presenter.start, and logs a Branch purchase event. applyPaymentState uses paymentStatus to set
 * the texts and button visibility. The nativeViewButton click reads the same paymentStatus and
 * nativeUrl fields to choose between opening nativeUrl in a browser and opening order details.
 * Recommendations work as on the pending page: SKU ids go to CartBuilder, ids come back through
 * paymentCallback, the presenter loads the goods, and showRecommendGoods fills the grid.
 */
package com.renletra.geekbuying.payment;

import lib.base.common.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;
import shared.core.mall.contract.PaySuccessContract;
import shared.core.mall.contract.PaySuccessView;
import shared.core.mall.recommend.CartBuilder;
import shared.core.mall.recommend.ItemSelectListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.renletra.geekbuying.contract.presenter.PaySuccessPresenter;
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
 * 支付成功页面
 */
public class PaySuccessActivity extends WhiteBaseActivity implements PaySuccessView {
    private TextView orderText;
    private TextView amountText;
    private TextView modelText;
    private TextView thankText;
    private TextView dispatchText;
    private TextView noteOneText;
    private TextView noteTwoText;
    private TextView dateText;
    private TextView recommendTitle;
    private RecyclerView recommendList;
    private RelativeLayout noteLayout;
    private TextView viewOrderButton;
    private TextView nativeViewButton;
    private TextView statusText;
    private TextView geekStateText;

    /**
     * These three fields are set in initData and read by the click listeners, so the listeners see
     * values only after initData has run.
     */
    private int orderId;
    private int paymentStatus;
    private String nativeUrl;

    private PaySuccessContract presenter;

    private GoodsRecommendGridAdapter recommendAdapter;

    /**
     * Forwards recommendation ids to the presenter. Failures are dropped silently, leaving the
     * recommendation section as the layout defines it.
     */
    private ItemSelectListener paymentCallback = new ItemSelectListener() {
        @Override
        public void onFailed() {

        }

        @Override
        public void onLoaded(List<Integer> list) {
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
        // The string resource must have at least 30 characters, or setSpan throws. Characters 20
        // through 29 are coloured.
        spannableString.setSpan(foregroundColorSpan, 20, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Cases 14 and 15 differ only in the native button label. Both hide the note layout and
     * replace the thank, status and note texts. The default case keeps the layout texts but hides
     * the separate order button, because the native button then opens order details itself.
     */
    private void applyPaymentState() {
        // Hidden first, then shown again in every branch, so it ends visible whatever the status.
        dispatchText.setVisibility(View.GONE);
        switch (paymentStatus) {
            case 14:
                nativeViewButton.setText(R.string.payment_success_boleto);
                noteLayout.setVisibility(View.GONE);
                thankText.setText(getString(R.string.payment_submit));
                statusText.setText(getString(R.string.payment_wait));
                noteOneText.setText(getString(R.string.native_pay_success_1));
                noteTwoText.setText(getString(R.string.native_pay_success_2));
                dispatchText.setVisibility(View.VISIBLE);
                break;
            case 15:
                nativeViewButton.setText(R.string.payment_success_oxxo);
                noteLayout.setVisibility(View.GONE);
                thankText.setText(getString(R.string.payment_submit));
                statusText.setText(getString(R.string.payment_wait));
                noteOneText.setText(getString(R.string.native_pay_success_1));
                noteTwoText.setText(getString(R.string.native_pay_success_2));
                dispatchText.setVisibility(View.VISIBLE);
                break;
            default:
                nativeViewButton.setText(R.string.payment_state_view);
                viewOrderButton.setVisibility(View.GONE);
                dispatchText.setVisibility(View.VISIBLE);
                break;
        }
    }
    
    /**
     * Puts no native URL, so initData reads an empty string and logs the event as "pay success".
     */
    public static void startSuccessPage(Context context, int order, String amount, String model, ArrayList<String> skuList, int id, double amountUSD) {
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount", amount);
        bundle.putString("payment_model", model);
        bundle.putDouble("payment_amount_usd", amountUSD);
        bundle.putInt("payment_order", order);
        bundle.putInt("payment_status", id);
        bundle.putStringArrayList("payment_order_list", skuList);
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A non-empty nativeUrl makes initData log the event as "pay pending". For status 14 or 15,
     * the native button then opens this URL.
     */
    public static void startSuccessPageWithNativeUrl(Context context, int order, String amount, String model, ArrayList<String> skuList, int id, String nativeUrl, double amountUSD) {
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount", amount);
        bundle.putString("payment_model", model);
        bundle.putInt("payment_order", order);
        bundle.putDouble("payment_amount_usd", amountUSD);
        bundle.putInt("payment_status", id);
        bundle.putStringArrayList("payment_order_list", skuList);
        bundle.putString("payment_native_url", nativeUrl);
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_geek_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowseActivity.startTicket(PaySuccessActivity.this, getString(R.string.ticket), ApiUrls.getTicketUrl(GlobalControlHelper.getInstance().getUserData().getEmail()));
            }
        });
        viewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailsActivity.start(PaySuccessActivity.this, orderId);
                finish();
            }
        });
        nativeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (paymentStatus) {
                    case 14:
                        // Neither native case finishes this page, so Back returns here from the
                        // browser. Only the default branch finishes.
                        BrowseActivity.startBrowse(PaySuccessActivity.this, getString(R.string.boleto), nativeUrl, false);
                        break;
                    case 15:
                        BrowseActivity.startBrowse(PaySuccessActivity.this, getString(R.string.oxxo), nativeUrl, false);
                        break;
                    default:
                        OrderDetailsActivity.start(PaySuccessActivity.this, orderId);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Also called directly from initData when the intent carries no extras, because the retry
     * callback is never registered in that case.
     */
    @Override
    public void showLoadSuccess() {
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void initViews() {
        orderText = (TextView) findViewById(R.id.tv_order);
        amountText = (TextView) findViewById(R.id.tv_amount);
        modelText = (TextView) findViewById(R.id.tv_model);
        thankText = (TextView) findViewById(R.id.tv_thank);
        dispatchText = (TextView) findViewById(R.id.tv_dispatch);
        noteOneText = (TextView) findViewById(R.id.tv_note_1_state);
        noteTwoText = (TextView) findViewById(R.id.tv_note_2_state);
        dateText = (TextView) findViewById(R.id.tv_date);
        recommendTitle = (TextView) findViewById(R.id.tv_recommend);
        recommendList = (RecyclerView) findViewById(R.id.rv_recommend);
        noteLayout = (RelativeLayout) findViewById(R.id.rl_note);
        viewOrderButton = (TextView) findViewById(R.id.btn_view);
        nativeViewButton = (TextView) findViewById(R.id.btn_native_view);
        statusText = (TextView) findViewById(R.id.tv_status);
        geekStateText = (TextView) findViewById(R.id.tv_geek_state);
    }

    @Override
    public void showRecommendGoods(List<GoodsEntity2> list) {
        if (!CollectionUtils.isEmpty(list)) {
            recommendList.setVisibility(View.VISIBLE);
            recommendTitle.setVisibility(View.VISIBLE);
            recommendAdapter.setData(list);
        }
    }

    @Override
    public void initData() {
        hideTabDivider();

        // initData calls presenter.setOrderId a few lines later, and presenter is assigned only in
        // setPresenter. So setPresenter must have been called by this point, or that call fails
        // with a NullPointerException.
        new PaySuccessPresenter(this);

        ArrayList<String> mOrderList = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getInt("payment_order", 0);
            String amount = bundle.getString("payment_amount");
            String model = bundle.getString("payment_model");
            double usd = bundle.getDouble("payment_amount_usd", 0);
            orderText.setText(String.valueOf(orderId));
            modelText.setText(model);
            amountText.setText(amount);
            // A missing status defaults to 0, which falls to the default branch of
            // applyPaymentState.
            paymentStatus = bundle.getInt("payment_status", 0);
            nativeUrl = bundle.getString("payment_native_url", "");
            // Runs after paymentStatus is read, because the switch depends on it.
            applyPaymentState();

            mOrderList = bundle.getStringArrayList("payment_order_list");
            presenter.setOrderId(orderId);

            // The presenter only starts loading when the load layout invokes this callback, so
            // order data is fetched on demand through that layout.
            getLoadLayout().setCallback(() -> startPresenter());

            // Example: startSuccessPageWithNativeUrl with a non-empty URL gives "pay pending",
            // while startSuccessPage, or an empty URL, gives "pay success".
            String from = !TextUtils.isEmpty(nativeUrl) ? "pay pending" : "pay success";
            new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE.getName())
                    .setDescription(from)
                    .setRevenue(usd)
                    .setCurrency(CurrencyType.getValue("USD"))
                    .addCustomDataProperty("orderNumber", String.valueOf(orderId))
                    .addCustomDataProperty("paymentID", String.valueOf(paymentStatus))
                    .addCustomDataProperty("paymentName", model)
                    .addCustomDataProperty("UserId", String.valueOf(GlobalControlHelper.getInstance().getUserData().getId()))
                    .setTransactionID(String.valueOf(orderId))
                    .logEvent(GKApplication.getInstance());
        } else {
            showLoadSuccess();
        }
        // mOrderList stays null without extras, so no recommendation request is made then.
        if (!CollectionUtils.isEmpty(mOrderList)) {
            ArrayList<CartItem> cartItems = new ArrayList<>();
            for (String id : mOrderList) {
                // The second and third arguments are fixed at 0 and 1 for every SKU.
                CartItem item = new CartItem(id, 0, 1);
                cartItems.add(item);
            }
            // The first SKU is the lead item. For ["A","B"] the call receives "A", the full list
            // and both cart items.
            new CartBuilder().setCartItems(cartItems).loadRecommend(mOrderList.get(0), mOrderList, paymentCallback, cartItems);
        }
        // Unlike the pending page, there is no null check here, so the layout must contain
        // rv_recommend.
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setLayoutManager(new GridLayoutManager(this, 2));
        recommendList.setHasFixedSize(false);
        recommendList.setItemAnimator(new DefaultItemAnimator());
        // The first argument matches the two grid columns.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 2, true);
        recommendList.addItemDecoration(decoration);
        // Starts empty. showRecommendGoods replaces its data once the presenter delivers a
        // non-empty list.
        recommendAdapter = new GoodsRecommendGridAdapter(this, new ArrayList<>());
        recommendList.setAdapter(recommendAdapter);
        geekStateText.setText(createStateSpannable());
        dateText.setText(DateUtils.getCurrentDate());
    }

    private void startPresenter() {
        presenter.start();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned only through setPresenter, so the null check keeps destruction
        // from failing if that never happened.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void setPresenter(PaySuccessContract contract) {
        presenter = contract;
    }
}
