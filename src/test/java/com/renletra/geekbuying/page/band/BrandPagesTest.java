package com.renletra.geekbuying.page.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.BrandDiscountListActivity;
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
            android.view.View viewMore = row(rows, i).findViewById(R.id.tv_view_more);
            if (viewMore != null && viewMore.isShown()) {
                viewMore.performClick();
                Intent next = shadowOf(page).getNextStartedActivity();
                String target = next.getComponent().getClassName();
                assertTrue(target, target.equals(GoodsListActivity.class.getName()) || target.equals(BrandDiscountListActivity.class.getName()));
                assertTrue(next.getExtras().getString("band_name").length() > 0);
                more++;
            }
        }
        assertTrue(more > 0);
    }
}
