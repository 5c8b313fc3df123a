/*
 * Receives a coupon tab's results. The first page arrives through showCoupons or showError, later
 * pages through onMoreCouponsLoaded or onLoadComplete, and onPresenterReleased signals the
 * release.
 */
package lib.core.mvp.contract;

import com.renletra.geekbuying.entities.common.CouponsEntity;

import java.util.List;

/**
 * A tab of my coupons as CouponsContract sees it.
 */
public interface CouponsListView {
    void setPresenter(CouponsContract presenter);

    /** The first page. */
    void showCoupons(List<CouponsEntity> list);

    void onMoreCouponsLoaded(List<CouponsEntity> list);

    /** The first page could not be loaded. */
    void showError();

    void onPresenterReleased();

    /** A next page could not be loaded. */
    void onLoadComplete();
}
