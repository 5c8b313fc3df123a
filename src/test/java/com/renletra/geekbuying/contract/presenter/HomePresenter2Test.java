/*
 * Checks the home feed presenter against the server in four ways: the shape of the first page,
 * that recommended goods arrive once each in the server's sort order across all pages, that the
 * first page is kept for a later presenter, and that a once-a-day pop-up banner appears only once.
 * Each test points ApiUrls.host at the server and builds a recording View. It then drives the
 * presenter and calls settle() before reading what the view captured.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.entities.common.HomeChannelEntity;
import com.renletra.geekbuying.entities.common.HomeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lib.common.mvp.contract.HomeFragmentPresenter;
import lib.common.mvp.contract.HomeFragmentView;
import lib.core.app.constant.ApiUrls;
import com.renletra.geekbuying.host.PageTest;

@RunWith(RobolectricTestRunner.class)
public class HomePresenter2Test extends PageTest {

    /**
     * Records only the lists and the dialog banners the tests check; the other callbacks are left
     * empty. loaded and more hold only the latest list passed, so more must be read right after
     * each loadMore.
     */
    static class View implements HomeFragmentView {
        List<HomeEntity> loaded;
        List<HomeEntity> more;
        final List<HomeBannerEntity> dialogs = new ArrayList<>();

        public void setPresenter(HomeFragmentPresenter presenter) { }
        public void onMessageCenterOpen() { }
        public void showBannerDialog(HomeBannerEntity banner) { dialogs.add(banner); }
        public void showBanner(HomeBannerEntity banner) { }
        public void onHomeDataLoaded(List<HomeEntity> items) { loaded = items; }
        public void onMoreDataLoaded(List<HomeEntity> items) { more = items; }
        public void updateFlashChannel(HomeChannelEntity channel) { }
        public void hideLoading() { }
        public void finishRefresh() { }
    }

    /**
     * Only rows of item type 5 carry a GoodsEntity2, so banner and channel rows on the first page
     * add nothing, while goods rows add their ids in page order.
     */
    private static void addGoods(List<Long> ids, List<HomeEntity> rows) {
        for (HomeEntity row : rows) {
            if (row.getItemType() == 5) {
                ids.add(((GoodsEntity2) row.getData()).getId());
            }
        }
    }

    @Test
    public void recommendedGoodsComeOnceEachInSortOrderAcrossPages() throws Exception {
        ApiUrls.host = server.url();
        View view = new View();
        HomePresenter2 presenter = new HomePresenter2(view);
        presenter.requestHomeData();
        settle();
        assertEquals(1, view.loaded.get(0).getItemType());
        assertTrue(((HomeChannelEntity) view.loaded.get(2).getData()).isFlashDeatil());
        List<Long> ids = new ArrayList<>();
        addGoods(ids, view.loaded);
        // Counts the first page, so two successful loadMore calls make 3.
        int pages = 1;
        // The loop ends only when hasMore reports false; each pass appends that page's goods ids
        // after the ones already collected.
        while (presenter.hasMore()) {
            presenter.loadMore();
            settle();
            addGoods(ids, view.more);
            pages++;
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement g : server.store.table("goods")) {
            goods.add(g.getAsJsonObject());
        }
        // Orders by sort ascending and breaks ties by id, e.g. sort 1 id 9 comes before sort 2 id
        // 3, and two goods with sort 1 come as id 4 then id 7. Comparing this list to the
        // collected ids checks order, completeness and the absence of repeats together.
        goods.sort(Comparator.comparingInt((JsonObject g) -> g.get("sort").getAsInt()).thenComparingLong(g -> g.get("id").getAsLong()));
        List<Long> expected = new ArrayList<>();
        for (JsonObject g : goods) {
            expected.add(g.get("id").getAsLong());
        }
        assertEquals(expected, ids);
        assertEquals(3, pages);
        // the first page is kept: a new presenter shows it before any answer
        assertEquals(view.loaded.size(), new HomePresenter2(new View()).getHomeList().size());
    }

    @Test
    public void aOnceADayPopUpBannerShowsOnlyOnTheFirstStartOfTheDay() throws Exception {
        ApiUrls.host = server.url();
        View view = new View();
        HomePresenter2 presenter = new HomePresenter2(view);
        // start runs twice on the same presenter, yet only one dialog may be recorded.
        presenter.start();
        settle();
        presenter.start();
        settle();
        assertEquals(1, view.dialogs.size());
        assertEquals("Welcome gift", view.dialogs.get(0).getName());
    }
}
