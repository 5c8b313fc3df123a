/*
 * Drives the order list, order details, cancel and review screens through their real activities
 * under Robolectric. order() writes orders straight into the account's "orders" list, and they are
 * live JSON objects, so tests read status changes from them and add fields after the fact.
 * orders() opens the list the way OrderListActivity.start does. tab() and rows() find a tab's
 * fragment by its "order_type" argument. Tests move between screens with openNext, open and
 * returnTo, call settle() before asserting, and check both the views and Store. The countdowns
 * assume a 24-hour pay window: an order one hour old shows 22 or 23 hours left, a new one 23:59,
 * and one 25 hours old shows as cancelled.
 */
package com.renletra.geekbuying.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.PayBrowseActivity;
import com.renletra.geekbuying.page.goodscart.CartPagesTest;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.goodscart.PlaceOrderActivity;
import com.renletra.geekbuying.page.goodscart.PlaceOrderTest;
import com.renletra.geekbuying.page.usercenter.fragment.OrderListFragment;
import com.renletra.geekbuying.payment.PaymentPagesTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.Store;

/** The order list, the order details, cancelling and the reviews through the real screens, against the stand-in server. */
public class OrderPagesTest extends PageTest {

    /**
     * One hour in milliseconds, used as the unit for the ages passed to order().
     */
    private static final long HOUR = 3600_000L;

    /** An order of the goods on the server, placed age ms ago, with an address. */
    private static JsonObject order(Store.Account account, int status, long goodsId, long age) {
        JsonObject order = new JsonObject();
        // The id comes from the store's own counter, so it never clashes with ids the server
        // assigns.
        order.addProperty("id", server.store.nextId());
        order.addProperty("status", status);
        // The age is subtracted from the current clock, so createTime drives the pay countdown the
        // screens show.
        order.addProperty("createTime", System.currentTimeMillis() - age);
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("productId", goodsId);
        // Every order holds one line of two units of the given goods, with the fixed address
        // below.
        item.addProperty("qty", 2);
        items.add(item);
        order.add("items", items);
        JsonObject address = new JsonObject();
        address.addProperty("firstName", "Ann");
        address.addProperty("lastName", "Lee");
        address.addProperty("streetAddr1", "1 Main St");
        address.addProperty("city", "Austin");
        address.addProperty("province", "Texas");
        address.addProperty("zip", "73301");
        address.addProperty("countryName", "United States");
        address.addProperty("telPhone", "5551234");
        order.add("address", address);
        // Appended last; the list screens show the latest added order first.
        account.list("orders").add(order);
        return order;
    }

