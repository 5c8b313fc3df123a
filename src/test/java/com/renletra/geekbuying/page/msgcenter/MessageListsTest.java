/*
 * Signs in a fresh account and adds messages straight into its list in the server's store before a
 * message screen opens. It then checks paging, where a tap leads, read marks, and the empty and
 * failed states. The store objects are kept, so the read marks the app causes through the server
 * can be asserted on them afterwards.
 */
package com.renletra.geekbuying.page.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.usercenter.CouponsListActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import org.junit.Test;

import java.util.List;

import lib.core.app.constant.ApiUrls;
import shopserver.Store;

/** The promotion, order and system message lists, against the stand-in server's messages of the signed-in account. */
public class MessageListsTest extends PageTest {

    @Test
    public void orderNoticesPageRefreshAndOpenTheOrderMarkingItRead() throws Exception {
        Store.Account account = signIn("orders-news@example.com");
        List<JsonObject> messages = account.list("messages");
        // Adds 13 unread order messages with ids 110 to 122 and order ids 5010 to 5022. The day in
        // pushDate grows with i, so order 5022 is the newest.
        for (int i = 10; i < 23; i++) {
            messages.add(JsonParser.parseString("{\"id\":" + (100 + i) + ",\"adapterType\":1,\"types\":\"order\",\"subject\":\"Shipped\","
                    + "\"pushDate\":\"2026-12-" + i + " 10:00\",\"isRead\":false,\"isExpired\":false,"
                    + "\"brief\":{\"message\":\"Order " + (5000 + i) + " is on its way\",\"orderId\":" + (5000 + i) + ",\"shippingMethod\":\"Air mail\"}}").getAsJsonObject());
        }
        OrderMsgActivity page = open(OrderMsgActivity.class, null);
        RecyclerView list = page.findViewById(R.id.rv_message);
        BGARefreshLayout refresh = page.findViewById(R.id.rl_recyclerview_refresh);
        // A page holds 12 messages: the first page shows the newest twelve, from order 5022 down
        // to 5011.
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Order 5022 is on its way"));
        // onLoadMore returns true while messages remain and fetches the last one, order 5010, as
        // row 12. Once all 13 are loaded it returns false.
        assertTrue(page.onLoadMore(refresh));
        settle();
        assertEquals(13, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 12)).contains("Order 5010 is on its way"));
        assertTrue(!page.onLoadMore(refresh));
        // A refresh drops the list back to the first page of 12.
        page.onRefresh(refresh);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());

        // Tapping the newest row opens its order by id and marks the last-added message read.
        row(list, 0).performClick();
        settle();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(5022, order.getIntExtra("order", 0));
        assertTrue(messages.get(messages.size() - 1).get("isRead").getAsBoolean());
    }

    @Test
    public void promotionsOpenWhatTheyPointAtAndCouponsTheCouponList() throws Exception {
        Store.Account account = signIn("promo-news@example.com");
        // The account's second message is made to point at goods 1002: openType 2 with openArgs
        // 1002 must lead to the goods screen with that id.
        JsonObject promotion = account.list("messages").get(1);
        promotion.addProperty("openType", 2);
        promotion.addProperty("openArgs", "1002");
        // A coupon message with openType 0, whose tap leads to the coupon list instead.
        account.list("messages").add(JsonParser.parseString("{\"id\":50,\"adapterType\":1,\"types\":\"promotion\",\"subject\":\"A coupon for you\","
                + "\"pushDate\":\"2026-11-01 10:00\",\"isRead\":false,\"isExpired\":false,\"openType\":0,"
                + "\"brief\":{\"message\":\"Take it\",\"code\":\"SAVE5\",\"name\":\"US$5 off\",\"period\":\"30 days\",\"type\":2,\"amount\":\"US$5\",\"productName\":\"All\"}}").getAsJsonObject());
        PromotionMsgActivity page = open(PromotionMsgActivity.class, null);
        RecyclerView list = page.findViewById(R.id.rv_message);
        assertEquals(3, list.getAdapter().getItemCount());

        rowShowing(list, promotion.get("subject").getAsString()).performClick();
        settle();
        Intent goods = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1002, goods.getExtras().getInt("goods_id"));
        assertTrue(promotion.get("isRead").getAsBoolean());

        rowShowing(list, "Take it").performClick();
        settle();
        assertEquals(CouponsListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemMessagesShowEmptyAndRetryAfterAFailure() throws Exception {
        Store.Account account = signIn("system-news@example.com");
        // ApiUrls.host is static. Pointing it at port 1 on the loopback address makes the first
        // load fail, and it is set back to the server's url before the retry.
        ApiUrls.host = "http://127.0.0.1:1";
        SysMessageActivity page = open(SysMessageActivity.class, null);
        // The state value the load layout holds after the failed load.
        assertEquals(3, page.getLoadLayout().getLayoutState());

        ApiUrls.host = server.url();
        // Tapping the failed view loads the messages again, this time against the test server.
        page.getLoadLayout().getFailedView().performClick();
        settle();
        RecyclerView list = page.findViewById(R.id.rv_message);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.ll_empty).getVisibility());

        // Once the account's system messages are removed, a refresh empties the list and shows the
        // empty view.
        account.list("messages").removeIf(m -> m.get("types").getAsString().equals("system"));
        page.onRefresh(page.findViewById(R.id.rl_recyclerview_refresh));
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
    }
}
