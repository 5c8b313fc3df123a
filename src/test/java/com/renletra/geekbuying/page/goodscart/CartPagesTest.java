/*
 * Checks the cart screens by writing rows straight into a server account's "cart" list with put,
 * opening the screen, tapping, and then reading both the views and the account's lists. The
 * account objects are the ones the server answers from, so a test can change the cart between
 * loads and make the screen reload with pause().resume(). goods and name read the catalogue so
 * expected labels come from data. header and swipeMenu reach a warehouse header or a swipe-menu
 * button inside a row. confirm taps the latest dialog's positive button and settles, and every
 * delete here needs that step before its effect shows.
 */
package com.renletra.geekbuying.page.goodscart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.CheckoutActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.home.fragment.CartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** The cart (CartFragment in the home tab and in GoodsCartActivity) against the stand-in server. */
public class CartPagesTest extends PageTest {

    /** Goods the tests use: 1004 and 1012 (CN warehouse), 1005 (US), 1007 (CN, sold out). */
    public static JsonObject goods(int id) {
        // Searches the catalogue's goods array by id. An unknown id throws AssertionError with the
        // id, so a wrong number fails at once instead of yielding null.
        for (JsonElement g : server.store.catalogue.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) {
                return g.getAsJsonObject();
            }
        }
        throw new AssertionError("no goods " + id);
    }

    public static String name(int id) {
        return goods(id).get("name").getAsString();
    }

    /** A row of the account's cart: the goods' first sku from its own warehouse. */
    public static void put(Store.Account account, int goodsId, int qty, boolean checked) {
        // The row goes straight into the account's list with no request, so a screen sees it only
        // when it next loads. A repeated goodsId adds a second row.
        JsonObject row = new JsonObject();
        row.addProperty("goodsId", goodsId);
        // The first sku is the goods id plus "-1", so 1004 gives "1004-1".
        row.addProperty("sku", goodsId + "-1");
        row.addProperty("qty", qty);
        row.addProperty("checked", checked);
        // The warehouse is copied from the goods so the row is grouped under the matching header.
        row.addProperty("warehouse", goods(goodsId).get("warehouse").getAsString());
        account.list("cart").add(row);
    }

    static JsonObject cartRow(Store.Account account, int goodsId) {
        // Returns the first row with that goodsId, or null. Tests assert null to prove a row was
        // deleted.
        for (JsonObject row : account.list("cart")) {
            if (row.get("goodsId").getAsInt() == goodsId) {
                return row;
            }
        }
        return null;
    }

    static List<Long> wishes(Store.Account account) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject wish : account.list("wishes")) {
            // Ids are stored as Long, so callers must test contains(1004L). An Integer 1004 would
            // never match.
            ids.add(wish.get("productId").getAsLong());
        }
        return ids;
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() throws Exception {
        // Asserting isShowing first makes a missing dialog fail here instead of clicking a
        // dismissed one. The settle afterwards lets the delete request and reload finish.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        settle();
    }

    static GoodsCartActivity openCart() throws Exception {
        return open(GoodsCartActivity.class, null);
    }

    static RecyclerView list(View root) {
        // Both the fragment's view and the activity's decor view are passed here, since each holds
        // the same rv_recycler id.
        return root.findViewById(R.id.rv_recycler);
    }

    @Test
    public void homeTabListsByWarehouseAndTicksAndQuantityChangeTheTotal() throws Exception {
        Store.Account account = signIn("cart-list@shop.example");
        put(account, 1004, 1, false);
        put(account, 1012, 1, false);
        put(account, 1005, 1, false);
        put(account, 1007, 1, false);
        HomeActivity home = open(HomeActivity.class, null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle();
        View cart = fragment(home, CartFragment.class).getView();
        assertEquals(View.GONE, cart.findViewById(R.id.iv_back).getVisibility());
        RecyclerView list = list(cart);
        List<String> shown = texts(list);
        // CN header and its goods, US header and its goods, then the invalid goods
        assertTrue(shown.toString(), shown.indexOf("CN") < shown.indexOf(name(1004)));
        assertTrue(shown.toString(), shown.indexOf(name(1012)) < shown.indexOf("US"));
        assertTrue(shown.toString(), shown.indexOf("US") < shown.indexOf(name(1005)));
        assertTrue(shown.toString(), shown.indexOf(name(1005)) < shown.indexOf(name(1007)));
        assertTrue(shown.toString(), texts(rowShowing(list, name(1007))).contains("Sold out"));

        rowShowing(list, name(1004)).findViewById(R.id.cb_select_goods).performClick();
        settle();
        assertTrue(cartRow(account, 1004).get("checked").getAsBoolean());
        TextView price = cart.findViewById(R.id.tv_price);
        // Only 1004 is ticked, so the total is that goods' price alone.
        assertEquals("US$4.99", price.getText().toString());

        // Tapping the US header ticks that warehouse's goods and unticks the CN one. Afterwards
        // the total, the checkbox and "1 selected" all show only 1005.
        header(list, "US").performClick();
        settle();
        assertTrue(cartRow(account, 1005).get("checked").getAsBoolean());
        assertFalse(cartRow(account, 1004).get("checked").getAsBoolean());
        assertEquals("US$12.50", price.getText().toString());
        assertFalse(((CheckBox) rowShowing(list, name(1004)).findViewById(R.id.cb_select_goods)).isChecked());
        assertEquals("1 selected", ((TextView) cart.findViewById(R.id.tv_select_item)).getText().toString());

        rowShowing(list, name(1005)).findViewById(R.id.increase_btn).performClick();
        settle();
        assertEquals(2, cartRow(account, 1005).get("qty").getAsInt());
        // A quantity of 2 doubles the single ticked line: 2 x 12.50 = 25.00.
        assertEquals("US$25.00", price.getText().toString());
        assertEquals(4, GlobalControlHelper.getInstance().getBaseData().getCartNum());
    }

    /** A guest's cart tab lists what its badge counts, and both follow the cart: goods added on another screen, a row deleted. */
    @Test
    public void aGuestsCartTabAndBadgeFollowTheCart() throws Exception {
        // The activity is built through a controller so it can be paused and resumed once the
        // guest's rows are in place.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        HomeActivity home = controller.get();
        // account(null, "") is the account that serves requests made while signed out. Rows put in
        // it only appear after the resume below reloads the cart.
        Store.Account guest = server.store.account(null, "");
        put(guest, 1004, 2, true);
        put(guest, 1012, 1, true);
        // back from the detail that added them
        controller.pause().resume();
        settle();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle();
        RecyclerView list = list(fragment(home, CartFragment.class).getView());
        assertTrue(texts(list).contains(name(1012)));
        // With rows at quantity 2 and 1, the badge reads "2", one per row. After a row is deleted
        // it reads "1".
        assertEquals("2", text(home, R.id.tv_cartCount));
        swipeMenu(rowShowing(list, name(1012)), 0);
        confirm();
        assertEquals("1", text(home, R.id.tv_cartCount));
    }

    @Test
    public void swipeEditModeAndClearAllTakeGoodsOutOfTheCartUntilItIsEmpty() throws Exception {
        Store.Account account = signIn("cart-edit@shop.example");
        put(account, 1004, 1, false);
        put(account, 1012, 1, false);
        put(account, 1005, 1, false);
        put(account, 1008, 1, false);
        put(account, 1007, 1, false);
        GoodsCartActivity activity = openCart();
        RecyclerView list = list(activity.getWindow().getDecorView());

        // swipe menu: 0 deletes (after the dialog; the US goods takes its header along), 1 adds to the wish list
        swipeMenu(rowShowing(list, name(1005)), 0);
        confirm();
        assertNull(cartRow(account, 1005));
        assertFalse(texts(list).contains(name(1005)));
        // 1005 was the only US goods, so deleting it also removes the US header.
        assertFalse(texts(list).contains("US"));
        swipeMenu(rowShowing(list, name(1004)), 1);
        settle();
        assertTrue(wishes(account).contains(1004L));
        assertEquals("Added to your wish list", ShadowToast.getTextOfLatestToast());

        // the invalid goods' Clear all
        rowShowing(list, "Clear all").findViewById(R.id.tv_clear_all).performClick();
        // Clear all needs the dialog's confirmation, like a single delete.
        confirm();
        assertNull(cartRow(account, 1007));
        assertFalse(texts(list).contains(name(1007)));

        // edit mode: ticked goods are deleted; all goods move to the wish list
        activity.findViewById(R.id.iv_edit).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pay).getVisibility());
        rowShowing(list, name(1012)).findViewById(R.id.cb_select_goods).performClick();
        // In edit mode, delete removes only ticked goods, again after the dialog. 1004 stays,
        // being unticked.
        activity.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertNull(cartRow(account, 1012));
        assertFalse(texts(list).contains(name(1012)));
        assertTrue(texts(list).contains(name(1004)));

        // cb_all ticks every remaining goods, so the favourite button moves them all to the wish
        // list and leaves the cart empty. The empty view then shows, and the adapter holds no
        // rows.
        activity.findViewById(R.id.cb_all).performClick();
        activity.findViewById(R.id.btn_favorite).performClick();
        settle();
        assertTrue(account.list("cart").toString(), account.list("cart").isEmpty());
        assertTrue(wishes(account).contains(1008L));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paypalExpressOpensCheckoutWithTheServersPageAndCheckoutOpensPlaceOrder() throws Exception {
        Store.Account account = signIn("cart-pay@shop.example");
        put(account, 1012, 2, true);
        GoodsCartActivity activity = openCart();

        activity.findViewById(R.id.btn_paypal_ec).performClick();
        settle();
        Intent paypal = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), paypal.getComponent().getClassName());
        assertEquals("PayPal", paypal.getStringExtra("title"));
        // Two pieces of 1012 give amount=79.8. The URL is built on server.url(), so it follows
        // wherever the test server runs.
        assertEquals(server.url() + "/paypal/express?amount=79.8", paypal.getStringExtra("URL"));

        activity.findViewById(R.id.tv_checkout).performClick();
        settle();
        // The same cart screen still answers the checkout button after the express-payment start.
        PlaceOrderActivity order = openNext(activity, PlaceOrderActivity.class);
        assertTrue(texts(order).toString(), texts(order).contains(name(1012)));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Checkout needs ticked goods within what can be bought; empty edit actions ask for goods; a resume reloads. */
    @Test
    public void checkoutRulesEmptyEditActionsAndReloadOnResume() throws Exception {
        Store.Account account = signIn("cart-rules@shop.example");
        put(account, 1005, 1, false);
        // A controller is kept so the cart can be made to reload with pause().resume() later in
        // the test.
        ActivityController<GoodsCartActivity> controller = Robolectric.buildActivity(GoodsCartActivity.class).setup();
        settle();
        GoodsCartActivity activity = controller.get();
        // With nothing ticked, both checkout and express payment only raise a toast. The null next
        // activity proves neither started a screen.
        activity.findViewById(R.id.tv_checkout).performClick();
        activity.findViewById(R.id.btn_paypal_ec).performClick();
        settle();
        assertEquals("Please select the goods to check out", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.iv_edit).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        assertEquals("Please select goods", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts proves the favourite button raised its own message rather than
        // leaving the delete toast in place.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_favorite).performClick();
        settle();
        assertEquals("Please select goods", ShadowToast.getTextOfLatestToast());
        assertEquals(1, account.list("cart").size());
        // A second tap on iv_edit leaves edit mode, so the checkout button below is reachable
        // again.
        activity.findViewById(R.id.iv_edit).performClick();

        // more than can be bought (the stock fell since): the limit is told, nothing starts
        put(account, 1004, 15, true);
        cartRow(account, 1005).addProperty("checked", false);
        // The resume makes the screen load the new 1004 row, with 1005 now unticked. Checkout then
        // refuses 15 pieces against the server's limit of 12.
        controller.pause().resume();
        settle();
        RecyclerView list = list(activity.getWindow().getDecorView());
        assertTrue(texts(list).contains(name(1004)));
        activity.findViewById(R.id.tv_checkout).performClick();
        assertEquals("Only 12 pcs can be bought", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An accessory follows its main goods: ticking it ticks the main goods, it costs its bundle price, it can't outnumber the main goods, unticking the main unticks it. */
    @Test
    public void accessoriesFollowTheirMainGoods() throws Exception {
        Store.Account account = signIn("cart-bundle@shop.example");
        put(account, 1002, 1, false);
        put(account, 1004, 1, false);
        JsonObject main = account.list("cart").get(0);
        // The main row is given id "501", and the accessory's parentId of "501" ties the two
        // together. Both are strings, and both are set after put because put writes no id.
        main.addProperty("id", "501");
        account.list("cart").get(1).addProperty("parentId", "501");
        GoodsCartActivity activity = openCart();
        RecyclerView list = list(activity.getWindow().getDecorView());
        List<String> shown = texts(list);
        // The accessory is listed after its main goods, with its name prefixed by two spaces.
        assertTrue(shown.toString(), shown.indexOf(name(1002)) < shown.indexOf("  " + name(1004)));

        rowShowing(list, name(1004)).findViewById(R.id.cb_select_goods).performClick();
        settle();
        assertTrue(main.get("checked").getAsBoolean());
        assertTrue(((CheckBox) rowShowing(list, name(1002)).findViewById(R.id.cb_select_goods)).isChecked());
        assertEquals("US$3.99", text(rowShowing(list, name(1004)), R.id.tv_goods_price));
        // The total is the main goods plus the accessory's bundle price: 282.99 - 3.99 puts the
        // main at 279.00.
        assertEquals("US$282.99", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

        // With both rows at quantity 1, raising the accessory is refused and its quantity stays 1,
        // both on the server and on screen.
        rowShowing(list, name(1004)).findViewById(R.id.increase_btn).performClick();
        settle();
        assertEquals("An accessory can't outnumber its main goods", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartRow(account, 1004).get("qty").getAsInt());
        assertTrue(texts(rowShowing(list, name(1004))).contains("1"));

        // Raising the main goods to 2 first is what lets the accessory reach 2. The total then
        // doubles: 2 x 282.99 = 565.98.
        rowShowing(list, name(1002)).findViewById(R.id.increase_btn).performClick();
        settle();
        rowShowing(list, name(1004)).findViewById(R.id.increase_btn).performClick();
        settle();
        assertEquals(2, cartRow(account, 1004).get("qty").getAsInt());
        assertEquals("US$565.98", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());

        rowShowing(list, name(1002)).findViewById(R.id.cb_select_goods).performClick();
        settle();
        // Unticking the main goods also unticks the accessory, leaving the total at US$0.00.
        assertFalse(cartRow(account, 1004).get("checked").getAsBoolean());
        assertFalse(((CheckBox) rowShowing(list, name(1004)).findViewById(R.id.cb_select_goods)).isChecked());
        assertEquals("US$0.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
    }

    /** The warehouse header row of code. */
    static View header(RecyclerView list, String code) {
        // Scans every adapter position, bringing each row into view, and returns the first
        // ll_warehouse whose texts contain code exactly as a whole text. If none matches, it
        // throws AssertionError.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i).findViewById(R.id.ll_warehouse);
            if (v != null && texts(v).contains(code)) {
                return v;
            }
        }
        throw new AssertionError("no header " + code);
    }

    /** Taps the swipe menu button at index of a goods row (as after a swipe to the left). */
    static void swipeMenu(View row, int index) {
        // Child 2 of a goods row is taken as its right-hand menu. In these tests, index 0 is
        // delete (confirmed by a dialog) and index 1 adds to the wish list.
        ViewGroup rightMenu = (ViewGroup) ((ViewGroup) row).getChildAt(2);
        rightMenu.getChildAt(index).performClick();
    }
}
