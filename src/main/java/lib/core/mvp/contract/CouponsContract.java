/*
 * A coupon tab's presenter. setCouponsType chooses the tab, start loads its first page, and
 * hasMoreCoupons tells the list whether a next page exists.
 */
package lib.core.mvp.contract;

/**
 * One tab of my coupons: the coupons of a type (0 usable, 1 used, 2 expired) in pages.
 */
public interface CouponsContract {
    void setCouponsType(int type);

    /** Loads the first page. */
    void start();

    boolean hasMoreCoupons();

    /** 1: the first page again (refresh), 2: the next page. */
    void loadCoupons(int mode);

    void detachView();
}
