/*
 * Drives the home feed tab. It loads the banners and the feed, pages through recommended goods
 * while hasMore is true, reloads the flash channel on its own, and keeps the last loaded feed for
 * getHomeList.
 */
package lib.common.mvp.contract;

import com.renletra.geekbuying.entities.common.HomeEntity;

import java.util.List;

/** The home feed: banners, channels, the flash channel and recommended goods in pages. */
public interface HomeFragmentPresenter {

    /** Loads the pop-up and the floating banners. */
    void start();

    /** Loads the feed from its first page (pull to refresh). */
    void refreshData();

    boolean hasMore();

    /** Loads the next page of recommended goods. */
    void loadMore();

    /** Reloads the flash channel (its countdown ran out). */
    void refreshFlashData();

    /** The feed kept from the last load (empty before any). */
    List<HomeEntity> getHomeList();

    /** Loads the feed from its first page. */
    void requestHomeData();

    /**
     * Lets go of the view.
     */
    void detach();
}
