/*
 * Receives each wish list page or a load failure from WishListPresenter; an empty list stands for
 * a page that came back with no rows.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.common.WishListEntity;

import java.util.List;

/**
 * The wish list screen as WishListPresenter sees it; more tells a next page from the first.
 */
public interface WishListView {
    void showWishList(List<WishListEntity> list, boolean more);

    void onWishListError(String message, boolean more);
}
