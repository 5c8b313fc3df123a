/*
 * Pages through the user's tickets with TicketApi, ten at a time. page and hasMore remember the
 * last page that loaded. start and refresh reload page 1 and replace the list, while loadMore asks
 * for the next page and appends it. Both fields change only when a load succeeds, so a failed load
 * leaves them as they were.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.response.TicketListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.core.app.contract.TicketListPresenter;
import lib.core.app.contract.TicketListView;
import lib.shop.app.net.api.TicketApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The user's tickets, newest first, PAGE_SIZE a page; a full page means there may be another.
 */
public class TicketListPresenterImpl implements TicketListPresenter {

    static final int PAGE_SIZE = 10;

    private final TicketListView view;
    private int page;
    /**
     * This is false until a page loads, so calling loadMore before start answers with an empty
     * list and sends no request.
     */
    private boolean hasMore;

    public TicketListPresenterImpl(TicketListView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        load(1);
    }

    @Override
    public void refresh() {
        load(1);
    }

    @Override
    public void loadMore() {
        if (!hasMore) {
            view.showMoreTickets(new ArrayList<TicketListEntity>());
            return;
        }
        // page advances only in onSuccess, so after a failed load-more this asks for the same page
        // again.
        load(page + 1);
    }

    private void load(final int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(PAGE_SIZE));
        TicketApi.get(ApiUrls.TICKET_LIST_PATH, params, new JsonCallback<ArrayBaseJson<TicketListEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<TicketListEntity> answer) {
                List<TicketListEntity> tickets = answer.getData() == null ? new ArrayList<TicketListEntity>() : answer.getData();
                page = pageIndex;
                // A full page means there may be another. Ten tickets on page 2 set hasMore, so
                // the next loadMore asks for page 3; seven tickets end the list.
                hasMore = tickets.size() == PAGE_SIZE;
                // Page 1 replaces the list and reports its own errors. Later pages append and fail
                // through showLoadMoreError.
                if (pageIndex == 1) {
                    view.showTickets(tickets);
                } else {
                    view.showMoreTickets(tickets);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (pageIndex == 1) {
                    view.showTicketsError(message);
                } else {
                    view.showLoadMoreError(message);
                }
            }
        });
    }
}
