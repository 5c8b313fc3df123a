/*
 * Opens the brand pages against the catalogue and taps their rows and banners. Each tap is checked
 * through the intent the page started, either opened with openNext or read from the page's queue
 * of started intents. Rows are found with row, which lays out the list, and banner pages with
 * shownPage.
 */
package com.renletra.geekbuying.page.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.renletra.common.widgets.banner.ImageCycleView;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.BrandDiscountListActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;

import org.junit.Test;

import java.util.List;

/** The brand wall (A–Z), the brand discounts page and one brand's banners and goods. */
public class BrandPagesTest extends PageTest {

    @Test
    public void theWallListsBrandsByLetterAndATapOpensTheBrandsGoods() throws Exception {
        BandWallActivity wall = open(BandWallActivity.class, null);
        RecyclerView rows = wall.findViewById(R.id.rv_content);
        // one brand per letter in the catalogue: B C K L N O P T
        assertEquals(server.store.table("brands").size(), rows.getAdapter().getItemCount());
        assertEquals(2, wall.getLoadLayout().getLayoutState());

        // the fourth letter, L: Lumio
        row(rows, 3).findViewById(R.id.iv_logo_1).performClick();
        // Row 3 is the fourth letter, L, whose only brand is Lumio.
        BandGoodsRecommendActivity brand = openNext(wall, BandGoodsRecommendActivity.class);
        List<String> shown = texts(brand);
        assertTrue(shown.toString(), shown.contains("Lumio R9 Robot Vacuum with Mop"));
        assertTrue(shown.toString(), shown.contains("Lumio"));
    }

    @Test
    public void theDiscountsPageGroupsBrandsAndViewMoreOpensTheirLists() throws Exception {
        BandDiscountActivity page = open(BandDiscountActivity.class, null);
        RecyclerView rows = page.findViewById(R.id.rv_content);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        int more = 0;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Rows without a view-more link return null and are passed over; each click is read
            // off the queue at once, so next always belongs to this click.
            android.view.View viewMore = row(rows, i).findViewById(R.id.tv_view_more);
            if (viewMore != null && viewMore.isShown()) {
                viewMore.performClick();
                Intent next = shadowOf(page).getNextStartedActivity();
                String target = next.getComponent().getClassName();
                assertTrue(target, target.equals(GoodsListActivity.class.getName()) || target.equals(BrandDiscountListActivity.class.getName()));
                // Every view-more passes the group's brand as a non-empty band_name.
                assertTrue(next.getExtras().getString("band_name").length() > 0);
                more++;
            }
        }
        assertTrue(more > 0);
    }

    /** One brand's banners are its best sellers; a tap on the shown one opens that goods. */
    @Test
    public void aBannerTapOpensTheGoodsItShows() throws Exception {
        BandGoodsRecommendActivity page = open(BandGoodsRecommendActivity.class, new Intent().putExtra("name", "Lumio"));
        ViewPager pager = ((ImageCycleView) page.findViewById(R.id.ic_banner)).getViewPager();
        // Lumio's best sellers: the smart bulbs (556 sold), then the LED strip (318)
        shownPage(pager).performClick();
        // The first shown banner, Lumio's best seller, opens goods 1016.
        assertEquals(1016, openNext(page, GoodsDetailsActivity.class).getIntent().getExtras().getInt("goods_id"));
        // Without smooth scrolling the pager jumps at once, so scrollX already points at the next
        // page when shownPage looks.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shownPage(pager).performClick();
        // The second banner, the next best seller, is 1017.
        assertEquals(1017, shadowOf(page).getNextStartedActivity().getExtras().getInt("goods_id"));
    }

    /** The page the pager shows now, laid out. */
    private static View shownPage(ViewPager pager) {
        // Laying out the whole window places the pager's children, and the child whose left edge
        // equals scrollX is the one on screen; the pager's child order need not follow page order.
        texts(pager.getRootView());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }
}
