/*
 * Builds the home feed's rows from one feed answer and keeps them in HomeData. getHomeList can
 * give rows parsed from the cached feed before any network answer. requestHomeData replaces the
 * rows, and loadMore appends pages of recommended goods. The fields hasMore and HomeData's
 * lastSort/lastId are shared between loads and written only by addGoods, which rows also calls.
 * The first start shows only the pop-up and the floating banner. Later starts also reload the
 * feed. loading stops two recommend requests from running at the same time.
 */
package com.renletra.geekbuying.contract.presenter;

import android.text.TextUtils;

import com.base.foundation.utils.Promise;
import com.google.gson.Gson;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.contract.data.HomeData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.entities.common.HomeChannelEntity;
import com.renletra.geekbuying.entities.common.HomeEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.GetHomeBanner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.base.common.util.CollectionUtils;
import lib.common.mvp.contract.HomeFragmentPresenter;
import lib.common.mvp.contract.HomeFragmentView;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.data.util.prefs.PrefsUtil;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The home feed. Rows (HomeEntity item types, as HomeAdapter draws them): 1 banner carousel,
 * 2 category tags, 3 a channel (the flash channel first), 4 a pair of ads, 7 a single ad,
 * 6 the recommended title, 5 one recommended goods. The recommended goods come in pages after the
 * cursor (lastSort, lastId) of the last one shown. The last first page is kept in the preferences
 * (app_cach/home_cache) and shown before the next load answers. The view gets copies of the rows,
 * as the pages loaded later are added to both.
 */
public class HomePresenter2 implements HomeFragmentPresenter {

    /** The feed's answer: its rows' data and the first page of recommended goods. */
    public static class Feed {
        /**
         * The same shape is saved to the cache with Gson and read back from it, so renaming a
         * field breaks reading feeds cached before the change.
         */
        List<HomeBannerEntity> banners;
        List<HomeBannerEntity> tags;
        HomeChannelEntity flash;
        List<HomeBannerEntity> ads;
        List<HomeChannelEntity> channels;
        String recommendTitle;
        Page recommend;
    }

    /** One page of recommended goods. */
    public static class Page {
        List<GoodsEntity2> items;
        boolean hasMore;
    }

    private static final String CACHE_FILE = "app_cach";
    private static final String CACHE_KEY = "home_cache";

    private HomeFragmentView view;
    private final HomeData data = new HomeData();
    /**
     * Whether the last recommend page said more goods exist. rows resets it, and addGoods sets it
     * from each page.
     */
    private boolean hasMore;
    /**
     * True while a recommend request is running. Both callbacks clear it, so a failed request does
     * not block later ones.
     */
    private boolean loading;
    /** Set by the first start: a restart (GKApplication.needRefresh) reloads the feed as well. */
    private boolean started;

