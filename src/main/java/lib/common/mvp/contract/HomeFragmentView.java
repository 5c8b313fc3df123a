/*
 * Callbacks for the home tab: the banner pop-up and the floating banner, the first page of the
 * feed and each later page, a flash-channel update, and the end of loading or of a pull to
 * refresh.
 */
package lib.common.mvp.contract;

import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.entities.common.HomeChannelEntity;
import com.renletra.geekbuying.entities.common.HomeEntity;

import java.util.List;

public interface HomeFragmentView {

    void setPresenter(HomeFragmentPresenter presenter);

    void onMessageCenterOpen();

    void showBannerDialog(HomeBannerEntity banner);

    void showBanner(HomeBannerEntity banner);

    void onHomeDataLoaded(List<HomeEntity> items);

    void onMoreDataLoaded(List<HomeEntity> items);

    void updateFlashChannel(HomeChannelEntity channel);

    void hideLoading();

    void finishRefresh();
}
