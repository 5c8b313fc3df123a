/*
 * Shared loader for both payment result pages: it joins the ids into one comma-separated
 * parameter, requests those goods and hands the list to the caller's callback.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.PaymentApi;
import lib.shop.app.net.callback.JsonCallback;

/** The goods with the recommended ids, for the success and pending pages. */
class RecommendGoods {

    interface Shower {
        void show(List<GoodsEntity2> goods);
    }

    /**
     * ids must not be null, because the loop iterates it; an empty list sends an empty ids
     * parameter.
     */
    static void load(List<Integer> ids, Shower shower) {
        StringBuilder joined = new StringBuilder();
        for (Integer id : ids) {
            // The comma goes only before each later id, so [5, 7, 9] becomes 5,7,9 with no
            // trailing comma.
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        PaymentApi.get(ApiUrls.RECOMMEND_GOODS_URL, PaymentApi.params("ids", joined), new JsonCallback<InfoBaseJson<List<GoodsEntity2>>>() {
            @Override
            protected void onSuccess(InfoBaseJson<List<GoodsEntity2>> answer) {
                // Called with the answer's data as is; each caller does its own detached-view
                // check.
                shower.show(answer.getData());
            }

            @Override
            protected void onFailure(String message) {
            }
        });
    }
}
