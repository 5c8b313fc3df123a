/*
 * Hosts a checkout web page and reacts to the URLs it visits. Every URL, including the first one
 * loaded, goes through trackPaymentResult, which logs a purchase event to Branch and to the
 * analytics logger when the URL is a payment result page. handleUrl then routes app deep links:
 * the express-checkout callback opens the address editor in quick-pay mode, cancel closes the
 * page, and order links open the order list or the order details. Links it does not recognize
 * return false, so the base browser handles them.
 */
package com.renletra.geekbuying.page;

import lib.common.base.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BrowseBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.page.usercenter.EditAddressActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.util.EmailUtils;
import com.renletra.geekbuying.util.NetworkUtils;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

public class CheckoutActivity extends BrowseBaseActivity {

    /**
     * The status comes from the URL, and later checks win: "/payment/ebanx/pending" gives "pay
     * pending", while a URL holding both "pending" and "review" ends as "pay review". A missing
     * usdAmount becomes "0", so revenue and price are 0.0. A non-numeric amount makes parseDouble
     * throw inside the builder chain, and the catch then skips both events.
     */
    private void trackPaymentResult(String url) {
        Uri uri = Uri.parse(url.trim());
        // 判断支付状态
        if (url.contains("/payment/success") || url.contains("/payment/pending") ||
                url.contains("/payment/failed") ||
                url.contains("/payment/ebanx/pending") ||
                url.contains("/payment/review")
        ) {
            String orderNumber = uri.getQueryParameter("orderId");
            String pId = uri.getQueryParameter("paymentMethod");//id
            String pName = uri.getQueryParameter("paymentMethodName");
            String usdAmount = uri.getQueryParameter("usdAmount");

            pId = pId == null ? "" : pId;
            pName = pName == null ? "" : pName;
            usdAmount = usdAmount == null ? "0" : usdAmount;
            String status = "pay success";
            if (url.contains("pending")) {
                status = "pay pending";
            }
            if (url.contains("failed")) {
                status = "pay failed";
            }
            if (url.contains("review")) {
                status = "pay review";
            }
            try {

                if (url.contains("/v4/payment/failed")) {
                    // "/v4/payment/failed" returns before any event is built, so those failures
                    // are not logged at all.
                    return;
                }
                BranchEvent addedPaymentInfoBranchEvent = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE.getName())
                        .setDescription(status)
                        .setRevenue(Double.parseDouble(usdAmount)).setCurrency(CurrencyType.getValue("USD"))
                        .addCustomDataProperty("orderNumber", orderNumber)
                        .addCustomDataProperty("paymentID", pId)
                        .addCustomDataProperty("paymentName", pName)
                        .addCustomDataProperty("UserId", String.valueOf(GlobalControlHelper.getInstance().getUserData().getId()))
                        .setTransactionID(orderNumber);

                addedPaymentInfoBranchEvent.logEvent(GKApplication.getInstance());

                Bundle params = new Bundle();
                params.putString("add_payment_info", pName);
                params.putString("transaction_id", String.valueOf(orderNumber));
                params.putString("currency", "USD");
                params.putDouble("price", Double.parseDouble(usdAmount));

                analytics.logEvent("ecommerce_purchase", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The extra keys "title" and "URL" must match the ones initData reads, including the
     * upper-case "URL".
     */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    public boolean handleUrl(String actionUrl) {
        Uri uri = Uri.parse(actionUrl.trim());
        // Tracking runs before routing, so a payment result URL is logged whether or not a branch
        // below consumes it.
        trackPaymentResult(actionUrl);
        if (actionUrl.contains("shopapp://app/express-checkout-callback")) {
            Logger.d(TAG, "跳转到重定向地址也页面");
            Intent intent = new Intent(this, EditAddressActivity.class);
            intent.putExtra("is_quick_pay", true);
            startActivity(intent);
            // The checkout page is closed, so going back from the address editor does not return
            // to it.
            finish();
            return true;
        } else if (actionUrl.contains("shopapp://express-checkout-cancel")
                || actionUrl.contains("shopapp://app/express-checkout-cancel")) {
            finish();
            return true;
        } else if (actionUrl.contains("shopapp://app/orders")) {
            String status = uri.getQueryParameter("status");
            // Order screens are only opened when there is a network; in every case the link is
            // consumed.
            if (NetworkUtils.isNetworkAvailable(this)) {
                OrderListActivity.start(this, EmailUtils.parseInt(status) + 1);
                finish();
            }
            return true;
        } else if (actionUrl.contains("shopapp://app/order")) {
            // This branch is only reached for links without "orders"; the id query parameter is
            // parsed to an int for the details screen.
            String orderId = uri.getQueryParameter("id");
            if (NetworkUtils.isNetworkAvailable(this)) {
                OrderDetailsActivity.start(this, EmailUtils.parseInt(orderId));
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        final String url = getIntent().getStringExtra("URL");
        loadUrl(url);
        setTitle(getIntent().getStringExtra("title"));

        // Tracking the starting URL as well records a result page that the checkout was opened on
        // directly.
        trackPaymentResult(url);
    }

    @Override
    public boolean shouldShowTitle() {
        return false;
    }
}
