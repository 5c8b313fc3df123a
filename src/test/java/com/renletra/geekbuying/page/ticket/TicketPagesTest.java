/*
 * Signs a user in, seeds that account's orders and tickets in server.store, then works
 * CreateTicketActivity, TicketDetailsActivity and TicketListActivity, checking both the screen
 * text and what the server stored. Screens that a tap starts are followed by hand. pickTopic takes
 * the started topic screen, opens it, picks rows and feeds its result back to the form; openNext
 * opens whatever a screen started. ticket builds tickets in the server's JSON shape with the
 * number "T" plus the id, which the screens look up by ticket_number. captcha fetches the
 * session's captcha image over HTTP and then reads the code back from the store.
 */
package com.renletra.geekbuying.page.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import lib.core.app.constant.ApiUrls;
import shopserver.Store;

/** The support-ticket jobs through the real screens, against the stand-in server. */
public class TicketPagesTest extends PageTest {

    @Test
    public void aNewTicketTakesTopicOrderSubjectMessageAndCaptchaAndOpensTheTicket() throws Exception {
        Store.Account me = signIn("ticket@mail.example");
        // One order, id 5101, so the order dialog below has a row to pick.
        me.list("orders").add(JsonParser.parseString("{\"id\":5101,\"items\":[]}").getAsJsonObject());
        // The order extra is empty, so the order number is chosen in the form further down.
        CreateTicketActivity form = open(CreateTicketActivity.class, new Intent().putExtras(extras("order", "")));

        // Tapping the topic field starts the topic screen for a result; pickTopic handles it, and
        // the chosen topic's name fills et_question_content.
        form.findViewById(R.id.et_question_content).performClick();
        settle();
        pickTopic(form, "After sales", "Return or exchange");
        assertEquals("Return or exchange", text(form, R.id.et_question_content));

        form.findViewById(R.id.ll_order_number).performClick();
        settle();
        Dialog orders = ShadowDialog.getLatestDialog();
        RecyclerView list = orders.findViewById(R.id.rv_dialog_list);
        // A row is picked through its ll_order child, and the choice reaches et_order_number after
        // tv_dialog_confirm.
        rowShowing(list, "5101").findViewById(R.id.ll_order).performClick();
        orders.findViewById(R.id.tv_dialog_confirm).performClick();
        settle();
        assertEquals("5101", text(form, R.id.et_order_number));

        ((EditText) form.findViewById(R.id.et_subject)).setText("Wrong colour");
        ((EditText) form.findViewById(R.id.et_ticket_message)).setText("I ordered blue and got red.");
        assertEquals("27/1000", text(form, R.id.tv_message_count));
        ((EditText) form.findViewById(R.id.et_captcha)).setText(captcha());
        form.findViewById(R.id.tv_submit).performClick();
        settle();

        // The server stored the ticket with the picked topic, subject and order, and its generated
        // number then shows on the details screen.
        JsonObject ticket = me.list("tickets").get(0);
        assertEquals("Return or exchange", ticket.get("topicName").getAsString());
        assertEquals("Wrong colour", ticket.get("subject").getAsString());
        assertEquals("5101", ticket.get("orderId").getAsString());
        TicketDetailsActivity details = openNext(form, TicketDetailsActivity.class);
        // The form closes once the new ticket's screen is started.
        assertTrue(form.isFinishing());
        assertTrue(texts(details).contains(ticket.get("number").getAsString()));
        assertTrue(texts(details).contains("I ordered blue and got red."));
    }

