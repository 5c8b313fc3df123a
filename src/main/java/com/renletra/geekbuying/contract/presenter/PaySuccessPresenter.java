/*
 * Backs the payment-success page: start() requests the order by its id, and loadRecommendGoods()
 * fetches suggested goods through the shared loader. The order id must be set before start(), and
 * answers are dropped after detachView().
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.response.Order3DDetailsEntity;

import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;
import shared.core.mall.contract.PaySuccessContract;
import shared.core.mall.contract.PaySuccessView;

/** The success page: loads the order (the page's texts come with its start), and the recommended goods. */
public class PaySuccessPresenter implements PaySuccessContract {

    private PaySuccessView view;
    /**
     * Sent as the orderId parameter by start(); stays 0 if setOrderId() was never called.
     */
    private int orderId;

    public PaySuccessPresenter(PaySuccessView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /** Whether the order loads or not, the page shows what it was started with. */
    @Override
    public void start() {
        PaymentApi.get(ApiUrls.PAYMENT_ORDER_URL, PaymentApi.params("orderId", orderId), new JsonCallback<InfoBaseJson<Order3DDetailsEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Order3DDetailsEntity> answer) {
                if (view != null) {
                    view.showLoadSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showLoadSuccess();
                }
            }
        });
    }

    @Override
    public void loadRecommendGoods(List<Integer> ids) {
        // Same loader and detached-view guard as the pending page; a failed load never reaches
        // this callback, so the view is not told about it.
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
