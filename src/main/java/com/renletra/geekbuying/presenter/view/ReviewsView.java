/*
 * Callbacks for review data: either load may pass null when the server's answer was missing, and
 * getTag labels the presenter's requests.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.response.ReviewsResList;

/**
 * The reviews page (GoodsReviewsActivity) as ReviewsPresenter answers it.
 */
public interface ReviewsView {

    String getTag();

    /** The score totals with the first page of the current tab. */
    void onReviewScoresLoaded(ReviewsResList reviews);

    void onReviewsLoaded(ReviewsResList reviews);

    /** loadType: 0 the scores' load, 1 a page's load. */
    void onLoadFailed(int loadType, String errorMsg);
}
