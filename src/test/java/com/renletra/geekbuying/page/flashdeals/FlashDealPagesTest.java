package com.renletra.geekbuying.page.flashdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.goodscart.PlaceOrderActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.Call;

/** Flash deals: the running and the next session with countdowns, and the discounts by category. */
public class FlashDealPagesTest extends PageTest {

    @Test
    public void onSaleAndComingSoonCountDownAndTheCategoryTabListsDiscounts() throws Exception {
        shopserver.Store.Account account = signIn("flash@example.com");
        FlashDealActivity page = open(FlashDealActivity.class, null);
        FlashChildFragment onSale = (FlashChildFragment) fragment(page, FlashFragment.class).getChildFragmentManager().getFragments().get(0);
        View view = onSale.getView();
        List<String> shown = texts(view.findViewById(R.id.recycleView));
        // the running session, by sort then id: the vacuum (1014) before the earbuds (1023)
        assertTrue(shown.toString(), shown.indexOf("Lumio R7 Robot Vacuum") >= 0);
        assertTrue(shown.indexOf("Lumio R7 Robot Vacuum") < shown.indexOf("Pulse Buds Wireless Earbuds"));
        assertFalse(shown.contains("Kestrel Book 14 Laptop i5 16GB"));
        Thread.sleep(1100);
        settle();
        // started 3 h ago for 24 h: ends in 20 h and some
        assertEquals("20", ((TextView) view.findViewById(R.id.btn_hour)).getText().toString());
        // on a 320-dp screen the seconds box shows whole, as wide as the minutes box
        View timer = view.findViewById(R.id.ll_timer);
        int width = (int) (320 * view.getResources().getDisplayMetrics().density);
        timer.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        timer.layout(0, 0, width, timer.getMeasuredHeight());
        View seconds = view.findViewById(R.id.btn_seconds);
        assertTrue(seconds.getRight() <= width);
        assertEquals(view.findViewById(R.id.btn_minutes).getWidth(), seconds.getWidth());

        PageTest.rowShowing(view.findViewById(R.id.recycleView), "Lumio R7 Robot Vacuum").findViewById(R.id.btn_grab_it).performClick();
        android.content.Intent detail = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(1014, detail.getExtras().getInt("goods_id"));

        TabLayout sessions = fragment(page, FlashFragment.class).getView().findViewById(R.id.tabs);
        sessions.getTabAt(1).select();
        settle();
        RecyclerView next = null;
        for (androidx.fragment.app.Fragment f : fragment(page, FlashFragment.class).getChildFragmentManager().getFragments()) {
            if (f != onSale && f instanceof FlashChildFragment) {
                next = f.getView().findViewById(R.id.recycleView);
            }
        }
        assertTrue(texts(next).toString(), texts(next).contains("Kestrel Book 14 Laptop i5 16GB"));
        // coming soon: the heart keeps the goods in the wish list
        PageTest.rowShowing(next, "Kestrel Book 14").findViewById(R.id.iv_add_wish).performClick();
        settle();
        assertEquals(1008, account.list("wishes").get(0).get("productId").getAsInt());

        TabLayout bottom = page.findViewById(R.id.tab_layout);
        bottom.getTabAt(1).select();
        settle();
        FlashCategoryChildFragment discounts = (FlashCategoryChildFragment) fragment(page, FlashCategoryFragment.class).getChildFragmentManager().getFragments().get(0);
        assertTrue(texts(discounts.getView()).toString(), texts(discounts.getView()).size() > 3);
    }

