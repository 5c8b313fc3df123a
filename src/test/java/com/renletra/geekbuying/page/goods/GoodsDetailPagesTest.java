/*
 * Opens the goods detail page and the screens it leads to through their real activities: reviews,
 * questions, buy together, instalments, similar goods, browsing history, cart and order. It then
 * checks what they show and what the server recorded. Expected values are mostly fetched from the
 * same endpoints the page uses (served, call), so the screen is compared with served data rather
 * than with copied literals. Small helpers open the detail with its extras, find and tap views by
 * their text, return the latest dialog's root and report the class of the next started activity.
 * Several tests edit the server's tables or the global country in place. signIn changes which
 * account later page calls act for.
 */
package com.renletra.geekbuying.page.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.Country;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.db.HistoryEntityDao;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.ImagePagerActivity;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.goodscart.PlaceOrderActivity;
import com.renletra.geekbuying.page.qa.AskQuestionActivity;
import com.renletra.geekbuying.page.qa.QuestionsAnswersActivity4;
import com.renletra.geekbuying.page.sign.SignOrRegisterActivity;
import com.renletra.geekbuying.page.usercenter.BrowsingHistoryActivity;
import com.renletra.geekbuying.page.usercenter.GoodsSimilarActivity;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.Call;
import shopserver.Store;

/** The goods detail's jobs (and the screens it opens) through the real activities, against the stand-in server. */
public class GoodsDetailPagesTest extends PageTest {

    private static GoodsDetailsActivity detail(int id) throws Exception {
        return detail(id, false);
    }

    /**
     * Both extras are always set. show_property true makes the page open its property sheet at
     * once.
     */
    private static GoodsDetailsActivity detail(int id, boolean showProperty) throws Exception {
        return open(GoodsDetailsActivity.class, new Intent().putExtras(extras("goods_id", id, "show_property", showProperty)));
    }

    /** The goods as the server shows it to the given country. */
    private static JsonObject served(int id, String country) throws Exception {
        // The last argument is the country the request is made as, so prices, instalments and
        // coupons match what the page asks for in that country. Only the data object is returned.
        return call("GET", "/api/goods/detail/" + id, null, null, country).getAsJsonObject("data");
    }

    /**
     * Counts recorded detail requests for one goods. The list is copied first, so the loop walks a
     * snapshot even if more calls are recorded while it counts.
     */
    private static int detailRequests(int id) {
        int n = 0;
        for (Call c : new ArrayList<>(server.store.requests)) {
            n += c.uri.startsWith("/api/goods/detail/" + id) ? 1 : 0;
        }
        return n;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the view under root showing text. */
    private static void tap(View root, String text) throws Exception {
        // When nothing matches, the assertion message lists every text under root. After the
        // click, settle lets the tap's work finish.
        View v = find(root, text);
        assertNotNull(text + " in " + texts(root), v);
        v.performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first shown TextView whose whole text equals the given
     * one. Hidden views are skipped even when their text matches, and null means nothing matched.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails unless a dialog exists and is still showing. It returns the dialog's decor view, so
     * ids and texts inside it can be searched like a page's.
     */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        View root = d.getWindow().getDecorView();
        texts(root);
        return root;
    }

    private static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        settle();
    }

