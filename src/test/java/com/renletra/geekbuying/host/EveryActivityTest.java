/*
 * Opens every activity the manifest declares, one after another, and collects every failure before
 * asserting once. It first builds server-side state through the shared test helpers: a signed-in
 * account, a saved address, a placed order, one item left in the cart and a support ticket. From
 * that state it derives a table of extras per activity, keyed by class name without the app
 * package. Each activity is built with its extras and settled, then checked for a content view
 * (or, for the image picker, a started picker), and torn down before the next one.
 */
package com.renletra.geekbuying.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.entities.response.BaseListRes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Store;

/** Every activity the manifest declares opens, signed in, with the extras its starters pass. */
public class EveryActivityTest extends PageTest {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        // a signed-in user with an order (one goods) and one goods left in the cart, and a ticket
        Store.Account account = signIn("walk@mail.example");
        // Order matters here: 1002 goes into the order placed below, while 1003 is added only
        // after that order, so it is the item that stays in the cart.
        addToCart(account, 1002);
        // The address is saved before the order is placed; its id is read back from the account
        // later for the address screens.
        call("POST", "/api/address/save", "application/x-www-form-urlencoded",
                "firstName=Ann&lastName=Lee&streetAddr1=1+Main+St&city=Austin&telPhone=5551234&zip=73301"
                        + "&countryId=43&countryCode=US&countryName=United+States&province=Texas&email=walk@mail.example", null);
        // The order id comes back as data and feeds the payment, review, ticket and order screens
        // below.
        int order = call("POST", "/api/order/place", "application/x-www-form-urlencoded", "paymentMethod=1", null)
                .get("data").getAsInt();
        // The order's items are read straight from the account's stored orders as JSON text and
        // passed unchanged to the review screens.
        String orderGoods = account.list("orders").get(0).get("items").toString();
        long addressId = account.list("addresses").get(0).get("id").getAsLong();
        addToCart(account, 1003);
        // The ticket number is derived from the order id: order 12 gives "T12". The ticket detail
        // screen is then opened with that same number.
        String ticket = "T" + order;
        // The ticket is added straight to the account's store rather than through a request, with
        // an empty items array and no unread replies.
        JsonObject t = new JsonObject();
        t.addProperty("id", order);
        t.addProperty("number", ticket);
        t.addProperty("createTime", "2026-12-01T10:00:00Z");
        t.addProperty("orderId", String.valueOf(order));
        t.addProperty("state", 1);
        t.addProperty("subject", "Where is it?");
        t.addProperty("topicName", "Where is my order?");
        t.addProperty("userName", "walk");
        t.addProperty("unreadCount", 0);
        t.add("items", JsonParser.parseString("[]"));
        account.list("tickets").add(t);
        // goods detail as the detail screen gets it (Mexico: with instalments; 1002 has bundles)
        Gson gson = new Gson();
        // Detail data for product 1002 is fetched once and reused. Its price, image, bundles,
        // state and instalment data become the extras of the buy-together and instalment screens.
        BaseListRes mx = gson.fromJson(call("GET", "/api/goods/detail/1002", null, null, "MX").get("data"), BaseListRes.class);

