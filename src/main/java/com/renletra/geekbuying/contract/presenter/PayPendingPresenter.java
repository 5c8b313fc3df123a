/*
 * Fetches the goods behind a list of recommended ids and shows them on the pending-payment page,
 * dropping the result once detachView() has run.
 */
package com.renletra.geekbuying.contract.presenter;

import java.util.List;

import shared.core.mall.contract.PayPendingContract;
import shared.core.mall.contract.PayPendingView;

/** The pending page: the recommended goods. */
public class PayPendingPresenter implements PayPendingContract {

    private PayPendingView view;

    public PayPendingPresenter(PayPendingView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadRecommendGoods(List<Integer> ids) {
        // The shared loader joins the ids into one request; this callback only adds the
        // detached-view guard.
        RecommendGoods.load(ids, goods -> {
            if (view != null) {
                view.showRecommendGoods(goods);
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