    /**
     * Takes the next started intent off the queue and returns its target class name, or null when
     * nothing was started. Callers compare the result with a class's getName().
     */
    private static String started(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void detailShowsTheGoodsStoresTheVisitAndOpensReviewsAndQuestions() throws Exception {
        // The name, price and discount are expected as the server serves them to the US.
        JsonObject goods = served(1023, "US");
        GoodsDetailsActivity page = detail(1023);
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.contains(goods.get("name").getAsString()));
        assertTrue(shown.contains(goods.get("priceDisplay").getAsString()));
        // in the running flash deal (3 h old, for 24 h): its discount and the countdown to its end
        assertEquals("-" + goods.get("labelOff").getAsInt() + "%", text(page, R.id.tv_discount));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_flash).getVisibility());
        // The two digits are joined and parsed: "2" and "0" give 20. Either 20 or 21 is accepted,
        // since the 21 hours left after 3 h shrink below 21 as the test runs.
        int hours = Integer.parseInt(text(page, R.id.tv_h1) + text(page, R.id.tv_h2));
        assertTrue(hours + "h", hours == 20 || hours == 21);
        // an EDM promotion (30 h): a countdown of at most a day
        GoodsDetailsActivity edm = detail(1002);
        assertEquals(View.VISIBLE, edm.findViewById(R.id.ll_edm).getVisibility());
        hours = Integer.parseInt(text(edm, R.id.tv_edm_h1) + text(edm, R.id.tv_edm_h2));
        assertTrue(hours + "h", hours == 23 || hours == 24);
        assertEquals(goods.getAsJsonArray("images").size(), ((Banner) page.findViewById(R.id.head_image)).getRealCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_review)).getAdapter().getItemCount());
        // The description comes from the server's page for the goods, loaded into the WebView, not
        // from the detail JSON.
        assertEquals(server.url() + "/goods/description/1023", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        int correlated = call("GET", "/api/goods/correlation/1023", null, null, null).getAsJsonArray("data").size();
        // The related-goods list must hold exactly as many items as the correlation endpoint
        // returns.
        assertEquals(correlated, ((RecyclerView) page.findViewById(R.id.rv_goods)).getAdapter().getItemCount());

        HistoryEntityDao history = DaoManager.getInstance().getDaoSession().getHistoryEntityDao();
        // The visit is written to the local history table asynchronously. This polls every 10 ms,
        // up to 200 times (about 2 s), until the row for 1023 appears, and the assertion then
        // needs exactly one such row.
        for (int i = 0; i < 200 && history.queryBuilder().where(HistoryEntityDao.Properties.ProductId.eq(1023)).count() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(goods.get("name").getAsString(),
                history.queryBuilder().where(HistoryEntityDao.Properties.ProductId.eq(1023)).unique().getName());

        // Each tap on the detail starts a screen that openNext then opens from the page.
        click(page.getWindow().getDecorView(), R.id.tv_review_more);
        GoodsReviewsActivity reviews = openNext(page, GoodsReviewsActivity.class);
        // The two header rows (the score summary and the tabs) plus the goods' two reviews.
        assertEquals(2 + 2, ((RecyclerView) reviews.findViewById(R.id.rv_goods_reviews)).getAdapter().getItemCount());
        click(page.getWindow().getDecorView(), R.id.tv_more);
        QuestionsAnswersActivity4 questions = openNext(page, QuestionsAnswersActivity4.class);
        String question = goods.getAsJsonArray("top2Questions").get(0).getAsJsonObject().get("content").getAsString();
        assertTrue(texts(questions).toString(), texts(questions).contains(question));
    }

    @Test
    public void attributeChoiceReloadsTheSkuAndTheQuantityGoesToTheCartAndBadge() throws Exception {
        Store.Account account = signIn("attr@mail.example");
        // as the wish list opens it: the property sheet shows at once
        GoodsDetailsActivity page = detail(1002, true);
        View sheet = dialog();
        // Choosing Silver makes the page ask the server for the matching sku, which the account
        // records as 1002-2. The sheet stays open for the quantity.
        tap(sheet, "Silver");
        assertEquals("1002-2", account.list("goodsSkus").get(0).get("sku").getAsString());
        assertTrue(((TextView) page.findViewById(R.id.tv_select_property)).getText().toString().contains("Silver"));
        assertTrue(sheet.isShown());

        // Each tap adds one, here from 1 to 2. The quantity then reaches the cart row unchanged.
        click(sheet, R.id.tv_increase);
        assertEquals("2", ((TextView) sheet.findViewById(R.id.tv_quantity)).getText().toString());
        click(sheet, R.id.tv_dialog_add_cart);
        JsonObject row = account.list("cart").get(0);
        assertEquals("1002-2", row.get("sku").getAsString());
        assertEquals(2, row.get("qty").getAsInt());
        assertEquals(string(R.string.add_success), ShadowToast.getTextOfLatestToast());
        // the badge counts the cart's rows
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_cartCount)).getText().toString());
        // The badge is visible and reads 1 even though the quantity is 2, since it counts rows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cartCount).getVisibility());
    }

    @Test
    public void buyNowPlacesTheOrderAndTheWishHeartNeedsSignIn() throws Exception {
        GoodsDetailsActivity page = detail(1003);
        View root = page.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(page);
        // Buy now also goes through the sheet. Its buy button puts the goods in the session's cart
        // before the order page is started.
        click(root, R.id.tv_buy_now);
        click(dialog(), R.id.tv_dialog_buy_now);
        // No one is signed in, so the cart is looked up by the session id alone.
        String session = GlobalControlHelper.getInstance().getBaseData().getSessionid();
        assertEquals(1003, server.store.account(null, session).list("cart").get(0).get("goodsId").getAsInt());
        assertEquals(PlaceOrderActivity.class.getName(), started(shadow));

        // As a guest the heart only sends the shopper to sign in. Signed in, one tap adds the
        // goods and a second tap removes them, so the heart toggles.
        click(root, R.id.img_add_wish);
        assertEquals(SignOrRegisterActivity.class.getName(), started(shadow));
        Store.Account account = signIn("wish@mail.example");
        click(root, R.id.img_add_wish);
        assertEquals(1003, account.list("wishes").get(0).get("productId").getAsInt());
        click(root, R.id.img_add_wish);
        assertTrue(account.list("wishes").isEmpty());
    }

    @Test
    public void couponsInstalmentsShipToCountryAndShippingMethod() throws Exception {
        Store.Account account = signIn("mx@mail.example");
        // The global country is changed in place before the detail opens, so the page asks for
        // Mexico's data, which carries instalment plans.
        Country country = GlobalControlHelper.getInstance().getCountry();
        country.setId(50);
        country.setCode("MX");
        country.setName("Mexico");
        JsonObject goods = served(1008, "MX");
        GoodsDetailsActivity page = detail(1008);
        View root = page.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(page);

        assertEquals(View.VISIBLE, page.findViewById(R.id.merge_instalment_latyou).getVisibility());
        // The third plan is the longest one, 12 payments. The info line shows that count and the
        // amount of each payment.
        JsonObject longest = goods.getAsJsonArray("installments").get(2).getAsJsonObject();
        assertEquals(page.getString(R.string.installment_info, 12, longest.get("amountDisplay").getAsString()),
                text(page, R.id.tv_payment_info));
        click(root, R.id.merge_instalment_latyou);
        // The plans page is started for a result, so its intent comes from the for-result queue,
        // and the activity is then opened by hand with that intent.
        ShadowActivity.IntentForResult plans = shadow.getNextStartedActivityForResult();
        assertEquals(608, plans.requestCode);
        InstalmentPaymentActivity payment = open(InstalmentPaymentActivity.class, plans.intent);
        assertEquals(3, ((RecyclerView) payment.findViewById(R.id.rv_instalment)).getAdapter().getItemCount());
        click(root, R.id.rl_installmentDetail);
        InstallmentDetailActivity plan = openNext(page, InstallmentDetailActivity.class);
        assertEquals(4, ((RecyclerView) plan.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertTrue(texts(plan).contains(goods.getAsJsonObject("installmentDetail").get("caption").getAsString()));

        click(root, R.id.rl_coupon);
        View coupons = dialog();
        RecyclerView list = coupons.findViewById(R.id.rv_dialog_list);
        assertEquals(goods.getAsJsonArray("receiveCoupons").size(), list.getAdapter().getItemCount());
        // Receiving the first coupon stores its id among the account's coupons.
        row(list, 0).findViewById(R.id.btn_recive_coupon).performClick();
        settle();
        assertEquals(goods.getAsJsonArray("receiveCoupons").get(0).getAsJsonObject().get("id").getAsInt(),
                account.list("coupons").get(0).get("couponId").getAsInt());

        // Shipping to Germany switches the method to local delivery and hides the instalment row
        // that showed for Mexico.
        click(root, R.id.shipping_root);
        rowShowing((RecyclerView) dialog().findViewById(R.id.rv_dialog_list), "Germany").performClick();
        settle();
        assertEquals("Germany", ((TextView) page.findViewById(R.id.tv_ship_country)).getText().toString());
        assertEquals("Local delivery", ((TextView) page.findViewById(R.id.tv_ship_name_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.merge_instalment_latyou).getVisibility());

        click(root, R.id.shipping_root);
        rowShowing((RecyclerView) dialog().findViewById(R.id.rv_dialog_list), "Poland").performClick();
        settle();
        // Poland was chosen first, so the shipping-method list that opens here offers Expedited
        // shipping.
        click(root, R.id.rl_ship_cost);
        rowShowing((RecyclerView) dialog().findViewById(R.id.rv_dialog_list), "Expedited shipping").performClick();
        settle();
        assertEquals("Expedited shipping", ((TextView) page.findViewById(R.id.tv_ship_name_title)).getText().toString());
    }

    @Test
    public void outOfStockGoodsTakeAnEmailForTheStockNotice() throws Exception {
        Store.Account account = signIn("notice@mail.example");
        GoodsDetailsActivity page = detail(1001);
        TextView buy = page.findViewById(R.id.tv_buy_now);
        // Out-of-stock goods relabel the buy button as the stock notice and hide add-to-cart.
        assertEquals(string(R.string.stock_notice), buy.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_add_cart).getVisibility());
        buy.performClick();
        settle();
        View notice = dialog();
        EditText email = notice.findViewById(R.id.et_email);
        // An invalid address only shows a toast. The dialog stays open and tv_sure stays hidden.
        email.setText("not-an-email");
        assertFalse(notice.findViewById(R.id.tv_sure).isShown());
        click(notice, R.id.btn_dialog_positive);
        assertEquals(string(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        email.setText("notice@mail.example");
        click(notice, R.id.btn_dialog_positive);
        assertEquals("notice@mail.example", account.list("stockNotices").get(0).get("email").getAsString());
        assertEquals(string(R.string.instock_notice_successfully), ShadowToast.getTextOfLatestToast());

        // the same address twice: the server refuses, the page says so
        buy.performClick();
        settle();
        click(dialog(), R.id.btn_dialog_positive); // the address given before is filled in
        assertEquals(string(R.string.instock_notice_failed), ShadowToast.getTextOfLatestToast());
        // Still one notice, since the refused second request added none.
        assertEquals(1, account.list("stockNotices").size());
    }

    @Test
    public void buyTogetherTicksBundledGoodsPricesThemAndAddsThemAllToTheCart() throws Exception {
        Store.Account account = signIn("bundle@mail.example");
        GoodsDetailsActivity page = detail(1002);
        click(page.getWindow().getDecorView(), R.id.rl_buytogether);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(508, started.requestCode);
        BuyTogetherActivity together = open(BuyTogetherActivity.class, started.intent);
        RecyclerView list = together.findViewById(R.id.rv_buytogether_list);
        View charger = rowShowing(list, "Pulse 65W GaN Charger");
        // The charger row has no tick box, so it cannot be added or removed.
        assertEquals(View.GONE, charger.findViewById(R.id.cb_select_goods).getVisibility());
        rowShowing(list, "Brightly Clear Case for X5").findViewById(R.id.cb_select_goods).performClick();
        settle();
        // The expected totals come from the bundle endpoint with the ticked ids, where ids=1004 is
        // the clear case.
        JsonObject price = call("GET", "/api/goods/1002/bundle?ids=1004", null, null, null).getAsJsonObject("data");
        assertEquals(price.get("totalPriceDisplay").getAsString(), ((TextView) together.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(price.get("totalSaveDisplay").getAsString(), ((TextView) together.findViewById(R.id.tv_save_price)).getText().toString());
        assertEquals(2, ((RecyclerView) together.findViewById(R.id.rv_buytogether)).getAdapter().getItemCount());

        // untick: the goods alone; tick again
        View tick = rowShowing(list, "Brightly Clear Case for X5").findViewById(R.id.cb_select_goods);
        tick.performClick();
        settle();
        // Empty ids ask for the goods alone, and only one goods is then left in the bundle row.
        JsonObject alone = call("GET", "/api/goods/1002/bundle?ids=", null, null, null).getAsJsonObject("data");
        assertEquals(alone.get("totalPriceDisplay").getAsString(), ((TextView) together.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(1, ((RecyclerView) together.findViewById(R.id.rv_buytogether)).getAdapter().getItemCount());
        tick.performClick();
        settle();
        String bundled = ((TextView) together.findViewById(R.id.tv_total_price)).getText().toString();

        // Adding puts the goods and then the case in the cart, with the case tied to 1002 by
        // parentId. The badge then counts 2 rows.
        together.findViewById(R.id.bt_bottom_add).performClick();
        settle();
        List<JsonObject> cart = account.list("cart");
        assertEquals(2, cart.size());
        assertEquals(1004, cart.get(1).get("goodsId").getAsInt());
        assertEquals(1002, cart.get(1).get("parentId").getAsInt());
        assertEquals(string(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_cartCount)).getText().toString());
        // the cart prices the case at its bundle price
        assertEquals(bundled, text(open(GoodsCartActivity.class, null), R.id.tv_price));
    }

    /** Goods added from their details, from two warehouses: the cart ticks the last one's warehouse only. */
    @Test
    public void goodsAddedFromTwoWarehousesLeaveOneTicked() throws Exception {
        signIn("two-warehouses@mail.example");
        // 1005 is added first and 1004 second, each through its own detail page and sheet, so
        // 1004's warehouse is the last one.
        for (int id : new int[]{1005, 1004}) {
            GoodsDetailsActivity page = detail(id);
            click(page.getWindow().getDecorView(), R.id.tv_add_cart);
            click(dialog(), R.id.tv_dialog_add_cart);
        }
        GoodsCartActivity cart = open(GoodsCartActivity.class, null);
        // Only the last warehouse's row stays ticked, so one item is selected and the total is
        // that row's price alone.
        assertEquals("1 selected", text(cart, R.id.tv_select_item));
        assertEquals("US$4.99", text(cart, R.id.tv_price));
    }

    @Test
    public void similarGoodsOpenFromTheBrowsingHistory() throws Exception {
        // No sign-in is needed: opening 1024's detail is what records it in the local history,
        // with the same 2 s poll as above.
        detail(1024);
        HistoryEntityDao history = DaoManager.getInstance().getDaoSession().getHistoryEntityDao();
        for (int i = 0; i < 200 && history.queryBuilder().where(HistoryEntityDao.Properties.ProductId.eq(1024)).count() == 0; i++) {
            Thread.sleep(10);
        }
        BrowsingHistoryActivity browsed = open(BrowsingHistoryActivity.class, null);
        RecyclerView rows = browsed.findViewById(R.id.rv_history);
        rowShowing(rows, "Pulse Over-Ear ANC Headphones").findViewById(R.id.tv_similar).performClick();
        GoodsSimilarActivity similar = openNext(browsed, GoodsSimilarActivity.class);
        // The first similar goods as the server pages them: page 0, 20 per page.
        JsonObject first = call("GET", "/api/goods/1024/similar?page=0&size=20", null, null, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(texts(similar).contains("Pulse Over-Ear ANC Headphones"));
        rowShowing((RecyclerView) similar.findViewById(R.id.rv_similar_goods), first.get("name").getAsString());
    }

    @Test
    public void reviewsShowTheScoresPageOnAndFilterByTab() throws Exception {
        // 1003 gets 23 reviews, every third with a picture
        JsonArray table = server.store.table("reviews");
        // Adds 23 copies of the first stored review to goods 1003, with ids from 90000. i % 3 == 0
        // gives a picture to i = 0, 3, …, 21 (8 reviews), and only i = 0 has a video, which
        // matches the tab counts checked below.
        JsonObject sample = table.get(0).getAsJsonObject();
        for (int i = 0; i < 23; i++) {
            JsonObject r = sample.deepCopy();
            r.addProperty("id", 90000 + i);
            r.addProperty("productId", 1003);
            // Each copy gets its own createTime, so their order is fixed.
            r.addProperty("createTime", String.format("2026-11-%02d 10:00:00", i + 1));
            r.addProperty("starRate", 4);
            r.add("pictures", JsonParser.parseString(i % 3 == 0 ? "[\"/img/review-5001.png\"]" : "[]"));
            r.addProperty("videoUrl", i == 0 ? "https://www.youtube.com/watch?v=review00001" : "");
            table.add(r);
        }
        GoodsReviewsActivity page = open(GoodsReviewsActivity.class, new Intent().putExtras(extras("goodsId", 1003)));
        RecyclerView list = page.findViewById(R.id.rv_goods_reviews);
        // Two header rows plus the first page of 20 reviews.
        assertEquals(2 + 20, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).toString(), texts(row(list, 0)).contains("23 reviews"));
        List<String> tabs = texts(row(list, 1));
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("All (23)", "Photos (8)", "Videos (1)")));

        // Asking for row 21, near the end of the list, loads the next page, which holds the last 3
        // reviews: 2 + 23.
        row(list, 21);
        settle();
        assertEquals(2 + 23, list.getAdapter().getItemCount());
        // All 23 reviews are loaded, so reaching the final row must not send another request.
        int asked = server.store.requests.size();
        row(list, 24);
        settle();
        assertEquals("no page after the last", asked, server.store.requests.size());

        // The Photos tab keeps the 8 reviews with a picture, and each of them must show its media
        // strip.
        row(list, 1).findViewById(R.id.tv_review_photos).performClick();
        settle();
        assertEquals(2 + 8, list.getAdapter().getItemCount());
        for (int i = 2; i < 10; i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.recycler).getVisibility());
        }

        // the video review: its video first (played outside, no player app here), then its picture
        row(list, 1).findViewById(R.id.tv_review_videos).performClick();
        settle();
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        // The video review's media strip holds the video first and the picture second.
        RecyclerView media = row(list, 2).findViewById(R.id.recycler);
        row(media, 0).findViewById(R.id.img).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=review00001", video.getDataString());
        row(media, 1).findViewById(R.id.img).performClick();
        ImagePagerActivity pictures = openNext(page, ImagePagerActivity.class);
        // start_position is 0 although the picture was second in the strip, because the video is
        // not part of the images list.
        assertEquals(0, pictures.getIntent().getIntExtra("start_position", -1));
        assertEquals(server.url() + "/img/review-5001.png", pictures.getIntent().getStringArrayListExtra("images").get(0));
    }

    @Test
    public void failuresAndEmptyStates() throws Exception {
        // a goods the server doesn't know: the failed state, no buying bar; retry asks again
        GoodsDetailsActivity missing = detail(999);
        // A goods the server does not know leaves the page in layout state 3 and hides the bottom
        // bar.
        LoadLayout state = missing.getLoadLayout();
        assertEquals(3, state.getLayoutState());
        assertEquals(View.GONE, missing.findViewById(R.id.ll_goods_detail_bottom).getVisibility());
        // Counting before and after the tap on the failed view shows that the retry sends exactly
        // one new detail request.
        int asked = detailRequests(999);
        state.getFailedView().performClick();
        settle();
        assertEquals(asked + 1, detailRequests(999));
        assertEquals(3, state.getLayoutState());

        // no questions yet: a guest asking one is sent to sign in; signed in, to the question form
        GoodsDetailsActivity page = detail(1002);
        // Goods 1002 has no questions, so the empty question view is showing.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_qa).getVisibility());
        click(page.getWindow().getDecorView(), R.id.ll_no_qa);
        assertEquals(SignOrRegisterActivity.class.getName(), started(shadowOf(page)));
        Store.Account asker = signIn("ask@mail.example");
        click(page.getWindow().getDecorView(), R.id.ll_no_qa);
        assertEquals(AskQuestionActivity.class.getName(), started(shadowOf(page)));

        // sold out after the page showed it: the server refuses, the page says why
        GoodsDetailsActivity late = detail(1005);
        // Finds 1005's first sku in the stored goods table, so its stock can be cut after the page
        // has shown the goods in stock.
        JsonObject sku = null;
        for (JsonElement g : server.store.table("goods")) {
            if (g.getAsJsonObject().get("id").getAsInt() == 1005) {
                sku = g.getAsJsonObject().getAsJsonArray("skus").get(0).getAsJsonObject();
            }
        }
        // Stock is set to 0 only around the add and restored right after, so later tests see the
        // stored amount again.
        int stock = sku.get("stockQty").getAsInt();
        sku.addProperty("stockQty", 0);
        click(late.getWindow().getDecorView(), R.id.tv_add_cart);
        click(dialog(), R.id.tv_dialog_add_cart);
        sku.addProperty("stockQty", stock);
        assertEquals("Not enough stock", ShadowToast.getTextOfLatestToast());

        // buying together goods that are out of stock: the button asks for the stock notice
        BuyTogetherActivity notice = open(BuyTogetherActivity.class, new Intent().putExtras(extras("goods_id", 1001,
                "goods_price", "US$189.99", "goods_url", "", "has_gift", false, "product_state", 1)));
        // Opened straight with the extras the detail would pass for goods 1001, which is out of
        // stock.
        TextView button = notice.findViewById(R.id.bt_bottom_add);
        assertEquals(string(R.string.stock_notice), button.getText().toString());
        button.performClick();
        settle();
        View form = dialog();
        ((EditText) form.findViewById(R.id.et_email)).setText("later@mail.example");
        click(form, R.id.btn_dialog_positive);
        // The notice is stored on asker, the account signed in earlier in this same test.
        assertEquals("later@mail.example", asker.list("stockNotices").get(0).get("email").getAsString());

        // no reviews yet: the empty layout
        GoodsReviewsActivity none = open(GoodsReviewsActivity.class, new Intent().putExtras(extras("goodsId", 1011)));
        // Goods 1011 has no reviews, so the empty layout shows instead of the list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_no_reviews).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.rl_recyclerview_refresh).getVisibility());

        // no similar goods for an unknown goods: the failed state
        GoodsSimilarActivity similar = open(GoodsSimilarActivity.class, new Intent().putExtras(
                extras("product_id", 999, "name", "Gone", "img_url", "", "price", "")));
        // Goods 999 is unknown to the server, so the similar page ends in layout state 3 as well.
        assertEquals(3, similar.getLoadLayout().getLayoutState());
    }
}
