/*
 * Requests one goods' review scores and pages of its reviews through GoodsApi, and forwards the
 * data part of each answer to the view. Each request carries the view's tag. Failures are told
 * apart by the first argument of onLoadFailed: 0 for the scores and 1 for a page.
 */
package com.renletra.geekbuying.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.response.ReviewsResList;
import com.renletra.geekbuying.presenter.view.ReviewsView;

import java.util.Map;

import lib.shop.app.net.api.GoodsApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Loads one goods' review scores and pages of its reviews. Answers after detach() are dropped.
 */
public class ReviewsPresenter {

    private ReviewsView view;

    public ReviewsPresenter(ReviewsView view) {
        this.view = view;
    }

    /** params: size, type. */
    public void loadReviewScores(int goodsId, Map<String, String> params) {
        GoodsApi.getReviewScores(tag(), goodsId, params, new JsonCallback<InfoBaseJson<ReviewsResList>>() {
            @Override
            protected void onSuccess(InfoBaseJson<ReviewsResList> data) {
                if (view != null) {
                    // A null answer is passed on as null rather than read.
                    view.onReviewScoresLoaded(data == null ? null : data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onLoadFailed(0, message);
                }
            }
        });
    }

    /** params: page, size, type, order. */
    public void loadReviews(int goodsId, Map<String, String> params) {
        GoodsApi.getReviews(tag(), goodsId, params, new JsonCallback<InfoBaseJson<ReviewsResList>>() {
            @Override
            protected void onSuccess(InfoBaseJson<ReviewsResList> data) {
                if (view != null) {
                    // Like the scores load, a null answer reaches the view as null.
                    view.onReviewsLoaded(data == null ? null : data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onLoadFailed(1, message);
                }
            }
        });
    }

    public void detach() {
        view = null;
    }

    private String tag() {
        // Once the view is detached an empty tag is sent, since no view is left to supply one.
        return view == null ? "" : view.getTag();
    }
}
