/*
 * Drives the home activity, its four tabs and the screens reached from it (settings pickers,
 * first-run location setup, search and the message center) under Robolectric, and checks what the
 * views show against the records in the server's store. Every action that loads or posts data is
 * followed by settle(), so the assertions read the views after that work has finished. The tests
 * share state with the app through the GlobalControlHelper singleton and EventBus, and they set or
 * read both directly. The pick helper links a caller and the picker it started for a result: it
 * opens the picker, taps a row and feeds the result back into the caller by hand.
 */
package com.renletra.geekbuying.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.home.fragment.AccountFragment;
import com.renletra.geekbuying.page.home.fragment.CartFragment;
import com.renletra.geekbuying.page.home.fragment.CategoryFragment;
import com.renletra.geekbuying.page.home.dialog.CouponDialog;
import com.renletra.geekbuying.page.home.fragment.HomeFragment;
import com.renletra.geekbuying.page.home.initset.LocationActivity;
import com.renletra.geekbuying.page.msgcenter.MessageCenterActivity;
import com.renletra.geekbuying.page.search.SearchActivity;
import com.renletra.geekbuying.page.usercenter.CountrySelectActivity;
import com.renletra.geekbuying.page.usercenter.CurrencySelectActivity;
import com.renletra.geekbuying.page.usercenter.LanguageSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/** The home screen's jobs through the real activities, against the stand-in server. */
public class HomeScreenTest extends PageTest {