        // Two image urls on the test server; the image pager opens them at index 1.
        ArrayList<String> images = new ArrayList<>(Arrays.asList(server.url() + "/img/goods-1001-1.png",
                server.url() + "/img/goods-1001-2.png"));
        ArrayList<String> orders = new ArrayList<>(Arrays.asList(String.valueOf(order)));
        // One key/value array is shared by every payment screen, with names alternating with
        // values. The payment token is fetched for the order just placed.
        Object[] pay = {"payment_amount_display", "US$19.99", "payment_order", order,
                "payment_token", call("GET", "/api/payment/token?orderId=" + order, null, null, null).get("data").getAsString(),
                "payment_amount", "19.99", "payment_order_amount", "19.99", "payment_currency", "USD",
                "payment_price_list", "19.99", "payment_name_list", "Goods", "payment_order_list", orders,
                "payment_model", "PayPal", "payment_amount_usd", 19.99, "payment_status", 1,
                "payment_error_message", "Declined", "payment_error_code", "05", "payment_name", "PayPal"};
        Object[] goods = {"goods_id", 1001, "goods_name", "Goods", "goods_url", server.url() + "/img/goods-1001-1.png",
                "goods_price", "US$19.99", "origin_price", "US$29.99"};
        // The question extras are shared by the answer and single-question screens. The keys are
        // spelled exactly as written ("qestions_..."), since an extra is found only by its exact
        // key.
        Object[] question = {"goods_id", 1001, "qestions_id", 7001, "qestions_content", "Is there an EU plug version?",
                "goods_name", "Goods", "goods_url", server.url() + "/img/goods-1001-1.png", "goods_price", "US$19.99",
                "origin_price", "US$29.99"};

        // Lookups use the class name with the app package stripped, so an activity missing from
        // this table opens with no extras at all.
        Map<String, Bundle> table = new LinkedHashMap<>();
        table.put("page.BrowseActivity", extras("url", server.url() + "/pay/" + order, "title", "Pay", "payment_order", order));
        table.put("page.CheckoutActivity", extras("URL", server.url() + "/pay/" + order, "title", "Checkout"));
        table.put("page.ImagePagerActivity", extras("images", images, "start_position", 1));
        table.put("page.PayBrowseActivity", extras("payment_order", order, "title", "Payment", "share", false, "is_pay", true));
        table.put("page.band.BandGoodsRecommendActivity", extras("name", "Novatek"));
        table.put("page.category.CategoryActivity", extras("name", "Phones & Accessories", "SearchType", 1));
        table.put("page.goods.BrandDiscountListActivity", extras("band_name", "Novatek"));
        table.put("page.goods.BuyTogetherActivity", extras("goods_id", 1002, "goods_price", mx.getPriceDisplay(),
                "goods_url", mx.getImgUrl(), "has_gift", false, "bundle_list", new ArrayList<>(mx.getBundleProducts()),
                "product_state", mx.getState()));
        table.put("page.goods.GoodsDetailsActivity", extras("goods_id", 1001));
        table.put("page.goods.GoodsListActivity", extras("keyword", "phone", "title", "phone", "type", 1));
        table.put("page.goods.GoodsReviewsActivity", extras("goodsId", 1001));
        table.put("page.goods.InstallmentDetailActivity", extras("instalment_details", mx.getInstallmentDetail()));
        table.put("page.goods.InstalmentPaymentActivity", extras("instalment_list", new ArrayList<>(mx.getInstallments())));
        table.put("page.qa.AnswerQuestionActivity", extras(question));
        table.put("page.qa.AnswersCommentActivity", extras("qestions_id", 7001, "qestions_content", "Is there an EU plug version?",
                "answers_id", 70011, "answers_content", "Choose the EU plug option before you buy.", "answers_name", "Shop support",
                "answers_avatar", server.url() + "/img/avatar-support.png", "answers_time", "2026-10-02 15:00:00",
                "answers_likeNum", 1, "answers_isAdmin", true));
        table.put("page.qa.AskQuestionActivity", extras(goods));
        table.put("page.qa.MyQestionsAnswersActivity", extras("goods_id", 1001));
        table.put("page.qa.QuestionsAnswersActivity4", extras(goods));
        table.put("page.qa.SingleQestionsAnswersActivity", extras(question));
        table.put("page.sign.SignOrRegisterActivity", extras("postion", 0));
        table.put("page.ticket.CreateTicketActivity", extras("order", String.valueOf(order)));
        table.put("page.ticket.TicketDetailsActivity", extras("ticket_number", ticket));
        table.put("page.ticket.TicketTopicActivity", extras("data", call("GET", "/api/ticket/topics", null, null, null).get("data").toString()));
        table.put("page.usercenter.AddressBookActivity", extras("action_type", 0, "oreder_address_id", addressId));
        table.put("page.usercenter.AddressCountrySelectActivity", extras("id", 43L));
        table.put("page.usercenter.CancelMessageActivity", extras("order", order));
        table.put("page.usercenter.ChangePassWordActivity", extras("password", "secret-123"));
        table.put("page.usercenter.CountrySelectActivity", extras("id", 43));
        table.put("page.usercenter.CurrencySelectActivity", extras("from", 1));
        table.put("page.usercenter.EditAddressActivity", extras("aid", addressId));
        table.put("page.usercenter.GoodsSimilarActivity", extras("product_id", 1001, "name", "Goods", "price", "US$19.99",
                "img_url", "/img/goods-1001-1.png"));
        table.put("page.usercenter.LanguageSelectActivity", extras("from", 1));
        table.put("page.usercenter.OrderDetailsActivity", extras("order", order));
        table.put("page.usercenter.OrderListActivity", extras("tab", 0));
        table.put("page.usercenter.ShowReviewActivity", extras("goods", orderGoods, "order", order));
        table.put("page.usercenter.UserNameActivity", extras("USERNAME", "walk"));
        table.put("page.usercenter.WriteReviewActivity", extras("goods", orderGoods, "order", order));
        // All nine payment screens get the same payment extras.
        for (String payment : new String[]{"BRCCActivity", "BoletoActivity", "CreditCardActivity", "GooglePayActivity",
                "MXCCActivity", "PayFailedActivity", "PayPalActivity", "PayPendingActivity", "PaySuccessActivity"}) {
            table.put("payment." + payment, extras(pay));
        }

