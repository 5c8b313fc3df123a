/*
 * Loads one order type's list a page at a time. OrderListData holds the type, the cursor (lastVal)
 * and the has-more flag, which is stored in its loadMore field and read by hasMoreOrders. A
 * first-page load resets the cursor and bumps generation. Every answer compares the generation it
 * was sent with, so only the latest first page and the pages loaded after it are applied.
 * cancelOrder only records the order and position for getSelectedPosition and sends nothing.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.OrderListData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.common.OrderListEntity;
import com.renletra.geekbuying.net.API;

import java.util.ArrayList;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.core.mvp.contract.OrderListContract;
import lib.core.mvp.contract.OrderListView;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The orders of one type, newest first, a page at a time: a page asks for the orders after the
 * last one loaded (lastVal = its id); a full page means more may follow.
 */
public class OrderListPresenter implements OrderListContract {

    private OrderListView view;
    private final OrderListData data = new OrderListData();
    /** Bumped by each first-page load, so that an older page's late answer is dropped. */
    private int generation;

    public OrderListPresenter(OrderListView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setOrderType(int type) {
        data.setType(type);
    }

    @Override
    public void start() {
        loadOrders(1);
    }

    @Override
    public void loadOrders(final int mode) {
        // Any mode other than 2 loads a first page.
        final boolean more = mode == 2;
        if (!more) {
            data.setLastVal(0);
            generation++;
        }
        // If a first load is sent at generation 3 and the user refreshes (generation 4), the late
        // answer from 3 is dropped, and so is any load-more sent at 3.
        final int sent = generation;
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.ORDER_LIST_URL, data.getParams(),
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<OrderListEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<OrderListEntity> answer) {
                if (view == null || sent != generation) {
                    return;
                }
                List<OrderListEntity> orders = answer.getData() == null ? new ArrayList<>() : answer.getData();
                // Whether more may follow is judged by a full page: with a size param of "20", 20
                // orders set it and 19 clear it.
                data.setLoadMore(orders.size() >= Integer.parseInt(data.getParams().get("size")));
                if (!orders.isEmpty()) {
                    // The cursor moves to the last order's id; an empty page keeps it.
                    data.setLastVal(orders.get(orders.size() - 1).getId());
                }
                if (more) {
                    view.onMoreOrdersLoaded(orders);
                } else {
                    view.showOrders(orders);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view == null || sent != generation) {
                    return;
                }
                if (more) {
                    // A failed load-more only ends the loading state and keeps the list.
                    view.onOrdersLoadComplete();
                } else {
                    view.showOrdersError();
                }
            }
        });
    }

    @Override
    public boolean hasMoreOrders() {
        return data.isLoadMore();
    }

    @Override
    public void cancelOrder(OrderListEntity order, int position) {
        data.setCancelOrder(order);
        data.setCancelPosition(position);
    }

    @Override
    public int getSelectedPosition() {
        return data.getCancelPosition();
    }

    @Override
    public void detachView() {
        // The view is told before it is dropped; after this, every answer is ignored.
        if (view != null) {
            view.onPresenterReleased();
        }
        view = null;
    }
}