    @Test
    public void aTicketShowsItsMessagesAndTakesAReply() throws Exception {
        Store.Account me = signIn("reader@mail.example");
        // Ticket T9001 in state 1, shown as Open, with three messages oldest first.
        me.list("tickets").add(ticket(9001, 1, "First", "Second", "Third"));
        TicketDetailsActivity details = open(TicketDetailsActivity.class, new Intent().putExtra("ticket_number", "T9001"));
        List<String> shown = texts(details);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("T9001", "Open", "Where is my order?", "reader")));
        RecyclerView messages = details.findViewById(R.id.rv_message);
        // Two of the three messages show at first; tapping ll_more shows all three, and Third is
        // checked only after that.
        assertEquals(2, messages.getAdapter().getItemCount());
        details.findViewById(R.id.ll_more).performClick();
        assertEquals(3, messages.getAdapter().getItemCount());
        assertTrue(texts(messages).contains("Third"));

        // The first tap on tv_submit opens the reply box ll_reply. The second sends its text,
        // which the server appends as the ticket's last item, and the screen then finishes.
        details.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_reply).getVisibility());
        ((EditText) details.findViewById(R.id.et_ticket_message)).setText("Any news?");
        details.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Any news?", last(me.list("tickets").get(0)).get("body").getAsString());
        assertTrue(details.isFinishing());
    }

    @Test
    public void myTicketsComeTenAPageAndOpenOnTap() throws Exception {
        Store.Account me = signIn("lister@mail.example");
        // Twelve tickets, T9101 to T9112, and only the twelfth has unread messages.
        for (int i = 1; i <= 12; i++) {
            JsonObject t = ticket(9100 + i, 1, "Hello " + i);
            t.addProperty("subject", "Subject " + i);
            t.addProperty("unreadCount", i == 12 ? 2 : 0);
            me.list("tickets").add(t);
        }
        TicketListActivity tickets = open(TicketListActivity.class, null);
        RecyclerView list = tickets.findViewById(R.id.rv_list);
        // The first page holds 10, starting with Subject 12, which carries the unread note.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Subject 12"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_note).getVisibility());
        // Pulling up loads the remaining two, for 12 in all, with Subject 1 last.
        pullUp(tickets.findViewById(R.id.rl_refresh), list);
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 11)).contains("Subject 1"));

        // Opening the unread ticket clears its note in the list and starts its details under
        // T9112.
        row(list, 0).performClick();
        settle();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_note).getVisibility());
        Intent next = shadowOf(tickets).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T9112", next.getStringExtra("ticket_number"));
        tickets.findViewById(R.id.tv_create).performClick();
        assertEquals(CreateTicketActivity.class.getName(), shadowOf(tickets).getNextStartedActivity().getComponent().getClassName());
    }

    /** The form's checks in their order, a refused captcha, no orders; a short reply, a resolved and an unknown ticket. */
    @Test
    public void theFormsRefuseWhatIsMissingAndTheServersRefusals() throws Exception {
        Store.Account me = signIn("checker@mail.example");
        CreateTicketActivity form = open(CreateTicketActivity.class, new Intent().putExtras(extras("order", "")));
        // Each tap fixes one field and meets the next check, which shows the form's order. The
        // message comes first and needs 5 or more characters, so the 4-character "abcd" fails.
        // Then come the subject, the captcha's presence and the topic. Whether the code is right
        // is only known once the server answers.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please enter a message of at least 5 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_ticket_message)).setText("abcd");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please enter a message of at least 5 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_ticket_message)).setText("It does not start.");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please enter the subject", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_subject)).setText("Dead on arrival");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please enter the verification code", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_captcha)).setText("wrong");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please choose a topic", ShadowToast.getTextOfLatestToast());
        // Here the topic screen is started from rv_question, not from et_question_content as in
        // the first test.
        form.findViewById(R.id.rv_question).performClick();
        settle();
        pickTopic(form, "After sales", "Damaged or faulty item");
        form.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("The verification code is wrong, please enter the new one", ShadowToast.getTextOfLatestToast());
        // A wrong code stores no ticket and leaves the form open.
        assertTrue(me.list("tickets").isEmpty());
        assertFalse(form.isFinishing());
        form.findViewById(R.id.ll_order_number).performClick();
        settle();
        // This account has no orders, so the order picker only shows a toast.
        assertEquals("You have no orders to choose from", ShadowToast.getTextOfLatestToast());

        me.list("tickets").add(ticket(9201, 1, "Hello there"));
        me.list("tickets").add(ticket(9202, 2, "Solved"));
        TicketDetailsActivity open = open(TicketDetailsActivity.class, new Intent().putExtra("ticket_number", "T9201"));
        // The first tap only opens the reply box.
        open.findViewById(R.id.tv_submit).performClick();
        ((EditText) open.findViewById(R.id.et_ticket_message)).setText("  ok  ");
        open.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Please enter a message of at least 5 characters", ShadowToast.getTextOfLatestToast());
        // The refused reply leaves the ticket with its one original message.
        assertEquals(1, me.list("tickets").get(0).getAsJsonArray("items").size());
        // With a single message there is nothing more to show, so ll_more is hidden.
        assertEquals(View.GONE, open.findViewById(R.id.ll_more).getVisibility());
        TicketDetailsActivity resolved = open(TicketDetailsActivity.class, new Intent().putExtra("ticket_number", "T9202"));
        // State 2 reads Resolved and takes no reply: tv_submit is hidden.
        assertTrue(texts(resolved).contains("Resolved"));
        assertEquals(View.GONE, resolved.findViewById(R.id.tv_submit).getVisibility());
        TicketDetailsActivity unknown = open(TicketDetailsActivity.class, new Intent().putExtra("ticket_number", "T1"));
        // A number the server does not know shows the load layout's failed view.
        assertEquals(View.VISIBLE, unknown.getLoadLayout().getFailedView().getVisibility());
    }

    /** Opens the topic screen the form started, taps the group then the topic, hands the result back. */
    private static void pickTopic(CreateTicketActivity form, String group, String topic) throws Exception {
        // The form started the topic screen with request code 100, and its intent is reused to
        // open the picker so the picker gets the same extras.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        TicketTopicActivity picker = open(TicketTopicActivity.class, started.intent);
        rowShowing(picker.findViewById(R.id.rv_list_first), group).performClick();
        rowShowing(picker.findViewById(R.id.rv_list), topic).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the form as if the system had
        // delivered them.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** The code the session's captcha image shows (fetched as the screen shows it). */
    private static String captcha() throws Exception {
        String session = GlobalControlHelper.getInstance().getBaseData().getSessionid();
        // The image request must answer 200; the code is then read from the first entry in this
        // session's captcha list on the server.
        HttpURLConnection image = (HttpURLConnection) new URL(server.url() + ApiUrls.CAPTCHA_PATH + "?sessionid=" + session).openConnection();
        assertEquals(200, image.getResponseCode());
        return server.store.account(null, session).list("captcha").get(0).get("code").getAsString();
    }

    /** A ticket of the signed-in user with the given messages, oldest first. */
    private static JsonObject ticket(int id, int state, String... bodies) {
        // Fixed fields that every ticket carries; id, number and state are added per call.
        JsonObject t = JsonParser.parseString("{\"createTime\":\"2026-12-01T10:00:00Z\",\"orderId\":\"\",\"subject\":\"Where is it?\","
                + "\"topicName\":\"Where is my order?\",\"userName\":\"reader\",\"unreadCount\":0,\"items\":[]}").getAsJsonObject();
        t.addProperty("id", id);
        t.addProperty("number", "T" + id);
        t.addProperty("state", state);
        for (String body : bodies) {
            // Each body becomes one item of type M, appended in argument order.
            t.getAsJsonArray("items").add(JsonParser.parseString("{\"type\":\"M\",\"createTime\":\"2026-12-01T10:00:00Z\",\"files\":[],"
                    + "\"body\":\"" + body + "\"}"));
        }
        return t;
    }

    private static JsonObject last(JsonObject ticket) {
        // The newest item, since items are appended in order; the index is -1 and the call throws
        // when items is empty.
        return ticket.getAsJsonArray("items").get(ticket.getAsJsonArray("items").size() - 1).getAsJsonObject();
    }

    /** Drags the list up past its end, as a user asks for the next page. */
    private static void pullUp(BGARefreshLayout layout, RecyclerView list) throws Exception {
        // Scrolling to the last row first puts the list at its end, so the drag below reads as a
        // request for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        texts(layout);
        long t = SystemClock.uptimeMillis();
        // A drag at x 500 from y 1500 up to y 900, which moves 600 pixels up: down, move, then up,
        // each 10 ms apart.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 900, 0));
        settle();
    }
}
