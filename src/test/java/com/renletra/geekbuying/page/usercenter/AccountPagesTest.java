/*
 * Drives the account screens through their real activities and checks what ends up in the server's
 * store, the local history database, the shared user state and the UI. Each test seeds an account
 * through signIn or member plus the small row builders below. It then opens a screen, taps views
 * through tap, and reads back started intents with next or pick. Every tap is followed by settle,
 * so pending work has finished before any assertion runs. drain must empty an activity's queue of
 * started intents before a tap whose launch is checked, because next reads that queue in order.
 */
package com.renletra.geekbuying.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.nc.Event;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.AppEvents;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.db.HistoryEntity;
import com.renletra.geekbuying.host.Host;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.home.fragment.AccountFragment;
import com.renletra.geekbuying.page.sign.SignOrRegisterActivity;
import com.renletra.geekbuying.page.usercenter.fragment.CouponsListFragment;
import com.renletra.geekbuying.payment.PaymentPagesTest;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.data.util.prefs.PrefsUtil;
import shopserver.Store;

/** The account screens' jobs through the real activities, against the stand-in server and the local history. */
public class AccountPagesTest extends PageTest {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000. The coupon test uses it to backdate a
     * coupon by 40 days.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * Clicks the view and then lets settle run the posted work, so the network replies and UI
     * updates the click causes are done before the caller asserts.
     */
    private static void tap(View v) throws Exception {
        v.performClick();
        settle();
    }

    /** Taps the positive button of the dialog shown last (CommonDialog). */
    private static void confirm() throws Exception {
        // Only the latest dialog is searched, so call this right after the tap that opened the
        // dialog, before anything else can open another one.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
    }

