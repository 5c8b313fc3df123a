/*
 * Drives the wish list, coupon and password presenters against the in-process server that PageTest
 * provides. Every test starts from a newly registered, signed-in account. A test seeds data
 * straight into that account's server-side lists, starts a presenter, and waits in settle() for
 * its requests to finish. The view callbacks record what arrived, and the assertions read those
 * records. ApiUrls.host is static, so it has to point at this server before any presenter sends a
 * request.
 */
package com.renletra.geekbuying.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.CouponsPresenter;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.common.WishListEntity;
import com.renletra.geekbuying.presenter.callback.WishCallback;
import com.renletra.geekbuying.presenter.contract.ResetPasswordView;
import com.renletra.geekbuying.presenter.view.WishListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.core.mvp.contract.CouponsContract;
import lib.core.mvp.contract.CouponsListView;
import com.renletra.geekbuying.host.PageTest;
import shopserver.Store;

/** The account area's paging and server rules, through the presenters against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends PageTest {

    /**
     * Server-side record of the user registered in signIn. Tests seed its "wishes" and "coupons"
     * lists and read its password directly.
     */
    Store.Account account;
    /**
     * Callback messages in call order, so a single toString() assertion checks both which
     * callbacks ran and the order they ran in.
     */
    final List<String> seen = new ArrayList<>();

    /** A new user, signed in as the app signs in (token in UserData). */
    @Before
    public void signIn() {
        // Runs before any presenter is built, because requests resolve against this static host.
        ApiUrls.host = server.url();
        // nextId gives each run a distinct address, so register never meets an address it already
        // holds.
        account = server.store.register("u" + server.store.nextId() + "@mail.example", "secret-123");
        UserData user = GlobalControlHelper.getInstance().getUserData();
        // The token returned by signIn goes where the app keeps the signed-in user's
        // authorization, together with the token type and login type below.
        user.setAuthorization(server.store.signIn(account));
        user.setToken_type("Bearer");
        user.setLoginType(1);
    }

    @Test
    public void wishListPagesKeepTheirPlaceAfterARemoval() throws Exception {
        // Fourteen wishes with productIds 1001 to 1014 and rising addTime. With pages of 12 and
        // newest first, page one holds 1014 down to 1003 and two wishes remain.
        for (int i = 0; i < 14; i++) {
            JsonObject wish = new JsonObject();
            wish.addProperty("productId", 1001 + i);
            wish.addProperty("addTime", i);
            account.list("wishes").add(wish);
        }
        final List<List<WishListEntity>> pages = new ArrayList<>();
        WishListPresenter presenter = new WishListPresenter(new WishListView() {
            public void showWishList(List<WishListEntity> list, boolean more) { pages.add(list); }
            public void onWishListError(String message, boolean more) { seen.add(message); }
        });
        presenter.loadWishList(false);
        settle();
        assertEquals(12, pages.get(0).size());
        assertEquals(1014, pages.get(0).get(0).getProductId()); // newest first
        assertTrue(presenter.hasMore());

        new WishPresenter(new WishCallback() {
            public void onSuccess() { seen.add("removed"); }
            public void onError(int code, String msg) { seen.add(msg); }
            public String getTag() { return "test"; }
        }).removeWish(1014);
        settle();
        // Once 1014 is gone, 13 wishes remain. Page two starting at index 12 would give only 1001
        // and skip 1002. The assertions below need page two to start at 1002, so the list
        // presenter has to hear of the removal before it asks for more.
        presenter.onRemoved();
        // true asks for the next page; the result is appended as pages.get(1).
        presenter.loadWishList(true);
        settle();
        assertEquals("[removed]", seen.toString());
        assertEquals(2, pages.get(1).size());
        assertEquals(1002, pages.get(1).get(0).getProductId());
        // Two items, fewer than a full page, so paging ends.
        assertFalse(presenter.hasMore());
    }

    @Test
    public void couponTabsSplitUsableUsedAndExpired() throws Exception {
        // One day is 86,400,000 ms.
        long day = 24 * 3600_000L;
        keep(315, System.currentTimeMillis(), false);
        // Received 40 days ago, so a coupon valid for 30 days has run out and lands in the expired
        // tab.
        keep(301, System.currentTimeMillis() - 40 * day, false); // a 30-day coupon
        keep(311, System.currentTimeMillis(), true);
        // Tab 0 is usable, tab 1 is used and tab 2 is expired. Each coupon falls in exactly one
        // tab: 315 is fresh and unused, 311 is used, and 301 is out of date.
        assertEquals("[SAVE3]", codes(0));
        assertEquals("[PHONE15]", codes(1));
        assertEquals("[WELCOME5]", codes(2));
    }

    @Test
    public void changingThePasswordChecksTheOldOneAndSignsOut() throws Exception {
        PasswordPresenter presenter = new PasswordPresenter(new ResetPasswordView() {
            public void onPasswordChangeSuccess(BaseJson baseEntity) { seen.add("changed"); }
            public void onPasswordChangeFailed(int code, String msg) { seen.add(msg); }
            public String getTag() { return "test"; }
        });
        // The first call fails on the old password and leaves the account unchanged. The second
        // succeeds. The third fails with the sign-in message, which shows the change signed the
        // user out, so the stored password stays at its second value.
        presenter.changePassword("wrong-pass", "new-secret-1");
        settle();
        presenter.changePassword("secret-123", "new-secret-1");
        settle();
        presenter.changePassword("new-secret-1", "other-secret");
        settle();
        assertEquals("[The current password is incorrect, changed, Please sign in first]", seen.toString());
        assertEquals("new-secret-1", account.password);
    }

    /**
     * Stores a received coupon with an empty code, so the codes the tabs show have to come from
     * the server's coupon data for that couponId.
     */
    private void keep(int couponId, long receiveTime, boolean used) {
        JsonObject kept = new JsonObject();
        kept.addProperty("couponId", couponId);
        kept.addProperty("code", "");
        kept.addProperty("receiveTime", receiveTime);
        kept.addProperty("used", used);
        account.list("coupons").add(kept);
    }

    /**
     * Builds a fresh presenter for one tab and returns the codes it showed as a list string.
     * setCouponsType has to come before start so the first request asks for that tab.
     */
    private String codes(int type) throws Exception {
        final List<String> codes = new ArrayList<>();
        CouponsPresenter presenter = new CouponsPresenter(new CouponsListView() {
            public void setPresenter(CouponsContract presenter) { }
            public void showCoupons(List<CouponsEntity> list) { for (CouponsEntity c : list) codes.add(c.getCode()); }
            public void onMoreCouponsLoaded(List<CouponsEntity> list) { }
            // Adds "error" so a failed load shows in the returned string instead of passing as an
            // empty tab.
            public void showError() { codes.add("error"); }
            public void onPresenterReleased() { }
            public void onLoadComplete() { }
        });
        presenter.setCouponsType(type);
        presenter.start();
        settle();
        // Every seeded tab fits on one page.
        assertFalse(presenter.hasMoreCoupons());
        return codes.toString();
    }
}
