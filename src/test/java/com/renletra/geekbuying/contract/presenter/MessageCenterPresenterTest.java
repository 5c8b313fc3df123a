/*
 * Checks the message center list: four header rows with unread counts per type, then the messages
 * newest first in pages, and readAll zeroing the counts. Before the presenter starts, unread order
 * messages are added straight into the session account's messages list on the server.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.MessagesEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lib.base.mvp.contract.MessageCenterPresenterContract;
import lib.base.mvp.contract.MessageCenterViewContract;
import lib.core.app.constant.ApiUrls;
import com.renletra.geekbuying.host.PageTest;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterPresenterTest extends PageTest {

    static class View implements MessageCenterViewContract {
        List<MessagesEntity> shown;
        List<MessagesEntity> more;

        public void setPresenter(MessageCenterPresenterContract presenter) { }
        public void showMessages(List<MessagesEntity> messages) { shown = messages; }
        public void showMoreMessages(List<MessagesEntity> messages) { more = messages; }
        public void showLoadMoreError(String reason) { }
        public void showError(String reason) { }
    }

    @Test
    public void headersCountUnreadByTypeAndTheListPagesNewestFirst() throws Exception {
        ApiUrls.host = server.url();
        List<JsonObject> messages = server.store.account(null, GlobalControlHelper.getInstance().getBaseData().getSessionid()).list("messages");
        // Adds ids 10 to 22, which is 13 unread order messages and matches the orders header
        // count.
        for (int i = 10; i < 23; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", i);
            m.addProperty("adapterType", 1);
            m.addProperty("types", "order");
            m.addProperty("subject", "Order " + i);
            m.addProperty("pushDate", "2026-12-" + i + " 10:00");
            m.addProperty("isRead", false);
            messages.add(m);
        }
        View view = new View();
        MessageCenterPresenter presenter = new MessageCenterPresenter(view);
        presenter.start();
        settle();
        // headers: promotions 2 unread, orders 13, system 0, tickets 0; then 12 of the 16 messages
        assertEquals(16, view.shown.size());
        assertEquals(2, view.shown.get(0).getMessageCount());
        assertEquals(13, view.shown.get(1).getMessageCount());
        assertEquals(0, view.shown.get(2).getMessageCount());
        // Index 4 is the first message after the four header rows, and 22 is the highest id added,
        // so the newest message leads.
        assertEquals(22, view.shown.get(4).getId());
        assertTrue(presenter.hasMore());
        presenter.loadMore();
        settle();
        assertEquals(4, view.more.size());
        // The second page holds the last 4 messages, ending with id 3, the lowest in the list.
        assertEquals(3, view.more.get(3).getId());
        assertFalse(presenter.hasMore());

        // readAll must redeliver the list through showMessages, because the asserts read
        // view.shown again.
        presenter.readAll();
        settle();
        assertEquals(0, view.shown.get(0).getMessageCount());
        assertEquals(0, view.shown.get(1).getMessageCount());
    }
}