        android.content.Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The list comes from the package manager, so a newly declared activity is covered without
        // any change to this test.
        ActivityInfo[] declared = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : declared) {
            // Only the app package prefix is removed:
            // "com.renletra.geekbuying.page.goods.GoodsDetailsActivity" becomes
            // "page.goods.GoodsDetailsActivity".
            String name = info.name.replace("com.renletra.geekbuying.", "");
            try {
                Intent intent = new Intent(app, Class.forName(info.name));
                if (table.containsKey(name)) {
                    intent.putExtras(table.get(name));
                }
                // setup() takes the activity through create, start, resume and visible. settle()
                // then lets its startup requests answer before the checks run.
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                settle();
                Activity activity = controller.get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The checks are tried in order and the first one that applies decides: the
                // picker, then empty content, then a finishing activity.
                if (name.endsWith("ImagePickActivity")) {
                    // no screen of its own: it hands on to the system's image picker
                    if (shadowOf(activity).getNextStartedActivityForResult() == null) {
                        failures.add(name + ": no picker started");
                    }
                } else if (content == null || content.getChildCount() == 0) {
                    failures.add(name + ": no content");
                } else if (activity.isFinishing() && !name.matches("payment\\.(GooglePay|PayPal)Activity")) {
                    // (the stand-in wallet and PayPal answer cancelled, and those two close on it)
                    failures.add(name + ": finished");
                }
                // Each activity is torn down and settled before the next one is built, so its
                // leftover work does not run while the next one is being checked.
                controller.pause().stop().destroy();
                settle();
            } catch (Throwable e) {
                // The innermost cause is reported, because an exception thrown in a lifecycle call
                // may arrive here wrapped.
                Throwable root = e;
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                // The first stack frame in app or lib code locates the failure. When there is no
                // such frame, only the cause is printed.
                StackTraceElement at = null;
                for (StackTraceElement s : root.getStackTrace()) {
                    if (s.getClassName().startsWith("com.renletra") || s.getClassName().startsWith("lib.")) {
                        at = s;
                        break;
                    }
                }
                failures.add(name + ": " + root + (at == null ? "" : " at " + at));
            }
        }
        // One assertion at the end names every failing activity along with the number declared,
        // instead of stopping at the first failure.
        assertTrue(declared.length + " declared, failing:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
