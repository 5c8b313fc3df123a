package com.renletra.geekbuying.page;

import lib.common.base.log.Logger;
import lib.core.app.constant.ApiUrls;
import lib.common.app.data.user.UserTokenHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BrowseBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.util.EmailUtils;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

/**
 * 支付页面
 */

public class PayBrowseActivity extends BrowseBaseActivity {

    private static final String TAG = PayBrowseActivity.class.getSimpleName();

    /**
     * Defaults used when extras are missing; applyIntent overwrites them and falls back again if
     * the values are empty.
     */
    public String url = "http://m.shop.example/";
    public String title = "ShopApp";
    public String paymentName = "";
    public boolean shareEnabled;

    /**
     * The order id passed to launch. It is used to build the result URL, in analytics and to open
     * order details.
     */
    private int paymentOrder;
    /**
     * Set once a payment result URL has been seen; exposed through isPaymentDone.
     */
    private boolean paymentDone = false;


    /**
     * Also called from onNewIntent, so a new intent replaces the url, title and order fields.
     */
    private void applyIntent(Intent intent) {
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                // Keys missing from the bundle give null here, and the isEmpty checks below
                // replace them.
                url = args.getString("url");
                title = args.getString("title");
                paymentName = args.getString("payment_name");
                shareEnabled = args.getBoolean("share", false);
                paymentOrder = args.getInt("payment_order");
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = "http://www.shop.example/";
        }
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.geek_app_name);
        }
        setTitle(title);
        // currentUrl belongs to the base browser, and this keeps it in step with the resolved url.
        currentUrl = url;
    }

    /**
     * @param paymentOrder 订单 id
     */
    public static void launch(final Context context, int paymentOrder) {
        Intent intent = new Intent(context, PayBrowseActivity.class);
        Bundle args = new Bundle();
        args.putInt("payment_order", paymentOrder);
        args.putString("title", context.getString(R.string.payment));
        args.putBoolean("share", false);
        args.putBoolean("is_pay", true);
        intent.putExtras(args);

        context.startActivity(intent);
    }


    @Override
    public boolean handleUrl(String actionUrl) {
        Uri uri = Uri.parse(actionUrl.trim());

        // deeplink 跳转
        if (actionUrl.contains("shopapp://")) {
            // The "orders" check must come before "order", which is a substring of it. A status of
            // 0 or a missing status opens list index 1.
            if (actionUrl.contains("shopapp://app/orders")) {
                OrderListActivity.start(this, EmailUtils.parseInt(uri.getQueryParameter("status")) + 1);
                finish();
            } else if (actionUrl.contains("shopapp://app/order")) {
                // Order details use the order id this page was launched with, not an id from the
                // link.
                OrderDetailsActivity.start(this, this.paymentOrder);
                finish();
            } else {
                // Other app schemes are sent out as a plain VIEW-less intent; if no activity
                // handles it, the error is logged and the page still closes.
                try {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                finish();
            }
            return true;
        }

        // Result pages are tracked but the method then returns false, so the browser still loads
        // the page.
        if (actionUrl.contains("/payment/success") || actionUrl.contains("/payment/pending") ||
                actionUrl.contains("/payment/failed") ||
                actionUrl.contains("/payment/ebanx/pending") ||
                actionUrl.contains("/payment/review")
        ) {
            String paymentId = uri.getQueryParameter("paymentMethod");//id
            String paymentName = uri.getQueryParameter("paymentMethodName");
            String usdAmount = uri.getQueryParameter("usdAmount");

            paymentId = paymentId == null ? "" : paymentId;
            paymentName = paymentName == null ? "" : paymentName;
            usdAmount = usdAmount == null ? "0" : usdAmount;
            String status = "pay success";
            // Later matches win, so a URL with both "pending" and "review" is reported as "pay
            // review".
            if (actionUrl.contains("pending")) {
                status = "pay pending";
            }
            if (actionUrl.contains("failed")) {
                status = "pay failed";
            }
            if (actionUrl.contains("review")) {
                status = "pay review";
            }
            try {


                // The v4 failed page is not tracked, but paymentDone is still set below.
                if (!actionUrl.contains("/v4/payment/failed")) {
                    BranchEvent addedPaymentInfoBranchEvent = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE.getName())
                            .k(status)
                            .l(Double.parseDouble(usdAmount)).setCurrency(CurrencyType.getValue("USD"))
                            .addCustomDataProperty("orderNumber", String.valueOf(paymentOrder))
                            .addCustomDataProperty("paymentID", paymentId)
                            .addCustomDataProperty("paymentName", paymentName)
                            .addCustomDataProperty("UserId", String.valueOf(GlobalControlHelper.getInstance().getUserData().getId()))
                            .m(String.valueOf(paymentOrder));


                    addedPaymentInfoBranchEvent.logEvent(GKApplication.getInstance());

                    Bundle params = new Bundle();
                    params.putString("add_payment_info", paymentName);
                    params.putString("transaction_id", String.valueOf(paymentOrder));
                    params.putString("currency", "USD");
                    // A non-numeric amount throws before this point, which skips both events but
                    // still marks the payment as done.
                    params.putDouble("price", Double.parseDouble(usdAmount));

                    AnalyticsHelper.logEvent("ecommerce_purchase", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set for every result URL, including failed ones and ones where tracking threw.
            paymentDone = true;
        }
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * The back key does nothing, so the user cannot leave the payment page mid-flow.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    public boolean shouldShowTitle() {
        return false;
    }

    @Override
    public boolean shouldShowBack() {
        return true;
    }

    /**
     * The page loads the pay-result URL for paymentOrder with the user's token, not the url extra;
     * the extra only sets currentUrl.
     */
    @Override
    public void initData() {
        super.initData();
        applyIntent(getIntent());
        // PAY_RESULT_PATH is a format string, and the order id is put into its placeholder.
        String url = String.format(ApiUrls.getBaseUrl().concat(ApiUrls.PAY_RESULT_PATH), paymentOrder);
        loadAuthorizedUrl(url, UserTokenHelper.getToken());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntent(intent);
    }


    @Override
    public boolean isPaymentDone() {
        return paymentDone;
    }

}
