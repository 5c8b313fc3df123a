package com.renletra.geekbuying.page.flashdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;

import org.junit.Test;

import java.util.List;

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
}
