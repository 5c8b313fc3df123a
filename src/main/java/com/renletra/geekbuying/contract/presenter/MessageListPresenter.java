/*
 * Loads one message type's list a page at a time and keeps every loaded message in memory, so that
 * a tapped position can be marked read. The paging cursor lives in MessageCenterData: requestPage
 * sends its load-more params, and each successful answer stores hasMore and the last item's id
 * there so the next page follows on. A caller sets setLoadMore before calling one of the
 * loadXxxMessages methods. The flag is read once, when the request is sent, so the answer is shown
 * the way it was asked for even if the flag changes meanwhile. After destroy, answers still update
 * the list and the cursor but show nothing.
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
import java.util.Map;

import lib.base.common.util.CollectionUtils;
import lib.base.mvp.contract.MessageListPresenterContract;
import lib.base.mvp.contract.MessageListViewContract;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The messages of one type, newest first, a page (MessageCenterData's size) at a time: a load
 * with setLoadMore(true) continues after the last message shown, otherwise it starts over.
 */
public class MessageListPresenter implements MessageListPresenterContract {

    /** The server's page of messages, with each type's unread count. */
    public static class Page {
        /**
         * Any part may be absent: a null page or null items is read as an empty page with nothing
         * more to come.
         */
        List<MessagesEntity> items;
        boolean hasMore;
        Map<String, Integer> unread;
    }

    private MessageListViewContract view;
    private final MessageCenterData data = new MessageCenterData();
    /**
     * Every message received since the last first-page load, in server order; onItemClick indexes
     * into it, so it must line up with the rows the view shows.
     */
    private final List<MessagesEntity> messages = new ArrayList<>();

    public MessageListPresenter(MessageListViewContract view) {
        this.view = view;
        view.setPresenter(this);
    }

    /** Requests the next page of the types ("" for every type) that data's cursor names. */
    static void requestPage(String types, MessageCenterData data, JsonCallback<InfoBaseJson<Page>> callback) {
        Map<String, String> params = data.getLoadMoreParams();
        params.put("types", types);
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.MESSAGE_LIST_URL, params, RequestHeaders.commonHeaders()), callback);
    }

    /** Marks the message read on the server and refreshes the unread count. */
    static void markRead(MessagesEntity message) {
        // Nothing is sent for a null message, one already read, or one whose adapter type is 100
        // or more.
        if (message == null || message.isRead() || message.getAdapterType() >= 100) {
            return;
        }
        // The local flag is set before the request goes out, so a second tap sends nothing even
        // while the first is pending; onFailure does nothing, so a failed request leaves the flag
        // set.
        message.setRead(true);
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + String.format(ApiUrls.MESSAGE_READ_URL, message.getId()),
                new HashMap<>(), RequestHeaders.commonHeaders()), new JsonCallback<InfoBaseJson<Object>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Object> answer) {
                // The unread counts are refreshed only after the server accepts the read.
                MessageCenterHelper.getInstance().refresh();
            }

            @Override
            protected void onFailure(String message) {
            }
        });
    }

    private void load(String types) {
        // Captured so the answer is handled in the mode it was requested in.
        final boolean more = data.isLoadMore();
        requestPage(types, data, new JsonCallback<InfoBaseJson<Page>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Page> answer) {
                Page page = answer.getData();
                List<MessagesEntity> items = page == null || page.items == null ? new ArrayList<>() : page.items;
                data.setHasMore(page != null && page.hasMore);
                if (!CollectionUtils.isEmpty(items)) {
                    // The cursor moves only when items arrive: after ids 30, 29, 28 the next
                    // request continues after 28, and an empty page leaves it there.
                    data.setLastId(items.get(items.size() - 1).getId());
                }
                // A first-page answer replaces the list; a load-more answer appends to it.
                if (!more) {
                    messages.clear();
                }
                messages.addAll(items);
                if (view == null) {
                    return;
                }
                if (more) {
                    // A load-more passes only the new items, while a first page passes a copy of
                    // the whole list so that later appends don't change what the view holds.
                    view.showMoreMessages(items);
                } else {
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
    public boolean hasMore() {
        return data.isHasMore();
    }

    @Override
    public void setLoadMore(boolean loadMore) {
        data.setLoadMore(loadMore);
    }

    @Override
    public void loadPromotionMessages() {
        load("promotion");
    }

    @Override
    public void loadOrderMessages() {
        load("order");
    }

    @Override
    public void loadSystemMessages() {
        load("system");
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the loaded list are ignored.
        if (position >= 0 && position < messages.size()) {
            markRead(messages.get(position));
        }
    }

    @Override
    public void destroy() {
        view = null;
    }
}