    /** The order list on the tab as its starter opens it. */
    private static ActivityController<OrderListActivity> orders(int tab) throws Exception {
        // A bare activity is set up only to call start() on, so the intent carries exactly the
        // extras start() writes for the tab.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(caller, tab);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The controller is returned so a test can pause and resume the list later.
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class, intent).setup();
        settle();
        return c;
    }

    /**
     * Fragments are matched by their "order_type" argument rather than by position. A tab that has
     * not been created yet makes this throw.
     */
    private static OrderListFragment tab(OrderListActivity list, int type) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.getArguments().getInt("order_type") == type) {
                return (OrderListFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView rows(OrderListActivity list, int type) {
        return tab(list, type).getView().findViewById(R.id.rv_order_list);
    }

    @Test
    public void theListShowsATabsOrdersPagesAndCountsDown() throws Exception {
        Store.Account account = signIn("orders@mail.example");
        // One order of status 4 two days old, then eleven of status 1 an hour old, so the unpaid
        // tab has one more than a page.
        order(account, 4, 1003, 48 * HOUR);
        for (int i = 0; i < 11; i++) {
            order(account, 1, 1001, HOUR);
        }
        // Index 11 is the last one added, expected at the top of the list.
        int newest = account.list("orders").get(11).get("id").getAsInt();
        OrderListActivity list = orders(1).get();
        // The tab passed to start() is the one selected when the screen opens.
        assertEquals(1, ((TabLayout) list.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // the tabs are shown, not covered by the screen's loading view
        assertEquals(View.GONE, list.getLoadLayout().getLoadingView().getVisibility());

        RecyclerView unpaid = rows(list, 1);
        // The first page holds ten of the eleven unpaid orders.
        assertEquals(10, unpaid.getAdapter().getItemCount());
        View first = row(unpaid, 0);
        assertEquals(String.valueOf(newest), text(first, R.id.tv_order_num));
        assertEquals("Unpaid", text(first, R.id.tv_order_state));
        assertTrue(texts(first).toString(), texts(first).contains("Novatek X5 Smartphone 6GB 128GB"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_order_pay).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_order_cancel).getVisibility());
        String left = text(first, R.id.tv_time);
        // An hour-old order has just under 23 hours left, so the text reads 22:xx:xx or 23:xx:xx.
        assertTrue(left, left.matches("2[23]:\\d\\d:\\d\\d"));
        // Three seconds of main-looper time let the countdown tick, so the text must change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(left, text(first, R.id.tv_time));

        // scrolling to the end loads the next page; the end of the list asks no more
        row(unpaid, 9);
        settle();
        assertEquals(11, unpaid.getAdapter().getItemCount());
        // The request count taken here proves that scrolling to the real end sends no further
        // request.
        int requests = server.store.requests.size();
        row(unpaid, 10);
        settle();
        assertEquals(requests, server.store.requests.size());

        // another tab loads its own orders when chosen
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(4).select();
        settle();
        RecyclerView shipped = rows(list, 4);
        // The older order appears here only; status 4 offers a review and has no pay button or
        // countdown.
        assertEquals(1, shipped.getAdapter().getItemCount());
        View row = row(shipped, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_order_review).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_order_pay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void anUnpaidOrderIsPaidOrCancelledWithAReasonFromTheList() throws Exception {
        Store.Account account = signIn("cancel@mail.example");
        JsonObject kept = order(account, 1, 1002, HOUR);
        JsonObject cancelled = order(account, 1, 1001, HOUR);
        OrderListActivity list = orders(1).get();
        RecyclerView unpaid = rows(list, 1);

        // Rows are found by the order number they show, so creation order does not matter.
        rowShowing(unpaid, cancelled.get("id").getAsString()).findViewById(R.id.btn_order_pay).performClick();
        PayBrowseActivity pay = openNext(list, PayBrowseActivity.class);
        // Pay opens the payment page with the order id as the int extra "payment_order".
        assertEquals(cancelled.get("id").getAsInt(), pay.getIntent().getIntExtra("payment_order", 0));

        rowShowing(unpaid, cancelled.get("id").getAsString()).findViewById(R.id.btn_order_cancel).performClick();
        // Cancel asks for confirmation first, then starts the reason screen for a result with
        // request code 100.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        CancelMessageActivity cancel = open(CancelMessageActivity.class, started.intent);
        cancel.findViewById(R.id.rl_select).performClick();
        // The reason comes from a dialog list; the chosen text replaces tv_reason.
        rowShowing((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_list), "Other reasons").performClick();
        assertEquals("Other reasons", text(cancel.getWindow().getDecorView(), R.id.tv_reason));
        ((EditText) cancel.findViewById(R.id.id_editor_detail)).setText("Ordered twice");
        // The counter shows typed length over 100: "Ordered twice" is 13 characters.
        assertEquals("13/100", text(cancel.getWindow().getDecorView(), R.id.id_editor_detail_font_count));
        cancel.findViewById(R.id.btn_submit).performClick();
        settle();

        assertTrue(cancel.isFinishing());
        assertTrue(shadowOf(cancel).getResultIntent().getBooleanExtra("is_cancel", false));
        assertEquals(5, cancelled.get("status").getAsInt());
        // The chosen reason reaches the server as code "5", and the typed text is stored as
        // cancelMessage.
        assertEquals("5", cancelled.get("cancelReason").getAsString());
        assertEquals("Ordered twice", cancelled.get("cancelMessage").getAsString());
        // The other order is untouched, so the cancel targets one order id only.
        assertEquals(1, kept.get("status").getAsInt());
        returnTo(list, started.intent, cancel);
        // The result with is_cancel makes the list drop the cancelled row, leaving only the kept
        // order.
        assertEquals(1, unpaid.getAdapter().getItemCount());
        assertEquals(kept.get("id").getAsString(), text(row(unpaid, 0), R.id.tv_order_num));

        // the last unpaid order, cancelled elsewhere, leaves the list on a pull-down
        call("POST", "/api/order/cancel", "application/x-www-form-urlencoded", "orderId=" + kept.get("id").getAsString() + "&reasonCode=3&message=", null);
        // onRefresh is called with the fragment's refresh layout, just as a pull-down would.
        tab(list, 1).onRefresh(tab(list, 1).getView().findViewById(R.id.rl_recyclerview_refresh));
        settle();
        assertEquals(0, unpaid.getAdapter().getItemCount());
    }

    @Test
    public void aShippedOrderIsReviewedFromTheListAndItsReviewShown() throws Exception {
        Store.Account account = signIn("review@mail.example");
        JsonObject shipped = order(account, 4, 1001, 48 * HOUR);
        // The controller is kept so the list can be paused and resumed after the review.
        ActivityController<OrderListActivity> c = orders(4);
        OrderListActivity list = c.get();
        row(rows(list, 4), 0).findViewById(R.id.btn_order_review).performClick();
        WriteReviewActivity write = openNext(list, WriteReviewActivity.class);
        RecyclerView goods = write.findViewById(R.id.rv_review);
        View item = row(goods, 0);
        assertTrue(texts(item).contains("Novatek X5 Smartphone 6GB 128GB"));
        ((RatingBar) item.findViewById(R.id.rb_reviews)).setRating(4);
        ((EditText) item.findViewById(R.id.id_editor_detail)).setText("Fast and light");
        // The counter shows length over 460: "Fast and light" is 14 characters.
        assertEquals("14/460", text(item, R.id.id_editor_detail_font_count));
        ((EditText) item.findViewById(R.id.et_video)).setText("https://video.example/v1");
        write.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(write.isFinishing());
        assertEquals(write.getString(R.string.review_success), ShadowToast.getTextOfLatestToast());
        JsonObject review = account.list("reviews").get(0);
        // The review is stored under the order's id with the rating, text and video link as
        // entered.
        assertEquals(shipped.get("id").getAsInt(), review.get("orderId").getAsInt());
        assertEquals(4, review.get("starRate").getAsInt());
        assertEquals("Fast and light", review.get("other").getAsString());
        assertEquals("https://video.example/v1", review.get("videoUrl").getAsString());

        // back on the list, the order offers its review
        c.pause().resume();
        settle();
        View row = row(rows(list, 4), 0);
        assertEquals(View.GONE, row.findViewById(R.id.btn_order_review).getVisibility());
        row.findViewById(R.id.btn_order_show_review).performClick();
        ShowReviewActivity show = openNext(list, ShowReviewActivity.class);
        View shown = row((RecyclerView) show.findViewById(R.id.rv_review), 0);
        assertTrue(texts(shown).toString(), texts(shown).containsAll(java.util.Arrays.asList("Novatek X5 Smartphone 6GB 128GB", "Fast and light")));
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.rb_reviews)).getRating(), 0f);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.rv_picture).getVisibility());
        // Shown reviews are read-only: the submit button is hidden.
        assertEquals(View.GONE, show.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void theDetailsShowTheOrderAndPayOrCancelWhileItIsUnpaid() throws Exception {
        Store.Account account = signIn("details@mail.example");
        JsonObject unpaid = order(account, 1, 1002, HOUR);
        // A shipping amount is added to the live order, so the detail shows a non-zero shipping
        // cost.
        JsonObject amounts = new JsonObject();
        amounts.addProperty("shipping", 5);
        unpaid.add("amounts", amounts);
        String id = unpaid.get("id").getAsString();
        // The expected display strings come from the detail API itself, so the test checks the
        // screen against the server's formatting rather than a fixed text.
        JsonObject expected = call("GET", "/api/order/detail/" + id, null, null, null).getAsJsonObject("data");
        OrderListActivity list = orders(0).get();
        row(rows(list, 0), 0).findViewById(R.id.ll_order).performClick();
        OrderDetailsActivity details = openNext(list, OrderDetailsActivity.class);

        View page = details.getWindow().getDecorView();
        assertEquals(id, text(page, R.id.tv_order_num));
        assertEquals("Unpaid", text(page, R.id.tv_order_state));
        assertEquals("Ann Lee", text(page, R.id.tv_fullname));
        // The details format the address with ", " separators and a space between state and
        // postcode, unlike the address book row.
        assertEquals("1 Main St, Austin, Texas 73301, United States", text(page, R.id.tv_address_content));
        assertEquals("5551234", text(page, R.id.tv_phone));
        assertEquals(expected.get("shippingCostDisplay").getAsString(), text(page, R.id.tv_shipping_cost));
        assertEquals(expected.get("grandTotalDisplay").getAsString(), text(page, R.id.tv_order_price));
        assertTrue(texts(details.findViewById(R.id.rv_order_goods)).contains("Novatek X5 Pro Smartphone 8GB 256GB"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_time).getVisibility());

        details.findViewById(R.id.btn_order_pay).performClick();
        assertEquals(id, String.valueOf(openNext(details, PayBrowseActivity.class).getIntent().getIntExtra("payment_order", 0)));
        details.findViewById(R.id.btn_order_cancel).performClick();
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(CancelMessageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The order is cancelled on the server before the result is delivered, so the reload that
        // is_cancel triggers finds it cancelled.
        call("POST", "/api/order/cancel", "application/x-www-form-urlencoded", "orderId=" + id + "&reasonCode=3&message=", null);
        shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("is_cancel", true));
        settle();
        assertEquals("Cancelled", text(page, R.id.tv_order_state));
        assertEquals(View.GONE, details.findViewById(R.id.btn_order_pay).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_order_cancel).getVisibility());
    }

    /**
     * A placed order (in pesos) shows in the list and the details what the cart and PlaceOrder
     * showed: each goods' price, the shipping, the total and the pay method; its pay time counts
     * down from when it was placed.
     */
    @Test
    public void aPlacedOrderShowsWhatPlaceOrderPricedAndCountsDownFromItsTime() throws Exception {
        Store.Account account = signIn("placed@mail.example");
        // An address, a cart line of goods 1023 and a currency are seeded before any screen opens,
        // so every screen prices in that currency.
        account.list("addresses").add(PlaceOrderTest.address(7, "Ann", "US", 226, "1", "IL"));
        CartPagesTest.put(account, 1023, 2, true);
        PaymentPagesTest.currency("MXN", "MX$");
        GoodsCartActivity cart = open(GoodsCartActivity.class, null);
        // The unit price is taken from the cart row and compared later with the order list row.
        String each = text(rowShowing(cart.findViewById(R.id.rv_recycler), CartPagesTest.name(1023)), R.id.tv_goods_price);
        PlaceOrderActivity place = open(PlaceOrderActivity.class, null);
        // Choosing the card method is what the details later name as pay_credit_card.
        tap(place, R.id.rl_card);
        String shipping = text(place, R.id.tv_shipping_fee);
        String total = text(place, R.id.tv_total_price);
        // Paying places the order on the server; the list opened next reads it back.
        tap(place, R.id.btn_pay);

        OrderListActivity list = orders(0).get();
        View row = row(rows(list, 0), 0);
        assertEquals(total, text(row, R.id.tv_order_price));
        assertEquals(each, text(row, R.id.tv_goods_price));
        // A just-placed order shows 23:59 and some seconds left.
        assertTrue(text(row, R.id.tv_time), text(row, R.id.tv_time).startsWith("23:59:"));
        row.findViewById(R.id.ll_order).performClick();
        OrderDetailsActivity details = openNext(list, OrderDetailsActivity.class);
        assertEquals(shipping, text(details, R.id.tv_shipping_cost));
        assertEquals(total, text(details, R.id.tv_order_price));
        assertEquals(place.getString(R.string.pay_credit_card), text(details, R.id.tv_payment_method));
    }

    /** The review text's checks, the empty list, a cancel without a reason, an order past its pay time, a local bill. */
    @Test
    public void reviewTextCancelReasonAndPayTimeRules() throws Exception {
        Store.Account account = signIn("rules@mail.example");
        OrderListActivity empty = orders(2).get();
        // A tab with no orders shows the empty layout and its text.
        assertEquals(View.VISIBLE, tab(empty, 2).getView().findViewById(R.id.ll_empty).getVisibility());
        assertTrue(texts(empty).contains(empty.getString(R.string.text_order_empty)));

        JsonObject shipped = order(account, 4, 1001, 48 * HOUR);
        // The review screen opens directly with the goods as a JSON array string and the order id
        // as an int.
        WriteReviewActivity write = open(WriteReviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WriteReviewActivity.class)
                .putExtra("goods", "[{\"productId\":1001,\"name\":\"Phone\",\"qty\":2}]").putExtra("order", shipped.get("id").getAsInt()));
        View item = row((RecyclerView) write.findViewById(R.id.rv_review), 0);
        EditText message = item.findViewById(R.id.id_editor_detail);
        write.findViewById(R.id.btn_submit).performClick();
        // Submitting with no text gives one message and a single character another; both show at
        // once, before settle().
        assertEquals(write.getString(R.string.write_review_empty), ShadowToast.getTextOfLatestToast());
        message.setText("A");
        write.findViewById(R.id.btn_submit).performClick();
        assertEquals(write.getString(R.string.write_review_error), ShadowToast.getTextOfLatestToast());
        message.setText(new String(new char[470]).replace('\0', 'x'));
        // The 470 characters are cut to the field's limit of 460.
        assertEquals(460, message.getText().length());
        assertEquals("460/460", text(item, R.id.id_editor_detail_font_count));
        assertEquals(5f, ((RatingBar) item.findViewById(R.id.rb_reviews)).getRating(), 0f);
        ((RatingBar) item.findViewById(R.id.rb_reviews)).setRating(0);
        // The rating starts at 5, and setting it to 0 leaves 1 shown, so one star is the lowest a
        // bar can hold.
        assertEquals(1f, ((RatingBar) item.findViewById(R.id.rb_reviews)).getRating(), 0f);
        settle();
        assertFalse(write.isFinishing());
        assertTrue(account.list("reviews").isEmpty());
        // a bar dragged to no stars is saved as the one star it shows
        write.findViewById(R.id.btn_submit).performClick();
        settle();
        // The save sends the one star the bar shows, not the zero it was set to.
        assertEquals(1, account.list("reviews").get(0).get("starRate").getAsInt());

        JsonObject unpaid = order(account, 1, 1001, HOUR);
        CancelMessageActivity cancel = open(CancelMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CancelMessageActivity.class).putExtra("order", unpaid.get("id").getAsInt()));
        cancel.findViewById(R.id.btn_submit).performClick();
        settle();
        // Without a reason the cancel is refused with a toast, and the order keeps status 1.
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        assertEquals(1, unpaid.get("status").getAsInt());

        // an unpaid order past its pay window shows as cancelled, with neither pay nor cancel
        JsonObject late = order(account, 1, 1001, 25 * HOUR);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailsActivity.class).putExtra("order", late.get("id").getAsInt()));
        // The details show it as cancelled, with neither pay nor cancel, though its stored status
        // is still 1.
        assertEquals("Cancelled", text(details.getWindow().getDecorView(), R.id.tv_order_state));
        assertEquals(View.GONE, details.findViewById(R.id.btn_order_pay).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_order_cancel).getVisibility());

        // a boleto order awaiting its payment offers its bill
        JsonObject boleto = order(account, 2, 1001, HOUR);
        // Status 2 with payment method 14 makes the row's btn_native_check carry the bill text.
        boleto.addProperty("paymentMethod", 14);
        OrderListActivity pending = orders(2).get();
        TextView bill = row(rows(pending, 2), 0).findViewById(R.id.btn_native_check);
        assertEquals(pending.getString(R.string.payment_success_boleto), bill.getText().toString());
        bill.performClick();
        Intent browse = shadowOf(pending).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The bill opens the in-app browser on a link ending in /pay/ and the order id.
        assertTrue(browse.getStringExtra("url"), browse.getStringExtra("url").endsWith("/pay/" + boleto.get("id").getAsInt()));
    }
}
