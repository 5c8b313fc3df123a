/*
 * Holds the read-only counters of the account page, one int for each order state plus the wish
 * list and coupon counts; any counter the answer leaves out reads as 0.
 */
package com.renletra.geekbuying.entities.common;

/**
 * The counters of the account page.
 */
public class UsercenterEntity {
    private int unPaidCount;
    private int pendingCount;
    private int paidCount;
    private int shippedCount;
    private int canceledCount;
    private int wishlistCount;
    private int couponCount;

    public int getUnPaidCount() {
        return unPaidCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getPaidCount() {
        return paidCount;
    }

    public int getShippedCount() {
        return shippedCount;
    }

    public int getCanceledCount() {
        return canceledCount;
    }

    public int getWishlistCount() {
        return wishlistCount;
    }

    public int getCouponCount() {
        return couponCount;
    }
}