    public HomePresenter2(HomeFragmentView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (view == null) {
            return;
        }
        // Runs from the second start on. The first start leaves the feed to the view, which can
        // show the cached rows from getHomeList and ask for data itself.
        if (started) {
            requestHomeData();
        }
        started = true;
        view.onMessageCenterOpen();
        new GetHomeBanner(new API.Request()).send().then(new Promise.Task<API, Void>() {
            @Override
            public Promise<Void> run(API api) {
                GetHomeBanner.Response answer = api.getResponse(GetHomeBanner.Response.class);
                // The pop-up appears only if it has an image and its show rule allows it. The rule
                // is checked last, so a pop-up without an image is never recorded as shown.
                if (view != null && answer != null && !TextUtils.isEmpty(answer.imgUrl) && dueToShow(answer)) {
                    HomeBannerEntity banner = new HomeBannerEntity();
                    banner.setImgUrl(answer.imgUrl);
                    banner.setName(answer.name);
                    banner.setValue(answer.value);
                    banner.setType(answer.type);
                    banner.setShowRules(answer.showRules);
                    banner.setShowOff(answer.isShowOff);
                    view.showBannerDialog(banner);
                }
                return Promise.resolve();
            }
        });
        // The floating banner is fetched on every start. It is shown only with an image, and a
        // failure is ignored.
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.HOME_FLOAT_BANNER_URL, new java.util.HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<HomeBannerEntity>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<HomeBannerEntity> answer) {
                        HomeBannerEntity banner = answer.getData();
                        if (view != null && banner != null && !TextUtils.isEmpty(banner.getImgUrl())) {
                            view.showBanner(banner);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                    }
                });
    }

    /** The pop-up's rule: 1 the first time only, 3 once a day, 2 (and others) every time; a shown one is recorded. */
    private boolean dueToShow(GetHomeBanner.Response banner) {
        // The record is kept per image URL, so a pop-up with a new image starts its rule over.
        String key = "home_banner_" + banner.imgUrl;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String last = PrefsUtil.getString(GKApplication.getInstance(), CACHE_FILE, key, "");
        // OnlyOnce is blocked by any recorded day. DayOnce is blocked only when the recorded day
        // is today. Every other rule always passes.
        if (banner.showRules == GetHomeBanner.RuleCode.OnlyOnce && !last.isEmpty()
                || banner.showRules == GetHomeBanner.RuleCode.DayOnce && last.equals(today)) {
            return false;
        }
        // Each shown pop-up records today's day, including for rules that ignore the record.
        PrefsUtil.putString(GKApplication.getInstance(), CACHE_FILE, key, today);
        return true;
    }

    @Override
    public void refreshData() {
        requestHomeData();
    }

    @Override
    public void requestHomeData() {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.HOME_INDEX_URL, new java.util.HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<Feed>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<Feed> answer) {
                        Feed feed = answer.getData();
                        // An answer without data is treated as a failure, so the refresh indicator
                        // is stopped.
                        if (feed == null) {
                            onFailure("");
                            return;
                        }
                        // The raw feed is cached before the rows are built. getHomeList rebuilds
                        // the rows from this cache when no list is held in memory.
                        PrefsUtil.putString(GKApplication.getInstance(), CACHE_FILE, CACHE_KEY, new Gson().toJson(feed));
                        // Resetting the cursor means that, after rows runs, it points to the last
                        // recommended goods of the first page, or stays 0 if there are none.
                        data.setLastSort(0);
                        data.setLastId(0);
                        data.setHomeList(rows(feed));
                        if (view != null) {
                            // The view receives a copy. loadMore appends to the list in HomeData,
                            // and the view gets only the new rows.
                            view.onHomeDataLoaded(new ArrayList<>(data.getHomeList()));
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.finishRefresh();
                        }
                    }
                });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void loadMore() {
        // A call made while a page is loading is ignored and is not queued.
        if (loading) {
            return;
        }
        loading = true;
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.HOME_RECOMMEND_URL, data.getRecommendParams(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<Page>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<Page> answer) {
                        loading = false;
                        List<HomeEntity> more = new ArrayList<>();
                        if (answer.getData() != null) {
                            addGoods(more, answer.getData());
                        }
                        // Without a held list, for example before any feed or cache exists, the
                        // new rows go only to the view.
                        if (data.getHomeList() != null) {
                            data.getHomeList().addAll(more);
                        }
                        if (view != null) {
                            view.onMoreDataLoaded(more);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        loading = false;
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void refreshFlashData() {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.HOME_FLASH_URL, new java.util.HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<HomeChannelEntity>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<HomeChannelEntity> answer) {
                        if (view != null && answer.getData() != null) {
                            view.updateFlashChannel(answer.getData());
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                    }
                });
    }

    @Override
    public List<HomeEntity> getHomeList() {
        if (data.getHomeList() == null) {
            String cached = PrefsUtil.getString(GKApplication.getInstance(), CACHE_FILE, CACHE_KEY, "");
            if (!cached.isEmpty()) {
                // Building rows from the cache also sets hasMore and the recommend cursor from the
                // cached first page.
                data.setHomeList(rows(new Gson().fromJson(cached, Feed.class)));
            }
        }
        // Never returns null. Callers always get a copy, so editing it leaves the held rows
        // unchanged.
        return data.getHomeList() == null ? new ArrayList<>() : new ArrayList<>(data.getHomeList());
    }

    private List<HomeEntity> rows(Feed feed) {
        List<HomeEntity> rows = new ArrayList<>();
        // The order of the rows sets their order on screen: banners, tags, flash, ads, channels,
        // and then the recommended goods. A part that is empty gets no row.
        if (!CollectionUtils.isEmpty(feed.banners)) {
            rows.add(new HomeEntity(1, feed.banners));
        }
        if (!CollectionUtils.isEmpty(feed.tags)) {
            rows.add(new HomeEntity(2, feed.tags));
        }
        if (feed.flash != null && !CollectionUtils.isEmpty(feed.flash.getProducts())) {
            // Marks this channel as the flash one. The other channels, added further down with the
            // same row type 3, are not marked.
            feed.flash.setFlashDeatil(true);
            rows.add(new HomeEntity(3, feed.flash));
        }
        // Two or more ads share one row of type 4. Exactly one ad gets a single row of type 7
        // holding the ad itself. No ads means no row.
        if (feed.ads != null && feed.ads.size() >= 2) {
            rows.add(new HomeEntity(4, feed.ads));
        } else if (feed.ads != null && feed.ads.size() == 1) {
            rows.add(new HomeEntity(7, feed.ads.get(0)));
        }
        if (feed.channels != null) {
            for (HomeChannelEntity channel : feed.channels) {
                if (!CollectionUtils.isEmpty(channel.getProducts())) {
                    rows.add(new HomeEntity(3, channel));
                }
            }
        }
        // Reset before the recommend part, so a feed without recommended goods leaves hasMore
        // false instead of keeping an old value.
        hasMore = false;
        if (feed.recommend != null && !CollectionUtils.isEmpty(feed.recommend.items)) {
            // The title row comes only with at least one goods, and a missing title becomes an
            // empty string.
            rows.add(new HomeEntity(6, feed.recommendTitle == null ? "" : feed.recommendTitle));
            addGoods(rows, feed.recommend);
        }
        return rows;
    }

    /** Adds the page's goods as rows and moves the cursor to the last of them. */
    private void addGoods(List<HomeEntity> rows, Page page) {
        // hasMore is taken from the page even when it has no item list.
        hasMore = page.hasMore;
        if (page.items == null) {
            return;
        }
        for (GoodsEntity2 goods : page.items) {
            rows.add(new HomeEntity(5, goods));
            data.setLastSort(goods.getSort());
            // The cursor moves with each goods, so it ends on the last one. The id is narrowed to
            // int to fit HomeData.
            data.setLastId((int) goods.getId());
        }
    }

    @Override
    public void detach() {
        view = null;
    }
}