    @Test
    public void theFourTabsShowTheirContentAndBackReturnsHome() throws Exception {
        // The first goods record in the store must have a name at least ten characters long,
        // because only that prefix is matched in the feed's texts below.
        HomeActivity home = open(HomeActivity.class, null);
        String firstGoods = server.store.table("goods").get(0).getAsJsonObject().get("name").getAsString();
        RecyclerView feed = fragment(home, HomeFragment.class).getView().findViewById(R.id.rv);
        assertTrue(feed.getAdapter().getItemCount() > 0);
        // The texts dump is the assertion message, so a failure shows what the feed displayed.
        assertTrue(texts(feed).toString(), texts(feed).toString().contains(firstGoods.substring(0, 10)));

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        settle();
        View category = fragment(home, CategoryFragment.class).getView();
        List<String> shown = texts(category.findViewById(R.id.rv_recycler_left));
        for (JsonElement e : server.store.table("categories")) {
            JsonObject c = e.getAsJsonObject();
            // A category is expected in the left list exactly when its level is 1. A category of
            // any other level whose name does show makes this fail, with that name as the message.
            assertEquals(c.get("name").getAsString(), c.get("level").getAsInt() == 1, shown.contains(c.get("name").getAsString()));
        }

        tabs.getTabAt(2).select();
        settle();
        // The cart tab opens on its empty view, so the session starts with no cart items.
        assertEquals(View.VISIBLE, fragment(home, CartFragment.class).getView().findViewById(R.id.ll_empty).getVisibility());
        TextView badge = home.findViewById(R.id.tv_cartCount);
        // The badge is driven by the count in the global base data, which is read when a
        // CartCountEvent arrives. A count of 120 shows as 99+, and a count of 0 hides the badge.
        GlobalControlHelper.getInstance().getBaseData().setCartNum(120);
        EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        settle();
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        GlobalControlHelper.getInstance().getBaseData().setCartNum(0);
        EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        settle();
        assertEquals(View.GONE, badge.getVisibility());

        tabs.getTabAt(3).select();
        settle();
        View account = fragment(home, AccountFragment.class).getView();
        // At this point the account tab shows its sign-in and register block.
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_login_register).getVisibility());

        // Back on any tab other than the first returns to tab 0 instead of finishing the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(!home.isFinishing());
    }

    /** A currency picked in Settings brings the open home forward (singleTask): its feed reloads in that currency. */
    @Test
    public void theOpenHomeFeedReloadsInACurrencyPickedInSettings() throws Exception {
        // Built with a controller instead of open() so the same instance can be paused and resumed
        // later, as happens when a singleTask activity is brought forward.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        RecyclerView feed = fragment(controller.get(), HomeFragment.class).getView().findViewById(R.id.rv);
        assertTrue(texts(feed).toString().contains("US$"));
        CurrencySelectActivity picker = open(CurrencySelectActivity.class, null);
        // Tapping the EUR row picks the currency while the home instance is left untouched.
        rowShowing(picker.findViewById(R.id.rv), "EUR").performClick();
        settle();
        // The feed reloads on pause and resume: afterwards every shown price uses the euro sign
        // and none uses the dollar prefix.
        controller.pause().resume();
        settle();
        assertTrue(texts(feed).toString(), texts(feed).toString().contains("€"));
        assertFalse(texts(feed).toString().contains("US$"));
    }

    @Test
    public void firstRunSetupStoresCountryCurrencyLanguageAndGoesHome() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        // The first home screen starts the location setup before anything else, which is checked
        // through the next started intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        LocationActivity location = open(LocationActivity.class, next);
        ShadowActivity shadow = shadowOf(location);

        // Each row starts its picker for a result. pick() completes that round trip before the
        // next row is tapped, because getNextStartedActivityForResult hands out the started
        // pickers one at a time.
        location.findViewById(R.id.rl_loction).performClick();
        pick(location, CountrySelectActivity.class, R.id.rv, "Germany");
        location.findViewById(R.id.rl_currency).performClick();
        pick(location, CurrencySelectActivity.class, R.id.rv, "EUR");
        location.findViewById(R.id.rl_language).performClick();
        pick(location, LanguageSelectActivity.class, R.id.rv, "Deutsch");

        location.findViewById(R.id.tv_submit).performClick();
        settle();
        // Submitting writes the three choices into the GlobalControlHelper singleton, where they
        // stay for the rest of the test, then starts home and finishes the setup screen.
        GlobalControlHelper global = GlobalControlHelper.getInstance();
        assertEquals("DE", global.getCountry().getCode());
        assertEquals("EUR", global.getCurrency().getCode());
        assertEquals("Deutsch", global.getLanguage().getNativeName());
        Intent again = shadow.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(location.isFinishing());

        // the open home screen takes that intent (singleTask); a home screen made from now on, as at
        // the app's next start, asks for the new-user coupons in euros
        ShadowDialog.reset();
        open(HomeActivity.class, null);
        Dialog coupons = null;
        // If several coupon dialogs were shown, the last one in shown order is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            coupons = d instanceof CouponDialog ? d : coupons;
        }
        assertTrue(texts(coupons.findViewById(R.id.rv_coupons)).contains("€4.60 off your first order over €27.60"));
    }

    /** Opens the picker the caller started for a result, taps the row showing text, hands the result back. */
    private static void pick(Activity caller, Class<? extends Activity> picker, int listId, String text) throws Exception {
        // Consumes the caller's next start-for-result, which must target the expected picker
        // class.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity shown = open(picker, started.intent);
        RecyclerView list = shown.findViewById(listId);
        texts(shown.getWindow().getDecorView());
        RecyclerView.ViewHolder row = null;
        // The first pass looks only at attached rows and needs one whose texts include an element
        // equal to text.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                row = list.getChildViewHolder(list.getChildAt(i));
            }
        }
        // Only if nothing matched, each adapter position is scrolled into view and its holder
        // checked. This pass accepts text as part of any shown string.
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            texts(list);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).toString().contains(text)) {
                row = h;
            }
        }
        assertNotNull(text + " in " + picker.getSimpleName(), row);
        row.itemView.performClick();
        settle();
        // The tap must finish the picker. Its result code and result intent are then handed to the
        // caller through receiveResult.
        assertTrue(shown.isFinishing());
        ShadowActivity s = shadowOf(shown);
        shadowOf(caller).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
        settle();
    }

    @Test
    public void searchStoresHistoryOpensTheListAndShowsHotWords() throws Exception {
        SearchActivity search = open(SearchActivity.class, null);
        RecyclerView hot = search.findViewById(R.id.rv_hot);
        List<String> hotWords = texts(hot);
        // The hot words come from the server, and the list dump is the failure message.
        assertTrue(hotWords.toString(), hotWords.contains("wireless earbuds"));

        EditText edit = search.getSearchEditView();
        edit.setText("scooter");
        settle();
        // The keyboard's search action, not a button, runs the search with the typed word.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        // The typed word reaches the goods list as the keyword extra.
        assertEquals("scooter", list.getExtras().getString("keyword"));
        // the history comes from the local DB: a new screen shows it
        SearchActivity again = open(SearchActivity.class, null);
        assertTrue(texts(again.findViewById(R.id.tf_history)).contains("scooter"));
    }

    @Test
    public void messageCenterListsUnreadCountsAndReadAllClearsThem() throws Exception {
        MessageCenterActivity center = open(MessageCenterActivity.class, null);
        // The signed-in account is found by the session id in the global base data. The assertions
        // below rely on these message objects showing the read marks the server makes later.
        List<JsonObject> messages = server.store.account(null, GlobalControlHelper.getInstance().getBaseData().getSessionid()).list("messages");
        List<String> shown = texts(center.findViewById(R.id.rv_message));
        assertTrue(shown.toString(), shown.contains(messages.get(messages.size() - 1).get("subject").getAsString()));
        // The text 2 must appear among the rows before read-all and be gone after it.
        assertTrue(shown.toString(), shown.contains("2"));
        // a header opens its type's list; a message opened is marked read
        RecyclerView list = center.findViewById(R.id.rv_message);
        // Row 1 is a type header, and tapping it starts the order message list.
        row(list, 1).performClick();
        assertEquals(com.renletra.geekbuying.page.msgcenter.OrderMsgActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // Row 4 is a message, and opening it marks the second stored message read.
        row(list, 4).performClick();
        settle();
        assertTrue(messages.get(1).get("isRead").getAsBoolean());

        // The toolbar image acts as read-all here: afterwards every message is read and the global
        // message count drops to 0.
        center.getSearchImage().performClick();
        settle();
        for (JsonObject m : messages) {
            assertTrue(m.get("isRead").getAsBoolean());
        }
        assertEquals(0, GlobalControlHelper.getInstance().getBaseData().getMsgNum());
        assertTrue(!texts(center.findViewById(R.id.rv_message)).contains("2"));
    }
}
