/*
 * Builds the message center list from pages of every message type. requestPage is given an empty
 * type and the shared MessageCenterData. start and refresh load the first page, which rebuilds the
 * four header rows with their unread counts. loadMore appends the next page after the stored
 * lastId. The messages list mirrors what the adapter shows, so onItemClick can map a position to a
 * message. readAll marks everything as read on the server and then loads again from the start.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.MessageCenterData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.MessagesEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.page.msgcenter.MessageCenterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.base.common.util.CollectionUtils;
import lib.base.mvp.contract.MessageCenterPresenterContract;
import lib.base.mvp.contract.MessageCenterViewContract;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The message center: four header rows (adapter types 100 promotions, 101 order and shipping,
 * 102 system, 103 tickets, each with its unread count) and then every message, newest first, a
 * page at a time.
 */
public class MessageCenterPresenter implements MessageCenterPresenterContract {

    /**
     * The order sets both the header's adapter type (100 + index) and the key for its unread
     * count. For example, "system" at index 2 gives type 102.
     */
    private static final String[] HEADER_TYPES = {"promotion", "order", "system", "ticket"};

    private MessageCenterViewContract view;
    private final MessageCenterData data = new MessageCenterData();
    private final List<MessagesEntity> messages = new ArrayList<>();

    public MessageCenterPresenter(MessageCenterViewContract view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // isLoadMore false marks this as a first-page load, which rebuilds the headers and
        // replaces the list.
        data.setLoadMore(false);
        load();
    }

    @Override
    public void refresh() {
        start();
    }

    @Override
    public boolean hasMore() {
        return data.isHasMore();
    }

    @Override
    public void loadMore() {
        data.setLoadMore(true);
        load();
    }

    private void load() {
        // Read when the request is sent, so the callbacks treat the answer as the kind of load
        // that asked for it.
        final boolean more = data.isLoadMore();
        MessageListPresenter.requestPage("", data, new JsonCallback<InfoBaseJson<MessageListPresenter.Page>>() {
            @Override
            protected void onSuccess(InfoBaseJson<MessageListPresenter.Page> answer) {
                MessageListPresenter.Page page = answer.getData();
                // A missing page or item list becomes an empty list, so the code below never
                // iterates over null.
                List<MessagesEntity> items = page == null || page.items == null ? new ArrayList<>() : page.items;
                data.setHasMore(page != null && page.hasMore);
                if (!CollectionUtils.isEmpty(items)) {
                    // The last item's id becomes the next page's cursor. An empty page keeps the
                    // cursor it had.
                    data.setLastId(items.get(items.size() - 1).getId());
                }
                if (!more) {
                    messages.clear();
                    for (int i = 0; i < HEADER_TYPES.length; i++) {
                        MessagesEntity header = new MessagesEntity();
                        header.setAdapterType(100 + i);
                        // A missing unread map or a missing type counts as 0 unread.
                        Integer unread = page == null || page.unread == null ? null : page.unread.get(HEADER_TYPES[i]);
                        header.setMessageCount(unread == null ? 0 : unread);
                        messages.add(header);
                    }
                }
                // Items are added to the mirror even when the view has been detached, so positions
                // stay in line with what was loaded.
                messages.addAll(items);
                if (view == null) {
                    return;
                }
                if (more) {
                    view.showMoreMessages(items);
                } else {
                    // The view gets a copy of the whole list, headers included. A later page sends
                    // only its new items.
                    view.showMessages(new ArrayList<>(messages));
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view == null) {
                    return;
                }
                if (more) {
                    view.showLoadMoreError(message);
                } else {
                    view.showError(message);
                }
            }
        });
    }

    @Override
    public void readAll() {
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.MESSAGE_READ_ALL_URL, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<Object>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<Object> answer) {
                        MessageCenterHelper.getInstance().refresh();
                        // The shared unread helper is refreshed, and the list is reloaded from its
                        // first page, so the headers show the new counts.
                        start();
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.showError(message);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // Positions count the four header rows first. Anything outside the list is ignored, and
        // nothing is marked.
        if (position >= 0 && position < messages.size()) {
            MessageListPresenter.markRead(messages.get(position));
        }
    }

    @Override
    public void destroy() {
        view = null;
    }
}
