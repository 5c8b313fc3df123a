/*
 * Loads the reviews for one order: setOrder() and setGoods() fill ShowReviewData, then start()
 * sends the order id with the comma-joined product ids and shows the answer. Both setters must run
 * before start(), because it reads data only at that moment. Answers are dropped after destroy().
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.ShowReviewData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.common.GoodsItems;
import com.renletra.geekbuying.entities.common.ShowReviewEntity;
import com.renletra.geekbuying.net.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.common.app.contract.ShowReviewPresenter;
import lib.common.app.contract.ShowReviewView;
import lib.shop.app.net.callback.JsonCallback;

/** The reviews the user wrote for the goods of one order. */
public class ShowReviewPresenterImpl implements ShowReviewPresenter {

    private ShowReviewView view;
    private final ShowReviewData data = new ShowReviewData();

    public ShowReviewPresenterImpl(ShowReviewView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setGoods(List<GoodsItems> goods) {
        data.setList(goods);
    }

    @Override
    public void setOrder(int orderId) {
        data.setOrderId(orderId);
    }

    @Override
    public void start() {
        Map<String, String> params = new HashMap<>();
        // An order id that was never set goes out as 0.
        params.put("orderId", String.valueOf(data.getOrderId()));
        StringBuilder ids = new StringBuilder();
        if (data.getList() != null) {
            for (GoodsItems goods : data.getList()) {
                // Example: goods with product ids 12 and 34 give productIds 12,34; a null goods
                // list sends an empty value.
                ids.append(ids.length() == 0 ? "" : ",").append(goods.getProductId());
            }
        }
        params.put("productIds", ids.toString());
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.REVIEW_ORDER_URL, params,
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<ShowReviewEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<ShowReviewEntity> answer) {
                if (view != null) {
                    // A null answer list becomes an empty one, so the view always receives a list.
                    view.showReviews(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // The failure message is not passed on to the view.
                    view.showError();
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