    /** Forgets what the activity started so far. */
    private static void drain(Activity a) {
        // Pops started intents until the shadow's queue is empty, so the next call to next sees
        // only launches made after this point.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * Removes the oldest intent still queued on the caller and fails if none is left or if it
     * targets another class. The intent is returned so it can be opened or its extras read.
     */
    private static Intent next(Activity caller, Class<?> type) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the picker the caller started for a result, taps the row showing text, hands the result back. */
    private static Activity pick(Activity caller, Class<? extends Activity> picker, String text) throws Exception {
        // Reads the caller's queue of launches made for a result, not the plain launch queue, so
        // the row tap before this must have used a result-based start.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // Opens the picker with the exact intent the caller sent, so the picker sees the same
        // extras it would get on a device.
        Activity shown = open(picker, started.intent);
        tap(rowShowing(shown.findViewById(R.id.rv), text));
        assertTrue(shown.isFinishing());
        // Robolectric does not route a finished activity's result to its caller, so the picker's
        // result code and data are handed to the caller here, as onActivityResult would get them.
        shadowOf(caller).receiveResult(started.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        settle();
        return shown;
    }

    /** A signed-in user whose profile (on the server) has a name, as one registered by the app has. */
    private static Store.Account member(String email, String nickname) {
        // signIn alone leaves the profile list empty. Screens that show a name or
        // email-verification state need the profile row added below.
        Store.Account account = signIn(email);
        JsonObject profile = new JsonObject();
        // Takes a fresh id from the store, so several members in one test never share a profile
        // id.
        profile.addProperty("id", server.store.nextId());
        profile.addProperty("nickname", nickname);
        profile.addProperty("isVerified", false);
        account.list("profile").add(profile);
        return account;
    }

    /** Home with the account tab shown. */
    private static HomeActivity accountTab() throws Exception {
        // Tab index 3 is the fourth tab, where the account fragment lives. Selecting it and
        // settling lets the fragment load before its views are read.
        HomeActivity home = open(HomeActivity.class, null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle();
        // Drops whatever Home launched while starting, so each test's first next() checks the
        // launch its own tap caused.
        drain(home);
        return home;
    }

    /**
     * Adds a kept coupon to the account. The screens sort and split these by receiveTime and used,
     * which the tests set up to decide the order and tab of each row.
     */
    private static void keepCoupon(Store.Account account, int couponId, long receiveTime, boolean used) {
        JsonObject kept = new JsonObject();
        kept.addProperty("couponId", couponId);
        kept.addProperty("receiveTime", receiveTime);
        kept.addProperty("used", used);
        account.list("coupons").add(kept);
    }

    /**
     * Adds a wish-list entry. addTime orders the list, and a larger value is shown earlier.
     */
    private static void wish(Store.Account account, int productId, long addTime) {
        JsonObject wish = new JsonObject();
        wish.addProperty("productId", productId);
        wish.addProperty("addTime", addTime);
        account.list("wishes").add(wish);
    }

    /**
     * Collects one numeric field from each row, in order, so tests can compare list contents as a
     * string such as "[1012]". A row missing the key throws.
     */
    private static List<Long> ids(List<JsonObject> rows, String key) {
        List<Long> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(r.get(key).getAsLong());
        }
        return out;
    }

    /**
     * Looks up a goods row by its position in the store's goods table, not by its id.
     */
    private static String goodsName(int index) {
        return server.store.table("goods").get(index).getAsJsonObject().get("name").getAsString();
    }

    @Test
    public void accountTabShowsStateAndCountsOpensOrderTabsAndSignsOut() throws Exception {
        // No account is signed in yet, so the tab must show the login/register block and hide the
        // user name.
        HomeActivity home = accountTab();
        View tab = fragment(home, AccountFragment.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_login_register).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_username).getVisibility());
        tap(tab.findViewById(R.id.tv_register));
        // The register link opens the sign page with the extra "postion" set to 1. The key's
        // spelling is the one the screen reads.
        assertEquals(1, next(home, SignOrRegisterActivity.class).getIntExtra("postion", -1));

        // Seeds one cart line, one unpaid order (status 1), two wishes and two coupons. Only
        // coupon 315 is unused, so the coupon count shown is 1, not 2.
        Store.Account account = member("counted@mail.example", "Counted");
        addToCart(account, 1003);
        JsonObject unpaid = new JsonObject();
        unpaid.addProperty("status", 1);
        unpaid.addProperty("createTime", System.currentTimeMillis());
        account.list("orders").add(unpaid);
        wish(account, 1001, 1);
        wish(account, 1002, 2);
        keepCoupon(account, 315, System.currentTimeMillis(), false);
        keepCoupon(account, 311, System.currentTimeMillis(), true);
        // The fragment is already resumed, so onResume is called by hand to make it reload with
        // the now signed-in account.
        fragment(home, AccountFragment.class).onResume();
        settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_username).getVisibility());
        assertEquals("Counted", text(tab, R.id.tv_user_name));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.tv_cartCount));
        assertEquals("1", text(tab, R.id.tv_unpaid));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_shipped).getVisibility());
        assertEquals("2", text(tab, R.id.tv_wishlistCount));
        // Shipped has no orders, so its badge stays hidden rather than showing 0.
        assertEquals("1", text(tab, R.id.tv_couponsCount));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_email).getVisibility());
        // The profile was seeded with isVerified false, which is why the email banner shows.
        // Tapping confirm must mark the store's profile with verifyEmailSent and hide the banner.
        tap(tab.findViewById(R.id.tv_email_confirm));
        assertTrue(account.list("profile").get(0).has("verifyEmailSent"));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_email).getVisibility());

        // Clears the sign-page launch from earlier, so the two order-list checks read their own
        // intents.
        drain(home);
        tap(tab.findViewById(R.id.ll_unpaid));
        assertEquals(1, next(home, OrderListActivity.class).getIntExtra("tab", -1));
        tap(tab.findViewById(R.id.ll_shipped));
        assertEquals(4, next(home, OrderListActivity.class).getIntExtra("tab", -1));

        List<Boolean> logins = new ArrayList<>();
        // Registers with this test as owner and records every login change. Signing out must post
        // exactly one event, with loggedIn false.
        EventBus.getInstance().addObserver(this, AppEvents.LoginChangedEvent.class,
                (Event.Callback<AppEvents.LoginChangedEvent, AccountPagesTest>) (e, t) -> logins.add(e.loggedIn));
        tap(tab.findViewById(R.id.tv_sign_out));
        confirm();
        assertEquals("[false]", logins.toString());
        assertFalse(GlobalControlHelper.getInstance().getUserData().isLogin());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_login_register).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_unpaid).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_sign_out).getVisibility());
        // After sign-out the cart badge on Home is hidden too, not only the fragment's counts.
        assertEquals(View.GONE, home.findViewById(R.id.tv_cartCount).getVisibility());
    }

    @Test
    public void profileEditsNameBirthdayGenderAndChangesThePassword() throws Exception {
        // member gives the profile a nickname, which the profile screen must show along with the
        // sign-in email.
        Store.Account account = member("profile@mail.example", "Pro");
        HomeActivity home = accountTab();
        tap(fragment(home, AccountFragment.class).getView().findViewById(R.id.iv_user_head));
        ProfileActivity profile = openNext(home, ProfileActivity.class);
        assertEquals("Pro", text(profile.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("profile@mail.example", text(profile.getWindow().getDecorView(), R.id.tv_email));

        tap(profile, R.id.rl_name);
        // The name row starts the editor for a result with request code 200 and passes the current
        // name under USERNAME.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals("Pro", started.intent.getStringExtra("USERNAME"));
        UserNameActivity name = open(UserNameActivity.class, started.intent);
        type(name, R.id.et_user_name, "Alice");
        tap(name, R.id.tv_save);
        assertTrue(name.isFinishing());
        // The editor's result is handed back by hand, as pick does, so the profile screen sends
        // the new name and updates its label.
        shadowOf(profile).receiveResult(started.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        settle();
        JsonObject stored = account.list("profile").get(0);
        assertEquals("Alice", stored.get("nickname").getAsString());
        assertEquals("Alice", text(profile.getWindow().getDecorView(), R.id.tv_name));

        tap(profile, R.id.rl_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 4 is May. The store then holds midnight UTC of
        // that day, and the label reads day/month/year.
        picker.updateDate(1990, 4, 17);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-05-17T00:00:00Z", stored.get("birthday").getAsString());
        assertEquals("17/05/1990", text(profile.getWindow().getDecorView(), R.id.tv_birthday));

        tap(profile, R.id.rl_gender);
        // Choosing female must store sex 1 and also update the shared user data. The next check
        // shows that the gender update left the edited nickname in place.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_female));
        assertEquals(1, stored.get("sex").getAsInt());
        assertEquals("Alice", stored.get("nickname").getAsString());
        assertEquals(1, GlobalControlHelper.getInstance().getUserData().getSex());
        assertEquals(profile.getString(R.string.female), text(profile.getWindow().getDecorView(), R.id.tv_gender));

        tap(profile, R.id.rl_change_password);
        // Fills old, new and confirm. On success the store's password changes and the user is
        // signed out, then the sign page and Home are both started.
        ResetPasswordActivity password = open(ResetPasswordActivity.class, next(profile, ResetPasswordActivity.class));
        type(password, R.id.et_old_pwd, "secret-123");
        type(password, R.id.et_new_pwd, "better-secret-1");
        type(password, R.id.et_confirm_pwd, "better-secret-1");
        tap(password, R.id.tv_submit);
        assertEquals("better-secret-1", account.password);
        assertFalse(GlobalControlHelper.getInstance().getUserData().isLogin());
        next(password, SignOrRegisterActivity.class); // the latest first, on Home
        next(password, HomeActivity.class);
    }

    @Test
    public void aFingerScrollsTheBirthdaysYearListSeveralRows() throws Exception {
        member("years@mail.example", "Yan");
        // Opened directly rather than from Home. Only a signed-in profile is needed to reach the
        // birthday dialog.
        ProfileActivity profile = open(ProfileActivity.class, null);
        tap(profile, R.id.rl_birthday);
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The year header and the year list are the platform date picker's own views, found by
        // their android-package resource ids.
        tap(window.findViewById(profile.getResources().getIdentifier("date_picker_header_year", "id", "android")));
        AbsListView years = window.findViewById(profile.getResources().getIdentifier("date_picker_year_picker", "id", "android"));
        int first = years.getFirstVisiblePosition();
        Rect r = new Rect();
        years.getGlobalVisibleRect(r);
        // One base time serves as the gesture's down time. Each event is 10 ms after the previous
        // one.
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step <= 5; step++) { // down, moves up the list, up
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The y coordinate moves from bottom − 5 up by a fifth of the list height per step.
            // With height h, step 0 is at bottom − 5 and step 4 at bottom − 5 − 4h/5. Step 5 lifts
            // at the same point as step 4, because min caps the step at 4.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, action, r.centerX(), r.bottom - 5 - r.height() * Math.min(step, 4) / 5, 0));
        }
        settle();
        // A drag of about four fifths of the list's height must move at least three rows past the
        // first visible position.
        assertTrue(years.getFirstVisiblePosition() >= first + 3);
    }

    @Test
    public void settingsPickCountryCurrencyLanguageClearCacheCheckVersionAndGateTheDeveloperEntry() throws Exception {
        // debugMode is still off here, so the developer entry must be hidden.
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals(View.GONE, settings.findViewById(R.id.tv_develop).getVisibility());

        tap(settings, R.id.rl_country);
        // Choosing Germany must change the shared country to code DE as well as the row's label.
        pick(settings, CountrySelectActivity.class, "Germany");
        assertEquals("DE", GlobalControlHelper.getInstance().getCountry().getCode());
        assertEquals("Germany", text(settings.getWindow().getDecorView(), R.id.tv_country));

        tap(settings, R.id.rl_language);
        pick(settings, LanguageSelectActivity.class, "Deutsch");
        assertEquals("Deutsch", text(settings.getWindow().getDecorView(), R.id.tv_language));

        tap(settings, R.id.rl_currency);
        // pick returns the currency picker itself, because choosing a currency starts Home from
        // that picker, which the next line checks.
        Activity currency = pick(settings, CurrencySelectActivity.class, "EUR");
        assertEquals("EUR", GlobalControlHelper.getInstance().getCurrency().getCode());
        next(currency, HomeActivity.class);

        // Writes a 4,096-byte file into the cache directory, so clearing the cache has something
        // to delete.
        File cached = new File(settings.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        tap(settings, R.id.rl_clear_cache);
        confirm();
        assertFalse(cached.exists());
        // The clear must delete the file and confirm with the success toast.
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

        // The store holds no newer app version here, so the check only toasts that this is the
        // latest.
        tap(settings, R.id.rl_version);
        assertEquals(settings.getString(R.string.latest_versoin), ShadowToast.getTextOfLatestToast());

        // The flag is read when the settings screen is created, so a new SettingActivity is opened
        // after setting it.
        GKApplication.getInstance().debugMode = true;
        SettingActivity develop = open(SettingActivity.class, null);
        assertEquals(View.VISIBLE, develop.findViewById(R.id.tv_develop).getVisibility());
        tap(develop, R.id.tv_develop);
        DevelopCenterActivity center = open(DevelopCenterActivity.class, next(develop, DevelopCenterActivity.class));
        type(center, R.id.et_host, "http://test.shop.example");
        tap(center, R.id.tv_save);
        // Saving writes the host into the app_config_share preferences under host_site and closes
        // the developer screen.
        assertEquals("http://test.shop.example", PrefsUtil.getString(center, "app_config_share", "host_site", ""));
        assertTrue(center.isFinishing());
    }

    /** The "Support ticket" row opens the shop's ticket page for the account's email: its tickets, newest first. */
    @Test
    public void supportTicketRowShowsTheAccountsTickets() throws Exception {
        Store.Account account = member("tickets@mail.example", "Tess");
        // Ticket 1 has state 2 and one reply item with a UTC create time. Ticket 2 has state 1 and
        // no replies.
        account.list("tickets").add(JsonParser.parseString("{id:1,state:2,subject:Late,items:[{createTime:'2026-12-02T09:00:00Z'}]}").getAsJsonObject());
        account.list("tickets").add(JsonParser.parseString("{id:2,state:1,subject:Broken}").getAsJsonObject());
        HomeActivity home = accountTab();
        tap(fragment(home, AccountFragment.class).getView().findViewById(R.id.rl_my_ticket));
        BrowseActivity page = open(BrowseActivity.class, next(home, BrowseActivity.class));
        // The page's HTML is fetched again from the URL the WebView last loaded, since the WebView
        // does not render it in this test.
        String html = Host.fetch(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl(), null);
        // Because of (?s), . also matches line breaks. Ticket 2 (state 1, Open) must appear before
        // ticket 1 (state 2, Resolved, with its last reply time in UTC).
        assertTrue(html, html.matches("(?s).*Broken: Open.*Late: Resolved, last reply 2026-12-02 09:00:00 UTC.*"));
    }

    /** In euros, a coupon row's amounts read in euros, as its description does. */
    @Test
    public void couponAmountsReadInTheShoppersCurrency() throws Exception {
        keepCoupon(signIn("euro-coupons@mail.example"), 311, System.currentTimeMillis(), false);
        // Switches the shopper's currency to EUR with the € sign before the list opens. The
        // coupon's off-amount, minimum spend and description must all use that sign.
        PaymentPagesTest.currency("EUR", "€");
        List<String> shown = texts(open(CouponsListActivity.class, null));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("€13.80 off phones over €138.00", "€13.80", "Orders over €138.00")));
    }

    @Test
    public void myCouponsShowThreeTabsPageAndCopyTheCode() throws Exception {
        Store.Account account = signIn("coupons@mail.example");
        long now = System.currentTimeMillis();
        // Twelve unused coupons, alternating 315 and 311, received 1 s apart. i = 0 is the newest,
        // so it is row 0 and is coupon 315.
        for (int i = 0; i < 12; i++) {
            keepCoupon(account, i % 2 == 0 ? 315 : 311, now - i * 1000, false);
        }
        // One used coupon for the second tab.
        keepCoupon(account, 302, now, true);
        // Received 40 days ago (40 × DAY = 3,456,000,000 ms back), so it must be listed as expired
        // on the third tab.
        keepCoupon(account, 312, now - 40 * DAY, false);
        CouponsListActivity screen = open(CouponsListActivity.class, null);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());

        List<CouponsListFragment> pages = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            pages.add((CouponsListFragment) f);
        }
        assertEquals(3, pages.size());
        RecyclerView usable = pages.get(0).getView().findViewById(R.id.rv_order_list);
        // The first page holds 10 rows. Loading more adds the last 2, for 12, and a further
        // load-more returns false because nothing is left.
        assertEquals(10, usable.getAdapter().getItemCount());
        pages.get(0).onLoadMore(pages.get(0).getView().findViewById(R.id.rl_recyclerview_refresh));
        settle();
        assertEquals(12, usable.getAdapter().getItemCount());
        assertFalse(pages.get(0).onLoadMore(pages.get(0).getView().findViewById(R.id.rl_recyclerview_refresh)));

        // Copies the newest row's code to the system clipboard and shows the copy toast.
        tap(row(usable, 0).findViewById(R.id.ll_copy));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SAVE3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // Selecting the second tab lets its page finish loading before its list is read. The
        // expired page's list is also read without selecting its tab.
        tabs.getTabAt(1).select();
        settle();
        RecyclerView used = pages.get(1).getView().findViewById(R.id.rv_order_list);
        assertEquals(1, used.getAdapter().getItemCount());
        assertTrue(texts(row(used, 0)).contains(screen.getString(R.string.used)));
        RecyclerView expired = pages.get(2).getView().findViewById(R.id.rv_order_list);
        assertEquals(1, expired.getAdapter().getItemCount());
        assertTrue(texts(row(expired, 0)).contains(screen.getString(R.string.expired)));
    }

    /** "Use it" opens what a coupon is for: its category's goods, its goods, or (all goods) the home screen. */
    @Test
    public void useItOpensEachCouponsCategoryOrGoods() throws Exception {
        Store.Account account = signIn("use-coupons@mail.example");
        for (int id = 311; id <= 315; id++) {
            // receiveTime is now − id, so 311 is the newest and the rows read 311 through 315 in
            // order.
            keepCoupon(account, id, System.currentTimeMillis() - id, false);
        }
        CouponsListActivity screen = open(CouponsListActivity.class, null);
        RecyclerView usable = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_order_list);
        List<String> opened = new ArrayList<>();
        // Taps every row's "Use it" and records the started class's short name and its target id.
        for (int i = 0; i < usable.getAdapter().getItemCount(); i++) {
            tap(row(usable, i).findViewById(R.id.tv_use));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Only one of goods_id and CATEGORY_ID is set, and a missing extra reads 0, so the sum
            // is whichever id was sent. "HomeActivity 0" means neither was sent.
            opened.add(next.getComponent().getClassName().replaceAll(".*\\.", "") + " "
                    + (next.getIntExtra("goods_id", 0) + next.getIntExtra("CATEGORY_ID", 0)));
        }
        assertEquals(List.of("GoodsListActivity 11", "GoodsDetailsActivity 1015", "GoodsListActivity 5",
                "GoodsListActivity 41", "HomeActivity 0"), opened);
    }

    @Test
    public void wishListPagesRemovesAddsToCartAndOpensTheGoods() throws Exception {
        Store.Account account = signIn("wishes@mail.example");
        // Fourteen wishes for products 1001 to 1014, with addTime 0 to 13. The highest addTime
        // comes first, so row 0 is product 1014, the goods at index 13.
        for (int i = 0; i < 14; i++) {
            wish(account, 1001 + i, i);
        }
        WishListActivity screen = open(WishListActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_wish);
        // The first page shows 12 of 14. One load-more brings in the other 2.
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains(goodsName(13)));
        screen.onLoadMore(screen.findViewById(R.id.rl_recyclerview_refresh));
        settle();
        assertEquals(14, list.getAdapter().getItemCount());

        View first = row(list, 0);
        // The row's third child holds the action buttons. Child 0 removes the wish, here product
        // 1014, from the store and from the list.
        tap(((ViewGroup) ((ViewGroup) first).getChildAt(2)).getChildAt(0));
        assertFalse(ids(account.list("wishes"), "productId").contains(1014L));
        // After removal, row 0 is 1013 and row 1 is 1012.
        assertEquals(13, list.getAdapter().getItemCount());

        tap(((ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(2)).getChildAt(1)); // 1013 is sold out
        assertEquals("Not enough stock", ShadowToast.getTextOfLatestToast());
        tap(((ViewGroup) ((ViewGroup) row(list, 1)).getChildAt(2)).getChildAt(1));
        // Adding 1012 puts exactly one line in the cart. The sold-out 1013 added nothing.
        assertEquals("[1012]", ids(account.list("cart"), "goodsId").toString());
        assertEquals(screen.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());

        // Drops earlier launches, so the next check sees only the goods-details launch from
        // tapping the row.
        drain(screen);
        tap(row(list, 1).findViewById(R.id.rl_goods));
        assertEquals(1012, next(screen, GoodsDetailsActivity.class).getIntExtra("goods_id", -1));
    }

    @Test
    public void browsingHistoryPagesByTwentyEditsDeletesMovesToWishesAddsToCartAndFindsSimilar() throws Exception {
        Store.Account account = signIn("history@mail.example");
        // Writes 25 visits of the first 25 goods. time 1000 + i makes the last visit the newest.
        for (int i = 0; i < 25; i++) {
            JsonObject g = server.store.table("goods").get(i).getAsJsonObject();
            HistoryEntity visit = new HistoryEntity();
            visit.setProductId(g.get("id").getAsInt());
            visit.setName(g.get("name").getAsString());
            visit.setPrice("US$" + g.get("price").getAsString());
            visit.setTime(1000 + i);
            // The appended digit is 1 for i 0–9, 2 for 10–19 and 3 for 20–24, grouping the visits
            // by tens.
            visit.setShowTime("2026-12-0" + (1 + i / 10));
            // The key joins the goods id and show day, so every visit is its own row and
            // insertOrReplace cannot merge two of them.
            visit.setStrId(g.get("id").getAsString() + "_" + visit.getShowTime());
            DaoManager.getInstance().getDaoSession().getHistoryEntityDao().insertOrReplace(visit);
        }
        BrowsingHistoryActivity screen = open(BrowsingHistoryActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv_history);
        // History pages by 20. The first load-more returns true and brings in the last 5, and the
        // next one returns false.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains(goodsName(24)));
        BGARefreshLayout refresh = screen.findViewById(R.id.rl_recyclerview_refresh);
        assertTrue(screen.onLoadMore(refresh));
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        assertFalse(screen.onLoadMore(refresh));

        drain(screen);
        // "Similar" on the newest visit opens a screen titled with that goods' name and at least
        // one similar goods row.
        tap(row(list, 0).findViewById(R.id.tv_similar));
        GoodsSimilarActivity similar = openNext(screen, GoodsSimilarActivity.class);
        assertEquals(goodsName(24), text(similar.getWindow().getDecorView(), R.id.tv_similar_name));
        assertTrue(((RecyclerView) similar.findViewById(R.id.rv_similar_goods)).getAdapter().getItemCount() > 0);
        tap(row(list, 0).findViewById(R.id.tv_goods_title));
        assertEquals(1025, next(screen, GoodsDetailsActivity.class).getIntExtra("goods_id", -1));
        // Row 1 is the second newest visit, so its cart button adds goods 1024.
        tap(row(list, 1).findViewById(R.id.iv_cart));
        assertEquals("[1024]", ids(account.list("cart"), "goodsId").toString());

        tap(screen, R.id.iv_browse_close);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cb_select_goods).getVisibility());
        // In edit mode, rows 0 and 2 (goods 1025 and 1023) are selected and moved to the wish
        // list, in list order.
        tap(row(list, 0).findViewById(R.id.cb_select_goods));
        tap(row(list, 2).findViewById(R.id.cb_select_goods));
        tap(screen, R.id.tv_wishlist);
        assertEquals("[1025, 1023]", ids(account.list("wishes"), "productId").toString());
        assertEquals(screen.getString(R.string.cart_wish_success), ShadowToast.getTextOfLatestToast());

        // Deleting the still-selected two visits removes them from both the list and the database,
        // leaving 23. The former row 1 (goods index 23) becomes row 0.
        tap(screen, R.id.tv_delete);
        confirm();
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals(23, DaoManager.getInstance().getDaoSession().getHistoryEntityDao().count());
        assertTrue(texts(row(list, 0)).contains(goodsName(23)));
    }

    /** Refusals before any request, the server's refusals, and the empty lists of a new account. */
    @Test
    public void checksRefusalsAndEmptyStates() throws Exception {
        // The guest account is keyed by the current session id, so its wish shows on the wish
        // screen without a sign-in.
        Store.Account guest = server.store.account(null, GlobalControlHelper.getInstance().getBaseData().getSessionid());
        wish(guest, 1005, 1);
        WishListActivity guestWishes = open(WishListActivity.class, null);
        drain(guestWishes);
        // As a guest, the remove button opens the sign page and leaves the stored wish untouched.
        tap(((ViewGroup) ((ViewGroup) row(guestWishes.findViewById(R.id.rv_wish), 0)).getChildAt(2)).getChildAt(0));
        next(guestWishes, SignOrRegisterActivity.class);
        assertEquals("[1005]", ids(guest.list("wishes"), "productId").toString());

        Store.Account account = signIn("rules@mail.example");
        // Counts requests before the checks that the screens reject locally. None of them may
        // reach the server, as the check after the last one shows.
        int before = server.store.requests.size();
        ResetPasswordActivity password = open(ResetPasswordActivity.class, null);
        type(password, R.id.et_old_pwd, "short");
        tap(password, R.id.tv_submit);
        assertEquals(password.getString(R.string.password_invalid), ShadowToast.getTextOfLatestToast());
        // The new-password field set here keeps its value for the later server attempt, which
        // changes only the old password and the confirm field.
        type(password, R.id.et_old_pwd, "secret-123");
        type(password, R.id.et_new_pwd, "better-secret-1");
        type(password, R.id.et_confirm_pwd, "better-secret-2");
        tap(password, R.id.tv_submit);
        assertEquals(password.getString(R.string.passwords_not_match), ShadowToast.getTextOfLatestToast());
        UserNameActivity name = open(UserNameActivity.class, null);
        tap(name, R.id.tv_save);
        assertEquals(name.getString(R.string.user_name_empty), ShadowToast.getTextOfLatestToast());
        // Short password, mismatched confirm and empty name were all refused without a single
        // request.
        assertEquals(before, server.store.requests.size());

        // The new and confirm fields now match, so the request is sent and the server rejects the
        // old password. The password and the sign-in state stay unchanged.
        type(password, R.id.et_old_pwd, "wrong-secret");
        type(password, R.id.et_confirm_pwd, "better-secret-1");
        tap(password, R.id.tv_submit);
        assertEquals("The current password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("secret-123", account.password);
        assertTrue(GlobalControlHelper.getInstance().getUserData().isLogin());

        ProfileActivity profile = open(ProfileActivity.class, null);
        tap(profile, R.id.rl_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A year far in the future is refused with the birthday reminder. signIn created no
        // profile row, so the list may still be empty.
        picker.updateDate(2999, 0, 1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(profile.getString(R.string.birthday_remind), ShadowToast.getTextOfLatestToast());
        assertTrue(account.list("profile").isEmpty() || !account.list("profile").get(0).has("birthday"));

        JsonObject newer = new JsonObject();
        newer.addProperty("versionCode", 2);
        newer.addProperty("versionName", "2.0.0");
        newer.addProperty("updateLog", "Faster checkout.");
        // A newer version with forceUpdate 1. Cancelling its dialog closes the settings screen
        // rather than leaving it open.
        newer.addProperty("forceUpdate", 1);
        server.store.table("appVersions").add(newer);
        SettingActivity settings = open(SettingActivity.class, null);
        tap(settings, R.id.rl_version);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains("Faster checkout."));
        tap(update.findViewById(R.id.tv_cancel));
        assertTrue(settings.isFinishing());
        // Removes the added version row, leaving the table as it was before this step.
        server.store.table("appVersions").remove(server.store.table("appVersions").size() - 1);

        // The new account has no coupons, wishes or history, so each list shows its empty block.
        CouponsListActivity coupons = open(CouponsListActivity.class, null);
        View page = coupons.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
        WishListActivity wishes = open(WishListActivity.class, null);
        assertEquals(View.VISIBLE, wishes.findViewById(R.id.ll_empty).getVisibility());
        BrowsingHistoryActivity history = open(BrowsingHistoryActivity.class, null);
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_empty).getVisibility());
        // Enters edit mode with nothing selected. Delete then only asks the user to select a
        // product.
        tap(history, R.id.iv_browse_close);
        tap(history, R.id.tv_delete);
        assertEquals(history.getString(R.string.select_product), ShadowToast.getTextOfLatestToast());
    }
}
