/*
 * Opens the home screen and the pages it reaches under Robolectric against the test server. It
 * checks prompts, Back handling, the feed, the category tab and the in-app web page through their
 * views, toasts and started intents. Server-side effects are read back from a signed-in account's
 * lists or from the shared store tables. Tests that add or change rows in those tables undo it in
 * a finally block, so later tests see the seeded tables. The helpers at the end find a showing
 * dialog by class, drain the started intents and read private listeners of the refresh layout by
 * reflection.
 */
package com.renletra.geekbuying.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.UpdateDialogActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.home.dialog.CouponDialog;
import com.renletra.geekbuying.page.home.dialog.SubscribeDialog;
import com.renletra.geekbuying.page.home.fragment.CategoryFragment;
import com.renletra.geekbuying.page.home.fragment.HomeFragment;
import com.renletra.geekbuying.page.home.initset.LocationActivity;
import com.renletra.geekbuying.widget.dialog.BannerDialog;
import com.renletra.geekbuying.widget.dialog.UpdateDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.data.util.prefs.PrefsUtil;
import shopserver.Store;

/** The home screen's prompts, Back, feed and category tab through the real activity, against the stand-in server. */
public class HomeFeedTest extends PageTest {

    @Test
    public void newUserCouponsAreReceivedOnceWithAValidEmail() throws Exception {
        // The coupon dialog must list exactly the coupons flagged newUser in the server table.
        // They are counted here rather than fixed, so the test follows the seed data.
        Store.Account account = signIn("coupon-taker@example.com");
        HomeActivity home = open(HomeActivity.class, null);
        CouponDialog dialog = shown(CouponDialog.class);
        int offered = 0;
        for (JsonElement c : server.store.table("coupons")) {
            offered += c.getAsJsonObject().get("newUser").getAsBoolean() ? 1 : 0;
        }
        assertEquals(offered, ((RecyclerView) dialog.findViewById(R.id.rv_coupons)).getAdapter().getItemCount());

        ((EditText) dialog.findViewById(R.id.et_email)).setText("not-an-email");
        // An invalid address is refused with a toast; the dialog stays open and the account
        // receives nothing.
        dialog.findViewById(R.id.tv_get).performClick();
        settle();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(account.list("coupons").isEmpty());

        ((EditText) dialog.findViewById(R.id.et_email)).setText("coupon-taker@example.com");
        // A valid address receives every offered coupon and closes the dialog.
        dialog.findViewById(R.id.tv_get).performClick();
        settle();
        assertEquals(home.getString(R.string.coupons_received), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(offered, account.list("coupons").size());

        // received: the next start offers none
        ShadowDialog.reset();
        // The reset above clears the first screen's dialogs, so null here means the reopened
        // screen showed no coupon dialog.
        open(HomeActivity.class, null);
        assertNull(find(CouponDialog.class));
    }

    @Test
    public void aNewerVersionIsOfferedOnceAndCancelIgnoresIt() throws Exception {
        // Adds a version row with versionCode 2 and no forced update. The finally block removes it
        // so later tests are not offered an update.
        JsonObject newer = JsonParser.parseString("{\"id\":\"2\",\"versionCode\":2,\"versionName\":\"2.0.0\","
                + "\"updateLog\":\"Faster checkout.\",\"url\":\"\",\"forceUpdate\":0,\"size\":0}").getAsJsonObject();
        server.store.table("appVersions").add(newer);
        try {
            HomeActivity home = open(HomeActivity.class, null);
            UpdateDialog dialog = shown(UpdateDialog.class);
            assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
            assertEquals("Faster checkout.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            // the prompt takes the place of the first-run redirect
            assertFalse(startedClasses(home).contains(LocationActivity.class.getName()));
            // OK opens the market URI for this package and closes the dialog.
            dialog.findViewById(R.id.tv_ok).performClick();
            assertEquals("market://details?id=" + home.getPackageName(), started(home).get(0).getData().toString());
            assertFalse(dialog.isShowing());

            // shown once a session; the next session offers it again until cancelled, then not
            ShadowDialog.reset();
            // The same session does not show the dialog again. Clearing GKApplication.flags lets
            // the next open offer it. Cancel then stores the version code 2 under ignore_updates.
            open(HomeActivity.class, null);
            assertNull(find(UpdateDialog.class));
            GKApplication.getInstance().flags = 0;
            open(HomeActivity.class, null);
            shown(UpdateDialog.class).findViewById(R.id.tv_cancel).performClick();
            assertEquals(2, PrefsUtil.getInt(home, "app_setting", "ignore_updates", 0));
            GKApplication.getInstance().flags = 0;
            ShadowDialog.reset();
            // With version 2 ignored, no dialog shows and the first-run redirect to
            // LocationActivity happens again.
            HomeActivity later = open(HomeActivity.class, null);
            assertNull(find(UpdateDialog.class));
            assertTrue(startedClasses(later).contains(LocationActivity.class.getName()));

            // a required update: cancel closes the app's screen; the dialog activity shows the same version
            newer.addProperty("forceUpdate", 1);
            // Raising the version to 3 goes past the ignored 2, so the prompt returns. With
            // forceUpdate 1, Cancel finishes the home screen.
            newer.addProperty("versionCode", 3);
            GKApplication.getInstance().flags = 0;
            HomeActivity forced = open(HomeActivity.class, null);
            shown(UpdateDialog.class).findViewById(R.id.tv_cancel).performClick();
            assertTrue(forced.isFinishing());
            // UpdateDialogActivity shows the same row's log; its OK opens the market and Back
            // finishes it.
            UpdateDialogActivity prompt = open(UpdateDialogActivity.class, null);
            assertTrue(texts(prompt).toString(), texts(prompt).contains("Faster checkout."));
            prompt.findViewById(R.id.tv_ok).performClick();
            assertTrue(started(prompt).get(0).getData().toString().startsWith("market://"));
            prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(prompt.isFinishing());
        } finally {
            // The row is removed even when an assertion fails, so the table is back to its seeded
            // state.
            server.store.table("appVersions").remove(newer);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsOnTheHomeTabExits() throws Exception {
        // Both presses are sent without advancing the clock, so the second one finishes the
        // screen.
        HomeActivity home = open(HomeActivity.class, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.exit_procedure), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    /** The feed's hearts, pull to refresh, paging, pop-up and floating banners, subscribe icon and rows' routing. */
    @Test
    public void theFeedKeepsWishesPagesRefreshesAndRoutes() throws Exception {
        Store.Account account = signIn("feed@example.com");
        HomeActivity home = open(HomeActivity.class, null);
        // The pop-up banner shows on start. Tapping its image opens the in-app browser at the
        // server's gift page and dismisses the pop-up.
        BannerDialog popUp = shown(BannerDialog.class);
        popUp.findViewById(R.id.iv_banner).performClick();
        List<Intent> opened = started(home);
        assertEquals(BrowseActivity.class.getName(), opened.get(opened.size() - 1).getComponent().getClassName());
        // its web page is the server's new-user gift page
        String gift = opened.get(opened.size() - 1).getStringExtra("url");
        assertEquals(server.url() + "/coupons/new-user", gift);
        // The page is fetched over HTTP from the running server; the \A delimiter makes Scanner
        // return the whole body as one token.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(gift).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains("WELCOME5"));
        }
        assertFalse(popUp.isShowing());

        View page = fragment(home, HomeFragment.class).getView();
        RecyclerView feed = page.findViewById(R.id.rv);
        // The first goods in the server table is looked up by name, so the test does not hard-code
        // it. Its heart turns a wish for 1001 on, then off again.
        String first = server.store.table("goods").get(0).getAsJsonObject().get("name").getAsString();
        View goods = rowShowing(feed, first);
        goods.findViewById(R.id.iv_add_wish).performClick();
        settle();
        assertEquals(1001, account.list("wishes").get(0).get("productId").getAsInt());
        goods.findViewById(R.id.iv_add_wish).performClick();
        settle();
        assertTrue(account.list("wishes").isEmpty());
        goods.findViewById(R.id.rl_goods_item).performClick();
        // Tapping the row opens goods details with goods_id 1001. started returns intents oldest
        // first, so get(0) is the first start since the last drain.
        assertEquals(1001, started(home).get(0).getExtras().getInt("goods_id"));

        // load more: the next pages come after the rows shown, until the last (30 goods, 10 a page)
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // rows counts every feed item, not only goods. At 10 goods a page, 30 goods leave two more
        // pages, so four load-more calls add 20 and the extra calls add nothing.
        int rows = feed.getAdapter().getItemCount();
        OnLoadMoreListener more = field(refresh, "mLoadMoreListener");
        for (int i = 0; i < 4; i++) {
            more.onLoadMore(refresh);
            settle();
        }
        assertEquals(rows + 20, feed.getAdapter().getItemCount());

        // pull to refresh: the feed starts over with what the server holds now
        server.store.table("goods").get(0).getAsJsonObject().addProperty("name", "Novatek X5 renamed");
        try {
            // Refresh reloads from the start, so the count returns to rows and the renamed goods
            // shows. The name is restored in finally.
            OnRefreshListener pull = field(refresh, "mRefreshListener");
            pull.onRefresh(refresh);
            settle();
            assertEquals(rows, feed.getAdapter().getItemCount());
            rowShowing(feed, "Novatek X5 renamed");
        } finally {
            server.store.table("goods").get(0).getAsJsonObject().addProperty("name", first);
        }

        // the floating banner opens its goods; closing hides it
        page.findViewById(R.id.iv_banner_right).performClick();
        // The right floating banner opens goods 1001, and its close button hides the whole banner
        // row.
        assertEquals(1001, started(home).get(0).getExtras().getInt("goods_id"));
        page.findViewById(R.id.iv_banner_right_close).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_banner_right).getVisibility());

        // a category tag opens that category's goods
        View tags = row(feed, 1);
        // Row 1 of the feed holds the category tags; Smart Home opens the goods list with category
        // id 3.
        RecyclerView tagList = tags.findViewById(R.id.rv_home_category);
        rowShowing(tagList, "Smart Home").performClick();
        Intent list = started(home).get(0);
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getExtras().getInt("CATEGORY_ID"));
    }

    @Test
    public void theCategoryTagsAndChannelGoodsAreSizedFromTheScreenWidth() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView feed = fragment(home, HomeFragment.class).getView().findViewById(R.id.rv);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        // Tag width is the screen width over 4.5 and the channel image width over 3.5, both
        // truncated by the int cast. A 1080-pixel screen gives 240 and 308.
        assertEquals((int) (width / 4.5f), row(row(feed, 1).<RecyclerView>findViewById(R.id.rv_home_category), 0).getWidth());
        View goods = row(row(feed, 2).<RecyclerView>findViewById(R.id.rv_goods), 0);
        assertEquals((int) (width / 3.5f), goods.findViewById(R.id.img_goods).getWidth());
    }

