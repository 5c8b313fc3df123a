/*
 * Checks three catalogue screens against the test server. The goods list pages through all goods,
 * a brand list filtered by a chosen tag shows exactly the matching goods of that brand, and the
 * brand wall groups every brand by initial letter. Each test first points ApiUrls at the server,
 * and the views are plain implementations that record what they are shown.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.contract.data.GoodsListData;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.response.BandWallBean;
import com.renletra.geekbuying.entities.response.BandWallEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import base.core.mvp.contract.GoodsPagePresenter;
import base.core.mvp.contract.GoodsPageView;
import lib.base.app.contract.WallPresenter;
import lib.base.app.contract.WallView;
import lib.core.app.constant.ApiUrls;
import com.renletra.geekbuying.host.PageTest;

@RunWith(RobolectricTestRunner.class)
public class GoodsListPresenterImplTest extends PageTest {

    /** What the list screen was told: pages shown (first) and appended. */
    static class ListView implements GoodsPageView {
        /**
         * showGoods clears the list before adding, so pages.get(0) is always the latest first page
         * and any later entries are appended pages.
         */
        final List<List<GoodsEntity2>> pages = new ArrayList<>();
        boolean failed;

        @Override public void setPresenter(GoodsPagePresenter presenter) { }
        /**
         * A reload through showGoods drops the pages appended before it, so the list never mixes
         * results of two loads.
         */
        @Override public void showGoods(List<GoodsEntity2> goods) { pages.clear(); pages.add(goods); }
        @Override public void appendGoods(List<GoodsEntity2> goods) { pages.add(goods); }
        @Override public void finishLoadMore() { }
        @Override public void showLoadError() { failed = true; }
        @Override public void onAddCartSuccess() { }
    }

    @Before
    public void pointAtServer() throws Exception {
        ApiUrls.host = server.url();
        settle();
    }

    @Test
    public void pagesOf18UntilTheTotalIsShown() throws Exception {
        ListView view = new ListView();
        GoodsListPresenterImpl presenter = new GoodsListPresenterImpl(view, new GoodsListData());
        presenter.start();
        settle();
        // The first page holds 18 goods, and hasMore must still be true with goods left.
        assertEquals(18, view.pages.get(0).size());
        assertTrue(presenter.hasMore());

        presenter.loadMore();
        settle();
        // the catalogue's 30 goods: 18 + 12, then no more
        assertEquals(12, view.pages.get(1).size());
        assertFalse(presenter.hasMore());
        // The load-more request is the last one recorded and must carry Page "1".
        assertEquals("1", server.store.requests.get(server.store.requests.size() - 1).param("Page", ""));
    }

    @Test
    public void aBrandListWithAChosenTagShowsTheBrandsGoodsHavingIt() throws Exception {
        ListView view = new ListView();
        GoodsListPresenterImpl presenter = new GoodsListPresenterImpl(view, new GoodsListData());
        presenter.setType(4);
        presenter.setBandName("Novatek");
        presenter.start();
        settle();
        // the drawer's tags are the brand goods' attributes; choose Color Black
        presenter.getSelectedTags().put("Color", new ArrayList<>(Arrays.asList("color_Black")));
        presenter.refreshData();
        settle();

        // The expected ids come from the store's own goods table: goods whose brandId equals the
        // literal and whose Color list holds "Black" as a JSON string. TreeSets make the
        // comparison ignore order.
        TreeSet<Long> expected = new TreeSet<>();
        for (JsonElement e : server.store.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("brandId").getAsString().equals("200") && g.getAsJsonObject("attributes").has("Color")
                    && g.getAsJsonObject("attributes").getAsJsonArray("Color").toString().contains("\"Black\"")) {
                expected.add(g.get("id").getAsLong());
            }
        }
        TreeSet<Long> shown = new TreeSet<>();
        for (GoodsEntity2 goods : view.pages.get(0)) {
            shown.add(goods.getId());
        }
        // A non-empty expected set keeps the test from passing when both sides are empty.
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown);
    }

    @Test
    public void theBrandWallGroupsBrandsByLetterInRowsOfThree() throws Exception {
        List<BandWallBean> rows = new ArrayList<>();
        BandWallEntity[] hot = new BandWallEntity[1];
        // The presenter is only constructed here. The view's setPresenter calls start, which sends
        // the requests.
        new BandWallPresenter(new WallView() {
            @Override public void setPresenter(WallPresenter presenter) { presenter.start(); }
            @Override public void showBandList(List<BandWallBean> list) { rows.addAll(list); }
            @Override public void showHotBands(BandWallEntity entity) { hot[0] = entity; }
            @Override public void showError(String message) { }
        });
        settle();
        int brands = 0;
        String last = "";
        for (BandWallBean row : rows) {
            // Each row holds one to three brands, titles never go down, and every brand's name
            // starts with its row's title in upper case. Example: brands Ab, Ac, Ad and Ae make
            // one full row and one row of a single brand, both titled A.
            assertTrue(row.size() >= 1 && row.size() <= 3);
            assertTrue(row.getTitle().compareTo(last) >= 0);
            for (int i = 0; i < row.size(); i++) {
                assertEquals(row.getTitle(), row.getList().get(i).getName().substring(0, 1).toUpperCase());
            }
            last = row.getTitle();
            brands += row.size();
        }
        // Together the rows must hold as many brands as the store's brands table.
        assertEquals(server.store.table("brands").size(), brands);
        // The hot brands arrive separately through showHotBands, and the store's data gives four
        // of them.
        assertEquals(4, hot[0].getHot().size());
    }
}