    /** While a deal runs, its goods cost the deal's price on the flash page, the detail (which ends with the deal), the cart and the order. */
    @Test
    public void aRunningDealsPriceHoldsFromTheFlashPageToTheOrder() throws Exception {
        signIn("deal@example.com");
        FlashDealActivity page = open(FlashDealActivity.class, null);
        View onSale = fragment(page, FlashFragment.class).getChildFragmentManager().getFragments().get(0).getView();
        View row = PageTest.rowShowing(onSale.findViewById(R.id.recycleView), "Lumio R7 Robot Vacuum");
        String price = ((TextView) row.findViewById(R.id.tv_goodsPrice)).getText().toString();
        assertEquals("US$239.00", price);
        row.findViewById(R.id.btn_grab_it).performClick();
        GoodsDetailsActivity detail = openNext(page, GoodsDetailsActivity.class);
        assertEquals(price, text(detail, R.id.tv_goods_price));
        assertEquals("20", text(detail, R.id.tv_h1) + text(detail, R.id.tv_h2));
        tap(detail, R.id.tv_add_cart);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_add_cart).performClick();
        settle();
        assertEquals(price, text(open(GoodsCartActivity.class, null), R.id.tv_price));
        assertEquals(price, text(open(PlaceOrderActivity.class, null), R.id.tv_subtotal));
    }

    /** Runs the clock a while, drawing the window (pull and load-more animations, the drawer), then the answers. */
    private static void run(android.app.Activity page) throws Exception {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 15; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            page.getWindow().getDecorView().draw(canvas);
            settle();
        }
    }

    /** A session longer than a page of 20: the next page starts after the last item's (sort, id); a refresh starts over. */
    @Test
    public void aLongSessionPagesOnByCursorAndRefreshStartsOver() throws Exception {
        JsonObject session = server.store.table("flashDeals").get(0).getAsJsonObject();
        JsonArray saved = session.getAsJsonArray("items").deepCopy();
        java.util.Set<Long> inSessions = new java.util.HashSet<>();
        for (JsonElement s : server.store.table("flashDeals")) {
            for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items")) {
                inSessions.add(i.getAsJsonObject().get("productId").getAsLong());
            }
        }
        // the other 15 goods join the running session after its 9, at sort 6
        for (JsonElement e : server.store.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!inSessions.contains(g.get("id").getAsLong())) {
                JsonObject item = new JsonObject();
                item.add("productId", g.get("id"));
                item.addProperty("sort", 6);
                item.add("flashPrice", g.get("price"));
                session.getAsJsonArray("items").add(item);
            }
        }
        try {
            FlashDealActivity page = open(FlashDealActivity.class, null);
            View view = fragment(page, FlashFragment.class).getChildFragmentManager().getFragments().get(0).getView();
            RecyclerView list = view.findViewById(R.id.recycleView);
            SmartRefreshLayout refresh = view.findViewById(R.id.refreshLayout);
            // 20 items + footer
            assertEquals(21, list.getAdapter().getItemCount());
            refresh.autoLoadMore();
            run(page);
            Call next = server.store.requests.get(server.store.requests.size() - 1);
            // the 20th by (sort, id): 9 of the catalogue's, then 1002 ... 1020 at sort 6
            assertEquals("1020", next.param("lastId", ""));
            assertEquals("6", next.param("lastSort", ""));
            assertEquals(25, list.getAdapter().getItemCount());
            assertTrue(texts(PageTest.row(list, 23)).contains("Ondo Power Bank 20000mAh"));
            // no more: the end stays
            refresh.autoLoadMore();
            run(page);
            assertEquals(25, list.getAdapter().getItemCount());

            refresh.autoRefresh();
            run(page);
            assertEquals("0", server.store.requests.get(server.store.requests.size() - 1).param("lastId", ""));
            assertEquals(21, list.getAdapter().getItemCount());
        } finally {
            session.add("items", saved);
        }
    }

    /** The category deals tab: the drawer's free shipping and price low to high narrow and sort the discounts. */
    @Test
    public void theCategoryTabsFilterNarrowsAndSortsTheDiscounts() throws Exception {
        FlashDealActivity page = open(FlashDealActivity.class, null);
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        RecyclerView list = fragment(page, FlashCategoryFragment.class).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        // by largest discount: the clear case, half off
        assertTrue(texts(PageTest.row(list, 0)).contains("Brightly Clear Case for X5"));
        filter(page, R.id.rl_freeship, R.id.rl_pricelowtohigh);
        assertEquals("true", lastDiscountSearch().param("IsFreeShipping", ""));
        // on sale and shipped free, cheapest first (the charger at its flash deal's price)
        assertTrue(texts(PageTest.row(list, 0)).contains("Corvid Wireless Mouse"));
        assertTrue(texts(PageTest.row(list, 1)).contains("Pulse 65W GaN Charger"));
    }

    /** A filter applied while the categories failed to load reaches a tab selected once a retry has built them. */
    @Test
    public void aFilterAppliedBeforeTheTabsReachesThemAfterARetry() throws Exception {
        FlashDealActivity page = open(FlashDealActivity.class, null);
        String host = lib.core.app.constant.ApiUrls.host;
        lib.core.app.constant.ApiUrls.host = "http://127.0.0.1:1";
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        run(page);
        lib.core.app.constant.ApiUrls.host = host;
        filter(page, R.id.rl_freeship);
        View categories = fragment(page, FlashCategoryFragment.class).getView();
        ((com.renletra.geekbuying.widget.baseloadlayout.LoadLayout) categories.findViewById(R.id.load)).getFailedView().performClick();
        run(page);
        ((TabLayout) categories.findViewById(R.id.tabs)).getTabAt(1).select();
        run(page);
        Call search = lastDiscountSearch();
        assertEquals("true", search.param("IsFreeShipping", ""));
        assertFalse(search.param("CId", "").isEmpty());
    }

    /** Opens the filter drawer, taps the given rows, then Apply, which closes the drawer. */
    private static void filter(FlashDealActivity page, int... rows) throws Exception {
        page.findViewById(R.id.tv_base_right).performClick();
        run(page);
        View filter = fragment(page, com.renletra.geekbuying.page.category.FilterFragment.class).getView();
        for (int row : rows) {
            filter.findViewById(row).performClick();
        }
        filter.findViewById(R.id.tv_apply).performClick();
        run(page);
    }

    /** The last discount search the app sent. */
    private static Call lastDiscountSearch() {
        Call search = null;
        for (Call c : server.store.requests) {
            search = c.uri.startsWith("/api/search/discount?") ? c : search;
        }
        return search;
    }
}
