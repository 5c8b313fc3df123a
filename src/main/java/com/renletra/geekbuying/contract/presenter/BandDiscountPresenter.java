/*
 * loadData fetches the brand discount rows through BrandApi and gives them to the view, turning a
 * null list into an empty one. detachView nulls the view, and both callbacks drop their result
 * after that.
 */
package com.renletra.geekbuying.contract.presenter;

import lib.base.app.contract.DiscountPresenter;
import lib.base.app.contract.DiscountView;
import lib.shop.app.net.api.BrandApi;
import lib.shop.app.net.callback.JsonCallback;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.common.BandDiscountEntity;

import java.util.ArrayList;

/** The brand discounts page: the server's rows (brand titles, discount cards, recommended brands). */
public class BandDiscountPresenter implements DiscountPresenter {

    private DiscountView view;

    public BandDiscountPresenter(DiscountView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        BrandApi.getDiscounts(new JsonCallback<ArrayBaseJson<BandDiscountEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<BandDiscountEntity> answer) {
                if (view != null) {
                    // An empty answer still goes to showGoods, so an empty page is shown as empty
                    // rather than as an error.
                    view.showGoods(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // The server's message is shown as it came.
                    view.showError(message);
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }
}
