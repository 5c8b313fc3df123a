/*
 * Tests the top-sellers and new-arrivals screens, whose tabs hold grids of goods. It covers the
 * grid's ordering, paging, retry after a failed load, the filter drawer, wish hearts and pull to
 * refresh. Loads are made to fail by pointing ApiUrls.host at an unreachable address. run advances
 * the clock and draws the window so that animated parts finish before the answers are awaited. A
 * grid's position 0 is its header, so the first goods is at row 1.
 */
package com.renletra.geekbuying.page.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;

import org.junit.Test;

import java.util.List;

import shopserver.Store;

/** Top sellers / new arrivals: tabs of categories, each a grid of goods with wish hearts. */
public class CategoryPagesTest extends PageTest {

    /** Runs the clock a second (animations, the drawer's slide), drawing the window, then the answers. */
    static void run(android.app.Activity page) throws Exception {
        // Ten rounds of 100 ms make one second of looper time; drawing into a 1080×1920 bitmap
        // each round lets work that runs while drawing happen, and settle then completes any
        // request started in that round.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            page.getWindow().getDecorView().draw(canvas);
            settle();
        }
    }

    @Test
    public void topSellersShowTabsBestSellingFirstPageOnWishAndOpenDetail() throws Exception {
        Store.Account account = signIn("category@example.com");
        // SearchType goes in as an int and name as a string, through extras.
        CategoryActivity page = open(CategoryActivity.class, new Intent().putExtras(extras("SearchType", 0, "name", "Top sellers")));
        TabLayout tabs = page.findViewById(R.id.tabs);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        // The All tab plus five category tabs.
        assertEquals(1 + 5, tabs.getTabCount());
        CategoryFragment all = fragment(page, CategoryFragment.class);
        RecyclerView grid = all.getView().findViewById(R.id.recycleView);
        List<String> shown = texts(grid);
        // best selling first: the watch (718 sold), then the Tab 11 (648)
        assertTrue(shown.toString(), shown.indexOf("Novatek Smart Watch S2") < shown.indexOf("Ondo Tab 11 Plus Tablet"));
        // header + 10 goods + footer; scrolling to the end brings the next 10
        assertEquals(12, grid.getAdapter().getItemCount());
        // a failed load-more asks for the same page again
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = all.getView().findViewById(R.id.refreshLayout);
        String host = lib.core.app.constant.ApiUrls.host;
        // Requests to this address fail, so the first load-more fails; the host is then restored
        // and load-more tried again.
        lib.core.app.constant.ApiUrls.host = "http://127.0.0.1:1";
        refresh.autoLoadMore();
        run(page);
        lib.core.app.constant.ApiUrls.host = host;
        refresh.autoLoadMore();
        run(page);
        // 12 + 10 = 22 shows the failed page was asked again, not skipped or doubled.
        assertEquals(22, grid.getAdapter().getItemCount());
        // Row 11 is the first goods of the second page: the header is 0 and the first page fills
        // rows 1 to 10.
        assertTrue(texts(row(grid, 11)).contains("Novatek X5 Pro Smartphone 8GB 256GB"));

        View watch = rowShowing(grid, "Novatek Smart Watch S2");
        // The heart adds the watch, product 1028, as the account's only wish.
        watch.findViewById(R.id.iv_add_wish).performClick();
        settle();
        assertEquals(1, account.list("wishes").size());
        assertEquals(1028, account.list("wishes").get(0).get("productId").getAsInt());

        watch.findViewById(R.id.rl_goods_item).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1028, detail.getExtras().getInt("goods_id"));
    }

    @Test
    public void theFilterDrawerNarrowsAndSortsTheShownTab() throws Exception {
        CategoryActivity page = open(CategoryActivity.class, new Intent().putExtras(extras("SearchType", 0, "name", "Top sellers")));
        page.findViewById(R.id.tv_base_right).performClick();
        run(page);
        View filter = fragment(page, FilterFragment.class).getView();
        // Free shipping and price low to high are chosen, then applied to the shown tab.
        filter.findViewById(R.id.rl_freeship).performClick();
        filter.findViewById(R.id.rl_pricelowtohigh).performClick();
        filter.findViewById(R.id.tv_apply).performClick();
        run(page);
        RecyclerView grid = fragment(page, CategoryFragment.class).getView().findViewById(R.id.recycleView);
        // free shipping, cheapest first
        assertTrue(texts(row(grid, 1)).contains("Brightly Rugged Armor Case"));
        assertTrue(texts(row(grid, 2)).contains("Corvid Wireless Mouse"));
    }

    @Test
    public void aFailedFirstSearchShowsRetryThatLoads() throws Exception {
        String host = lib.core.app.constant.ApiUrls.host;
        // Every request fails while the screen opens, so the first search shows the failed view;
        // its click retries once the host is restored.
        lib.core.app.constant.ApiUrls.host = "http://127.0.0.1:1";
        CategoryActivity page = open(CategoryActivity.class, new Intent().putExtras(extras("SearchType", 1, "name", "New arrivals")));
        assertEquals(3, page.getLoadLayout().getLayoutState());
        lib.core.app.constant.ApiUrls.host = host;
        page.getLoadLayout().getFailedView().performClick();
        settle();
        assertEquals(2, page.getLoadLayout().getLayoutState());
        RecyclerView grid = fragment(page, CategoryFragment.class).getView().findViewById(R.id.recycleView);
        // newest first: added 0 days ago
        assertTrue(texts(row(grid, 1)).contains("Novatek X5 Smartphone 6GB 128GB"));
    }

    /** Pulling down after paging on asks for the first page again and shows it in place of the list. */
    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        CategoryActivity page = open(CategoryActivity.class, new Intent().putExtras(extras("SearchType", 0, "name", "Top sellers")));
        View all = fragment(page, CategoryFragment.class).getView();
        RecyclerView grid = all.findViewById(R.id.recycleView);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = all.findViewById(R.id.refreshLayout);
        // A second page is loaded first, so the refresh has to replace 22 rows with 12 rather than
        // append to them.
        refresh.autoLoadMore();
        run(page);
        assertEquals(22, grid.getAdapter().getItemCount());
        // meanwhile the mouse became the best seller
        com.google.gson.JsonObject mouse = shopserver.Goods.find(server.store, 1013);
        com.google.gson.JsonElement sold = mouse.get("soldQty");
        mouse.addProperty("soldQty", 5000);
        try {
            refresh.autoRefresh();
            run(page);
        } finally {
            mouse.add("soldQty", sold);
        }
        assertEquals(12, grid.getAdapter().getItemCount());
        // With 5000 sold the mouse now leads, and the watch moves down to row 2.
        assertTrue(texts(row(grid, 1)).contains("Corvid Wireless Mouse"));
        assertTrue(texts(row(grid, 2)).contains("Novatek Smart Watch S2"));
    }
}
