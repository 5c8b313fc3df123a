/*
 * Drives GoodsListActivity, AppOnlyListActivity and BrandDiscountListActivity under Robolectric
 * and checks what their rows show against the goods held in server.store. Each test opens a screen
 * with extras built by list, taps views, lets the main looper run with settle or run, and then
 * reads the views, the server's recorded requests or an account's lists. Expected names come from
 * the same goods table through goodsNames, and names reduces a RecyclerView's texts to goods
 * names. Because of this, assertions follow the catalogue's data rather than fixed strings
 * wherever they can.
 */
package com.renletra.geekbuying.page.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.fragment.FilterFragment;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** The goods lists (search, category, warehouse, brand, app only, one brand's discounts) through the real screens. */
public class GoodsListPagesTest extends PageTest {

    /**
     * Arguments go to PageTest's extras helper in key, value order, as every call here passes
     * them, for example ("keyword", "scooter", "type", 1).
     */
    static Intent list(Object... extras) {
        return new Intent().putExtras(extras(extras));
    }

    /** The goods names the list shows, in order. */
    public static List<String> names(RecyclerView list) {
        // A null field takes every goods, so any text that is no goods name is dropped: prices,
        // headers and the suggestion row. Order follows texts(list), which keeps screen order, and
        // a name shown twice is kept twice.
        List<String> all = goodsNames(null, null);
        List<String> out = new ArrayList<>();
        for (String text : texts(list)) {
            if (all.contains(text)) {
                out.add(text);
            }
        }
        return out;
    }

    /**
     * A null field accepts every row. Otherwise the field's string form is compared with value, so
     * numeric ids must be passed as strings, such as "41" or "204".
     */
    static List<String> goodsNames(String field, String value) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.store.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (field == null || g.get(field).getAsString().equals(value)) {
                out.add(g.get("name").getAsString());
            }
        }
        return out;
    }

    /** Runs the clock (animations, drawer slides) and draws the window, as the device would. */
    static void run(android.app.Activity activity, int ms) throws Exception {
        // One 1080x1920 canvas is reused for every frame. The loop steps the clock 100 ms at a
        // time, so 1000 gives 10 steps and 600 gives 6, and a value such as 250 rounds up to 3
        // steps (300 ms). Drawing the decor view on each step lets draw-driven animation move on,
        // and settle drains what is left.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(canvas);
        }
        settle();
    }

    @Test
    public void searchSortsFiltersSwitchesViewAndOpensDetail() throws Exception {
        // With a keyword and type 1 the screen searches. Row 0 is not a goods, so the item count
        // (3) is one more than the goods names.
        GoodsListActivity page = open(GoodsListActivity.class, list("keyword", "scooter", "title", "scooter", "type", 1));
        RecyclerView goods = page.findViewById(R.id.goods_list);
        // two goods hold the word: a "search same" row first, then the goods, best selling first
        assertEquals(3, goods.getAdapter().getItemCount());
        assertTrue(texts(row(goods, 0)).toString(), texts(row(goods, 0)).toString().contains("electric scooter"));
        assertEquals(List.of("Trailway Folding Electric Scooter", "Trailway Kids Scooter"), names(goods));

        page.findViewById(R.id.ll_sort_filter).performClick();
        settle();
        RecyclerView sorts = page.findViewById(R.id.listView_list);
        rowShowing(sorts, "Price: low to high").performClick();
        settle();
        assertEquals(List.of("Trailway Kids Scooter", "Trailway Folding Electric Scooter"), names(goods));
        // The sort choice is checked on the wire too: the newest request the server recorded must
        // carry Sort "3".
        assertEquals("3", server.store.requests.get(server.store.requests.size() - 1).param("Sort", ""));

        // the drawer: a price range, applied on close; reset clears it
        page.findViewById(R.id.ll_more_filter).performClick();
        // The drawer slides over time, so the clock is run for a full second before isDrawerOpen
        // is checked.
        run(page, 1000);
        DrawerLayout drawer = page.drawerLayout;
        assertTrue(drawer.isDrawerOpen(page.findViewById(R.id.drawer_content)));
        View filter = fragment(page, FilterFragment.class).getView();
        ((EditText) filter.findViewById(R.id.et_price_end)).setText("100");
        // The filter only takes effect once the drawer has closed, so names are read after run
        // lets the close finish. With a price end of 100, only the kids scooter stays.
        filter.findViewById(R.id.tv_apply).performClick();
        run(page, 1000);
        assertFalse(drawer.isDrawerOpen(page.findViewById(R.id.drawer_content)));
        assertEquals(List.of("Trailway Kids Scooter"), names(goods));
        page.findViewById(R.id.ll_more_filter).performClick();
        run(page, 1000);
        // The filter view is reused from the first opening. Reset followed by apply drops the
        // price range, and both goods come back.
        filter.findViewById(R.id.tv_reset).performClick();
        filter.findViewById(R.id.tv_apply).performClick();
        run(page, 1000);
        assertEquals(2, names(goods).size());

        // grid → list → grid
        page.getSearchButton().performClick();
        // The search button toggles the layout manager between grid and linear. The goods count
        // stays 2 both ways, so the switch keeps the loaded data.
        run(page, 600);
        assertFalse(goods.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, names(goods).size());
        page.getSearchButton().performClick();
        run(page, 600);
        assertTrue(goods.getLayoutManager() instanceof GridLayoutManager);

        rowShowing(goods, "Kids Scooter").findViewById(R.id.rl_goods_item).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the tapped goods' id as an int under "goods_id".
        assertEquals(1020, detail.getExtras().getInt("goods_id"));
    }

    /** A listed goods costs in its detail what the list shows (the "pro" goods: the X5 Pro, the Book 16 Pro). */
    @Test
    public void aListedGoodsCostsInItsDetailWhatTheListShows() throws Exception {
        GoodsListActivity page = open(GoodsListActivity.class, list("keyword", "pro", "title", "pro", "type", 1));
        RecyclerView goods = page.findViewById(R.id.goods_list);
        assertEquals(2, names(goods).size());
        for (String name : names(goods)) {
            View row = rowShowing(goods, name);
            row.findViewById(R.id.rl_goods_item).performClick();
            GoodsDetailsActivity detail = openNext(page, GoodsDetailsActivity.class);
            // texts(row) is every text in the row, so containment is enough to find the detail's
            // price label among them.
            assertTrue(name + " " + texts(row), texts(row).contains(text(detail, R.id.tv_goods_price)));
        }
    }

    /** A wish tapped while signed out is not kept as made: once signed in, the same tap adds it. */
    @Test
    public void aSignedOutWishTapIsNotTakenAsMade() throws Exception {
        // The same row view, first, is tapped before and after sign-in without reopening the
        // screen. Expecting exactly 1 wish shows the first tap was not kept: had it counted, the
        // second tap would toggle the wish off and leave 0.
        GoodsListActivity page = open(GoodsListActivity.class, list("CATEGORY_ID", 4, "title", "Outdoor", "type", 2));
        View first = rowShowing(page.findViewById(R.id.goods_list), "Camping Tent");
        first.findViewById(R.id.iv_add_wish).performClick();
        settle();
        Store.Account account = signIn("later@example.com");
        first.findViewById(R.id.iv_add_wish).performClick();
        settle();
        assertEquals(1, account.list("wishes").size());
    }

    @Test
    public void categoryWarehouseAndBrandListsPageOnAndTheirIconsAct() throws Exception {
        Store.Account account = signIn("lists@example.com");
        GoodsListActivity page = open(GoodsListActivity.class, list("CATEGORY_ID", 4, "title", "Outdoor", "type", 2));
        RecyclerView goods = page.findViewById(R.id.goods_list);
        // Category 4's list covers the goods of categories 41 and 42, and the item count equals
        // their sum, so this list has no extra leading row.
        List<String> outdoor = new ArrayList<>(goodsNames("categoryId", "41"));
        outdoor.addAll(goodsNames("categoryId", "42"));
        assertEquals(outdoor.size(), goods.getAdapter().getItemCount());
        assertTrue(names(goods).containsAll(outdoor));

        View first = rowShowing(goods, "Camping Tent");
        first.findViewById(R.id.iv_add_cart).performClick();
        settle();
        assertEquals(1, account.list("cart").size());
        // The cart row's goodsId is resolved through the store, proving that the tent itself was
        // added rather than some other goods.
        assertEquals("Trailway 2-Person Camping Tent", shopserver.Goods.find(server.store, account.list("cart").get(0).get("goodsId").getAsLong()).get("name").getAsString());
        TextView badge = page.findViewById(R.id.tv_cart_num);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        page.findViewById(R.id.fab_cart).performClick();
        assertEquals(GoodsCartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        first.findViewById(R.id.iv_add_wish).performClick();
        settle();
        assertEquals(1, account.list("wishes").size());
        // The wish icon toggles: a second tap on the same row removes the wish it added.
        first.findViewById(R.id.iv_add_wish).performClick();
        settle();
        assertEquals(0, account.list("wishes").size());

        GoodsListActivity warehouse = open(GoodsListActivity.class, list("title", "Spain", "warehouse_id", "ES", "type", 3));
        // Sets compare membership only, because the order of the warehouse and brand lists is not
        // checked.
        assertEquals(new java.util.TreeSet<>(goodsNames("warehouse", "ES")),
                new java.util.TreeSet<>(names(warehouse.findViewById(R.id.goods_list))));

        GoodsListActivity brand = open(GoodsListActivity.class, list("band_name", "Lumio", "type", 4));
        assertTrue(texts(brand).contains("Lumio"));
        assertEquals(new java.util.TreeSet<>(goodsNames("brandId", "204")),
                new java.util.TreeSet<>(names(brand.findViewById(R.id.goods_list))));

        // no extras: every goods, 18 a page, the rest on scrolling to the end
        GoodsListActivity all = open(GoodsListActivity.class, null);
        RecyclerView rows = all.findViewById(R.id.goods_list);
        // 18 rows arrive first. row(rows, 17) brings the last row into view, which loads the next
        // page: 30 = 18 + 12.
        assertEquals(18, rows.getAdapter().getItemCount());
        row(rows, 17);
        settle();
        assertEquals(30, rows.getAdapter().getItemCount());
    }

    @Test
    public void appOnlyAndBrandDiscountListsShowTheirGoods() throws Exception {
        AppOnlyListActivity appOnly = open(AppOnlyListActivity.class, null);
        RecyclerView goods = appOnly.findViewById(R.id.goods_list);
        // One row per entry of the appOnly table, and the rows carry the app-only mark.
        assertEquals(server.store.table("appOnly").size(), goods.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(goods, 0).findViewById(R.id.iv_app_only).getVisibility());

        BrandDiscountListActivity discounts = open(BrandDiscountListActivity.class, list("band_name", "Pulse"));
        RecyclerView cards = discounts.findViewById(R.id.goods_list);
        assertTrue(cards.getAdapter().getItemCount() > 0);
        assertTrue(texts(discounts).contains("Pulse"));
        // Every card of the brand's discount list must name the brand.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            assertTrue(texts(row(cards, i)).toString(), texts(row(cards, i)).toString().contains("Pulse"));
        }
    }

    @Test
    public void emptySearchAndFailureThenRetry() throws Exception {
        GoodsListActivity none = open(GoodsListActivity.class, list("keyword", "zeppelin", "title", "zeppelin", "type", 1));
        // nothing holds the word: only the row suggesting other searches
        RecyclerView suggest = none.findViewById(R.id.goods_list);
        assertTrue(names(suggest).isEmpty());
        assertTrue(texts(row(suggest, 0)).toString().contains("wireless earbuds"));
        // An unknown warehouse yields no goods at all, and the screen shows its empty view instead
        // of a suggestion row.
        GoodsListActivity empty = open(GoodsListActivity.class, list("title", "Mars", "warehouse_id", "XX", "type", 3));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_search_empty).getVisibility());

        String host = lib.core.app.constant.ApiUrls.host;
        // Nothing answers at this port, so the first load fails. The saved host must be restored
        // before the failed view is tapped, or the retry would fail the same way.
        lib.core.app.constant.ApiUrls.host = "http://127.0.0.1:1";
        GoodsListActivity failed = open(GoodsListActivity.class, list("keyword", "lantern", "title", "lantern", "type", 1));
        LoadLayout load = failed.getLoadLayout();
        assertEquals(3, load.getLayoutState());
        lib.core.app.constant.ApiUrls.host = host;
        load.getFailedView().performClick();
        settle();
        assertEquals(2, load.getLayoutState());
        RecyclerView goods = failed.findViewById(R.id.goods_list);
        assertEquals(List.of("Trailway LED Camping Lantern"), names(goods));

        // a sold-out goods: the server's message, no cart row, no badge
        rowShowing(goods, "Lantern").findViewById(R.id.iv_add_cart).performClick();
        // The server refuses the sold-out lantern. Its message is shown as a toast, and the cart
        // badge stays GONE.
        settle();
        assertEquals("Not enough stock", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.tv_cart_num).getVisibility());
    }

    /** Far down the list the back-to-top button shows; a tap takes the list back to its first row and hides the button. */
    @Test
    public void backToTopShowsFarDownAndTakesTheListUp() throws Exception {
        GoodsListActivity page = open(GoodsListActivity.class, null);
        RecyclerView goods = page.findViewById(R.id.goods_list);
        View top = page.findViewById(R.id.fab_backtop_home);
        assertEquals(View.GONE, top.getVisibility());
        // Bringing row 17 into view scrolls far enough down. run then lets the button's show
        // animation finish before its visibility is read.
        row(goods, 17);
        run(page, 600);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        run(page, 600);
        assertEquals(0, ((GridLayoutManager) goods.getLayoutManager()).findFirstVisibleItemPosition());
        // After the tap, the button only has to stop being VISIBLE, which allows either GONE or
        // INVISIBLE.
        assertTrue(top.getVisibility() != View.VISIBLE);
    }
}