    @Test
    public void subscribingTakesAValidEmailOnce() throws Exception {
        // The guest account is looked up by the current session id with no email, so the
        // subscription lands in that guest's list.
        Store.Account guest = server.store.account(null,
                com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper.getInstance().getBaseData().getSessionid());
        HomeActivity home = open(HomeActivity.class, null);
        View page = fragment(home, HomeFragment.class).getView();
        page.findViewById(R.id.iv_subscribe).performClick();
        settle();
        SubscribeDialog dialog = shown(SubscribeDialog.class);
        ((EditText) dialog.findViewById(R.id.et_email)).setText("reader@");
        // An address missing its domain is refused with a toast.
        dialog.findViewById(R.id.tv_subscribe).performClick();
        settle();
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_email)).setText("reader@example.com");
        dialog.findViewById(R.id.tv_subscribe).performClick();
        settle();
        assertEquals(home.getString(R.string.subscribe_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("reader@example.com", guest.list("subscriptions").get(0).get("email").getAsString());

        // Reopening after success shows the subscribed state line and disables the subscribe
        // button.
        page.findViewById(R.id.iv_subscribe).performClick();
        settle();
        SubscribeDialog again = (SubscribeDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_state).getVisibility());
        assertFalse(again.findViewById(R.id.tv_subscribe).isEnabled());
    }

    @Test
    public void theCategoryTabShowsTheTappedParentsChildrenAndRetriesAfterAFailure() throws Exception {
        // Pointing the API host at port 1 on the loopback address makes the first category load
        // fail. The failed view shows and the data view stays gone.
        ApiUrls.host = "http://127.0.0.1:1";
        HomeActivity home = open(HomeActivity.class, null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        View tab = fragment(home, CategoryFragment.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.failed_view).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_data).getVisibility());

        // The real host is restored, and started drains the intents from opening home so later
        // get(0) calls read only the taps below.
        ApiUrls.host = server.url();
        started(home);
        // Adds a parent with no children before the retry. It is removed right after loading, even
        // if loading throws.
        JsonObject giftCards = JsonParser.parseString("{\"id\":\"6\",\"name\":\"Gift Cards\",\"parentId\":\"\",\"level\":1,"
                + "\"icon\":\"/img/category-5.png\",\"sort\":6}").getAsJsonObject();
        server.store.table("categories").add(giftCards);
        try {
            tab.findViewById(R.id.failed_view).performClick();
            settle();
        } finally {
            server.store.table("categories").remove(giftCards);
        }
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_data).getVisibility());
        RecyclerView left = tab.findViewById(R.id.rv_recycler_left);
        RecyclerView right = tab.findViewById(R.id.rv_recycler_right);
        // The right list starts on the first parent's children, which include Smartphones.
        assertTrue(texts(right).contains("Smartphones"));

        // Tapping Smart Home replaces the right list with its children; a child opens the goods
        // list with its category id 31.
        rowShowing(left, "Smart Home").findViewById(R.id.ll_item).performClick();
        settle();
        List<String> children = texts(right);
        assertTrue(children.toString(), children.contains("Robot Vacuums") && !children.contains("Smartphones"));
        rowShowing(right, "Robot Vacuums").findViewById(R.id.ll_item).performClick();
        Intent list = started(home).get(0);
        assertEquals(31, list.getExtras().getInt("CATEGORY_ID"));
        // a parent without children empties the right list
        rowShowing(left, "Gift Cards").findViewById(R.id.ll_item).performClick();
        settle();
        assertFalse(texts(right).contains("Robot Vacuums"));

        // Warehouse children route by warehouse id rather than category: Germany Warehouse opens
        // the goods list with warehouse_id DE.
        rowShowing(left, "Warehouses").findViewById(R.id.ll_item).performClick();
        settle();
        rowShowing(right, "Germany Warehouse").findViewById(R.id.ll_item).performClick();
        Intent warehouse = started(home).get(0);
        assertEquals(GoodsListActivity.class.getName(), warehouse.getComponent().getClassName());
        assertEquals("DE", warehouse.getExtras().getString("warehouse_id"));
    }

    /** The in-app web page: loads its address, routes the app's own links (add to cart, goods, category, pay result, others), mail; the image viewer. */
    @Test
    public void theWebPageLoadsAndRoutesTheAppsOwnLinks() throws Exception {
        // The browser loads the url extra and shows the title extra.
        Store.Account account = signIn("web@example.com");
        BrowseActivity web = open(BrowseActivity.class, new Intent().putExtras(extras("title", "Offers", "url", server.url() + "/offers", "share", true)));
        android.webkit.WebView view = web.findViewById(R.id.webview);
        assertEquals(server.url() + "/offers", shadowOf(view).getLastLoadedUrl());
        assertTrue(texts(web).contains("Offers"));
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

        // The client handles app links and returns true for them. The addcart link adds sku 1003
        // to the server cart, shows a toast and sets the badge to 1.
        assertTrue(client.shouldOverrideUrlLoading(view, "geekbuying://m.renletra.com/addcart?sku=1003"));
        settle();
        assertEquals(1003, account.list("cart").get(0).get("goodsId").getAsInt());
        assertEquals(web.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper.getInstance().getBaseData().getCartNum());
        // The godetials link, spelled so in the URI, opens goods 1002. The category link passes
        // both categoryId and title on to the goods list.
        client.shouldOverrideUrlLoading(view, "geekbuying://m.renletra.com/godetials?sku=1002");
        assertEquals(1002, started(web).get(0).getExtras().getInt("goods_id"));
        client.shouldOverrideUrlLoading(view, "geekbuying://m.renletra.com/category?categoryId=31&title=Vacuums");
        Intent list = started(web).get(0);
        assertEquals(31, list.getExtras().getInt("CATEGORY_ID"));
        assertEquals("Vacuums", list.getExtras().getString("title"));
        // A mailto link starts a send-to intent.
        client.shouldOverrideUrlLoading(view, "mailto:help@shop.example");
        assertEquals(Intent.ACTION_SENDTO, started(web).get(0).getAction());
        // A plain http link returns false, so the WebView loads it itself and the page stays open.
        assertFalse(client.shouldOverrideUrlLoading(view, server.url() + "/next"));
        assertFalse(web.isFinishing());
        // An app link with an unknown path is started as a view of that URI, and the browser
        // finishes.
        client.shouldOverrideUrlLoading(view, "geekbuying://m.renletra.com/unknown?x=1");
        assertEquals("geekbuying://m.renletra.com/unknown?x=1", started(web).get(0).getDataString());
        assertTrue(web.isFinishing());

        // A bare activity serves as the starter, so the intents built by startPayment and launch
        // can be captured and replayed into the real activities.
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> orders = new ArrayList<>();
        orders.add("7001");
        BrowseActivity.startPayment(from, "Card", "<html></html>", 7001, "US$20", "20", "USD", 1, orders, "", "");
        BrowseActivity pay = open(BrowseActivity.class, started(from).get(0));
        // The pay success link opens PaySuccessActivity and finishes the payment page.
        shadowOf(pay.<android.webkit.WebView>findViewById(R.id.webview)).getWebViewClient()
                .shouldOverrideUrlLoading(pay.findViewById(R.id.webview), "geekbuying://m.renletra.com/pay/success?orderUsdAmount=20");
        Intent success = started(pay).get(0);
        assertEquals(com.renletra.geekbuying.payment.PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(pay.isFinishing());
        // a pending page's amount that is no number is read as 0
        shadowOf(pay.<android.webkit.WebView>findViewById(R.id.webview)).getWebViewClient()
                .shouldOverrideUrlLoading(pay.findViewById(R.id.webview), "geekbuying://m.renletra.com/pay/pending?orderUsdAmount=abc");
        assertEquals(com.renletra.geekbuying.payment.PayPendingActivity.class.getName(), started(pay).get(0).getComponent().getClassName());

        ArrayList<String> images = new ArrayList<>();
        images.add(server.url() + "/img/a.png");
        images.add(server.url() + "/img/b.png");
        // Opened on index 1 of two images, the pager starts on the second page. Tapping the last
        // child page closes the viewer.
        com.renletra.geekbuying.page.ImagePagerActivity.launch(from, images, 1);
        com.renletra.geekbuying.page.ImagePagerActivity viewer = open(com.renletra.geekbuying.page.ImagePagerActivity.class, started(from).get(0));
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The shown dialog of that class; fails if none. */
    private static <D extends Dialog> D shown(Class<D> type) {
        D d = find(type);
        assertNotNull("no " + type.getSimpleName() + " shown", d);
        return d;
    }

    /**
     * Only dialogs still showing match, and the first shown instance of the class wins.
     * ShadowDialog.reset clears the list this scans.
     */
    private static <D extends Dialog> D find(Class<D> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** Every intent started since the last call, oldest first. */
    private static List<Intent> started(Activity activity) {
        // Each getNextStartedActivity call takes out one intent until none remain, so the queue is
        // drained. Inserting at index 0 reverses the order they come out in.
        List<Intent> all = new ArrayList<>();
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            all.add(0, i);
        }
        return all;
    }

    /**
     * An intent with no component, such as the market URI, is listed by its data URI instead of a
     * class name.
     */
    private static List<String> startedClasses(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent i : started(activity)) {
            names.add(i.getComponent() == null ? String.valueOf(i.getData()) : i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * The field is always looked up on SmartRefreshLayout itself, so owner must be that class or a
     * subclass. The private listener is read so tests can trigger load-more and refresh without a
     * gesture.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
