/*
 * Exercises the product questions-and-answers screens under Robolectric: question tabs per type,
 * paging, asking, answering, likes, comment threads and the personal lists. Test data is created
 * through the server's own API with call() and then read back from the store's questions table, so
 * the assertions check what the screens actually posted. Paging is driven by synthetic touch drags
 * on the refresh layout rather than by calling its callbacks. Because ClickUtils keeps its last
 * tap in a static field, each test first resets that field so taps are not dropped as repeats.
 */
package com.renletra.geekbuying.page.qa;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.qa.fragment.QuestionsAnswersFragment;
import com.renletra.geekbuying.util.ClickUtils;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

/** The product questions-and-answers jobs through the real screens, against the stand-in server. */
public class QaPagesTest extends PageTest {

    /** The tap throttle's last tap is static, and the clock restarts with each test: forget it. */
    @Before
    public void forgetLastTap() throws Exception {
        // The field is set to -10000, so with the restarted clock near 0 the gap since the last
        // tap is at least ten seconds.
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -10_000);
    }

    @Test
    public void productQaShowsATabPerTypeAndPagesEachTypesQuestions() throws Exception {
        signIn("asker@mail.example");
        // Thirteen questions of type 2 is one more than a page, so the second page holds exactly
        // one.
        for (int i = 1; i <= 13; i++) {
            ask(1007, 2, "Usage question " + i);
        }
        GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, new Intent().putExtras(extras("goods_id", 1007)));
        // The more link starts the Q&A screen, and openNext opens it from that started intent.
        goods.findViewById(R.id.rl_qa_more).performClick();
        QuestionsAnswersActivity4 qa = openNext(goods, QuestionsAnswersActivity4.class);

        TabLayout tabs = qa.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // Tab 2, Usage, lists the type-2 questions asked above.
        assertEquals("[All, Product details, Usage, Shipping]", titles.toString());
        tabs.getTabAt(2).select();
        settle();
        // tab() finds the fragment by its qestions_type argument, not by its position.
        QuestionsAnswersFragment usage = tab(qa, 2);
        RecyclerView list = usage.getView().findViewById(R.id.rv_order_list);
        // The first page holds 12 questions, newest first, so the thirteenth question asked comes
        // first.
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Usage question 13"));
        // Pulling up loads the second page, which holds only the first question asked.
        pullUp(usage.getView().findViewById(R.id.rl_recyclerview_refresh), list);
        assertEquals(13, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 12)).contains("Usage question 1"));
        // Records the request log size before a further pull. An unchanged size proves no page was
        // fetched after the last one.
        int asked = server.store.requests.size();
        pullUp(usage.getView().findViewById(R.id.rl_recyclerview_refresh), list);
        assertEquals("the last page was had: no request", asked, server.store.requests.size());

        row(list, 12).performClick();
        // The row's start intent carries the question id and the goods id in the qestions_id and
        // goods_id extras.
        Intent single = shadowOf(qa).getNextStartedActivity();
        assertEquals(SingleQestionsAnswersActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(idOf("Usage question 1"), single.getIntExtra("qestions_id", 0));
        assertEquals(1007, single.getIntExtra("goods_id", 0));
    }

    @Test
    public void askingAQuestionTakesATypeAndTextAndPostsIt() throws Exception {
        signIn("typer@mail.example");
        AskQuestionActivity ask = open(AskQuestionActivity.class, goods(1009));
        ask.findViewById(R.id.rl_type).performClick();
        settle();
        // The type chooser is a PopupWindow, reached through the application shadow's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.pop_list);
        rowShowing(types, "Shipping").performClick();
        settle();
        assertEquals("Shipping", ((TextView) ask.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) ask.findViewById(R.id.et_message)).setText("Which carrier ships it?");
        // The counter shows the typed length over 200, and this message has 23 characters.
        assertEquals("23/200", ((TextView) ask.findViewById(R.id.tv_message_count)).getText().toString());
        ask.findViewById(R.id.tv_submit).performClick();
        settle();

        JsonObject asked = question("Which carrier ships it?");
        assertEquals(1009, asked.get("productId").getAsInt());
        // Shipping is stored as question type 3, with the goods id taken from the intent.
        assertEquals(3, asked.get("questionTypeId").getAsInt());
        // A successful submit shows a toast and closes the screen.
        assertEquals(ask.getString(R.string.ask_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());
    }

    @Test
    public void oneQuestionPagesItsAnswersTakesAUsefulMarkAndANewAnswer() throws Exception {
        Store.Account me = signIn("helper@mail.example");
        for (int i = 1; i <= 12; i++) {
            // Twelve answers are posted to question 7003, which already holds one, so it has 13 in
            // all.
            call("POST", "/api/qa/answer", "application/json", "{\"QuestionId\":7003,\"Content\":\"Answer " + i + "\"}", null);
        }
        SingleQestionsAnswersActivity single = open(SingleQestionsAnswersActivity.class, question(7003, 1005));
        RecyclerView list = single.findViewById(R.id.rv_qestions_answers);
        // Three header rows (goods, question and answer count) come before the answers. The first
        // page holds 12 answers, making 15 rows.
        assertEquals(3 + 12, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Goods 1005"));
        assertTrue(texts(row(list, 1)).contains("Does it work with Android?"));
        assertTrue(texts(row(list, 2)).contains("Answers (13)"));
        // The second page adds the thirteenth answer, Answer 12, at row 15, because answers run
        // oldest first here.
        pullUp(single.findViewById(R.id.rl_recyclerview_refresh), list);
        assertEquals(3 + 13, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 15)).contains("Answer 12"));

        // Row 3 is the first answer, stored as 70031. Liking it shows a count text of 4 and
        // records this account's key in likedBy.
        row(list, 3).findViewById(R.id.iv_like).performClick();
        settle();
        assertTrue(texts(row(list, 3)).contains("4"));
        assertTrue(answer(7003, 70031).get("likedBy").toString().contains(me.key));

        // The reply bar opens a dialog. Its submit appends the answer to the stored question and
        // adds it to the list as row 16.
        single.findViewById(R.id.ll_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Yes, from Android 8 on.");
        dialog.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Yes, from Android 8 on.", last(question(7003).getAsJsonArray("answers")).get("content").getAsString());
        assertEquals(3 + 14, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 16)).contains("Yes, from Android 8 on."));
        // Pulling down reloads only the first page, so the appended answer, which is on page two,
        // is no longer listed.
        pullDown(single.findViewById(R.id.rl_recyclerview_refresh), list);
        assertEquals("the first page again", 3 + 12, list.getAdapter().getItemCount());
    }

    @Test
    public void anAnswersThreadTakesALikeACommentAndRepliesToCommentsAndReplies() throws Exception {
        Store.Account me = signIn("talker@mail.example");
        // Sets up a comment on answer 70041 and a reply aimed at that comment with ReplyTargetType
        // 1. Their ids are read back from the store.
        call("POST", "/api/qa/comment", "application/json", "{\"AnswerId\":70041,\"Content\":\"Is it fast?\",\"CommenterName\":\"Ann\"}", null);
        int comment = last(answer(7004, 70041).getAsJsonArray("comments")).get("id").getAsInt();
        call("POST", "/api/qa/reply", "application/json", "{\"AncestorId\":" + comment + ",\"ReplyTargetId\":" + comment
                + ",\"ReplyTargetType\":1,\"Content\":\"Quite fast.\",\"ReplierName\":\"Bob\"}", null);
        int reply = last(last(answer(7004, 70041).getAsJsonArray("comments")).getAsJsonArray("replies")).get("id").getAsInt();
        // The answer's content, author, time and like count reach the thread screen as extras.
        AnswersCommentActivity thread = open(AnswersCommentActivity.class, new Intent().putExtras(extras("qestions_id", 7004,
                "qestions_content", "Does it come with a charger?", "answers_id", 70041, "answers_content", "No charger in the box.",
                "answers_avatar", "", "answers_name", "Shop support", "answers_time", "2026-10-02T15:00:00Z",
                "answers_likeNum", 0, "answers_isAdmin", true)));
        RecyclerView list = thread.findViewById(R.id.rv_qestions_answers);
        // Row 1 is the answer, row 2 is the discussion heading counting one comment, and row 3 is
        // the comment with its author and text.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 2)).contains("More discussion (1)"));
        assertTrue(texts(row(list, 3)).containsAll(java.util.Arrays.asList("Ann", "Is it fast?")));

        row(list, 1).findViewById(R.id.iv_like).performClick();
        settle();
        assertTrue(texts(row(list, 1)).contains("1"));
        assertTrue(answer(7004, 70041).get("likedBy").toString().contains(me.key));

        // A comment's own reply button opens the dialog aimed at that comment, which the hint
        // shows.
        row(list, 3).findViewById(R.id.ll_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.et_content);
        assertEquals("Reply to Ann", text.getHint().toString());
        text.setText("It charges in an hour.");
        dialog.findViewById(R.id.tv_submit).performClick();
        settle();
        // The new reply is stored with target type 1 and the comment's id, and it is shown inside
        // the comment's row.
        JsonObject toComment = last(last(answer(7004, 70041).getAsJsonArray("comments")).getAsJsonArray("replies"));
        assertEquals(1, toComment.get("replyTargetType").getAsInt());
        assertEquals(comment, toComment.get("replyTargetId").getAsInt());
        assertTrue(texts(row(list, 3)).contains("It charges in an hour."));

        RecyclerView replies = row(list, 3).findViewById(R.id.recycler);
        // Tapping a nested reply aims the same dialog and EditText at that reply, so text keeps
        // pointing at the field in use.
        rowShowing(replies, "Quite fast.").performClick();
        assertEquals("Reply to Bob", text.getHint().toString());
        text.setText("Thanks!");
        dialog.findViewById(R.id.tv_submit).performClick();
        settle();
        JsonObject toReply = last(last(answer(7004, 70041).getAsJsonArray("comments")).getAsJsonArray("replies"));
        assertEquals(2, toReply.get("replyTargetType").getAsInt());
        assertEquals(reply, toReply.get("replyTargetId").getAsInt());
        // A reply to a reply is stored with target type 2 and the reply's id. Its content is the
        // target's name, a separator tag, then the typed text.
        assertEquals("Bob</gktag>Thanks!", toReply.get("content").getAsString());

        // The thread's reply bar aims the dialog at the answer itself. The new comment is appended
        // as the last comment and shown in row 4.
        thread.findViewById(R.id.ll_reply).performClick();
        assertEquals("Write a comment", text.getHint().toString());
        text.setText("Good to know.");
        dialog.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Good to know.", last(answer(7004, 70041).getAsJsonArray("comments")).get("content").getAsString());
        assertTrue(texts(row(list, 4)).contains("Good to know."));
    }

    @Test
    public void myQaListsMyQuestionsMyAnswersAndTheQuestionsToAnswer() throws Exception {
        signIn("mine@mail.example");
        // The account now owns one question and one answer, the answer being to question 7013.
        ask(1011, 1, "Is the cable braided?");
        call("POST", "/api/qa/answer", "application/json", "{\"QuestionId\":7013,\"Content\":\"Yes, it has an EU plug.\"}", null);
        MyQestionsAnswersActivity mine = open(MyQestionsAnswersActivity.class, null);
        List<View> pages = new ArrayList<>();
        // The three pages are the fragments that have views, in fragment manager order: asked,
        // answered and to answer.
        for (androidx.fragment.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                pages.add(f.getView());
            }
        }
        assertEquals(3, pages.size());
        RecyclerView asked = pages.get(0).findViewById(R.id.rv_order_list);
        assertEquals(1, asked.getAdapter().getItemCount());
        assertTrue(texts(row(asked, 0)).contains("Is the cable braided?"));

        RecyclerView answered = pages.get(1).findViewById(R.id.rv_order_list);
        assertEquals(1, answered.getAdapter().getItemCount());
        assertTrue(texts(row(answered, 0)).contains("Is there an EU plug version?"));
        // The question area of an answered row opens that question by id.
        row(answered, 0).findViewById(R.id.r1_question).performClick();
        Intent single = shadowOf(mine).getNextStartedActivity();
        assertEquals(SingleQestionsAnswersActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(7013, single.getIntExtra("qestions_id", 0));

        RecyclerView toAnswer = pages.get(2).findViewById(R.id.rv_order_list);
        View other = rowShowing(toAnswer, "How long is the warranty?");
        // The to-answer list leaves out the account's own question.
        assertFalse(texts(toAnswer).contains("Is the cable braided?"));
        // The answer button passes the question text on to the answer screen.
        other.findViewById(R.id.tv_to_answere).performClick();
        Intent answer = shadowOf(mine).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("How long is the warranty?", answer.getStringExtra("qestions_content"));
    }

    @Test
    public void answeringAQuestionPostsTheAnswer() throws Exception {
        signIn("answerer@mail.example");
        AnswerQuestionActivity answer = open(AnswerQuestionActivity.class, new Intent().putExtras(extras("goods_id", 1013,
                "qestions_id", 7007, "qestions_content", "Does it work with Android?")));
        assertTrue(texts(answer).contains("Does it work with Android?"));
        ((EditText) answer.findViewById(R.id.et_message)).setText("Works with my Pixel.");
        // The counter shows the length over 300, and this answer has 20 characters.
        assertEquals("20/300", ((TextView) answer.findViewById(R.id.tv_message_count)).getText().toString());
        // The menu item posts the answer, appends it to question 7007, shows a toast and closes
        // the screen.
        answer.findViewById(R.id.tv_menu_item).performClick();
        settle();
        assertEquals("Works with my Pixel.", last(question(7007).getAsJsonArray("answers")).get("content").getAsString());
        assertEquals("Posted", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
    }

    /** Asking: the type first, then the text (cut at 200); a guest is refused. An empty "my questions" list. */
    @Test
    public void askingRefusesWhatIsMissingAndGuestsAndMyEmptyListLeadsHome() throws Exception {
        // No sign-in happens here, so the test starts as a guest.
        AskQuestionActivity ask = open(AskQuestionActivity.class, goods(1015));
        // The checks run in order (type first, then text, then sign-in), and each has its own
        // toast.
        ask.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please choose the question type", ShadowToast.getTextOfLatestToast());
        ask.findViewById(R.id.rl_type).performClick();
        settle();
        RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        rowShowing(types, "Usage").performClick();
        ask.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please enter your question", ShadowToast.getTextOfLatestToast());
        EditText text = ask.findViewById(R.id.et_message);
        // The 250 characters are cut to the 200 limit, and the counter reads 200/200.
        text.setText(new String(new char[250]).replace('\0', 'x'));
        assertEquals(200, text.getText().length());
        assertEquals("200/200", ((TextView) ask.findViewById(R.id.tv_message_count)).getText().toString());
        ask.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        // The store holds one question on goods 1015 before this test, so a count of one means the
        // guest's question was not posted.
        assertEquals(1, count(1015));

        signIn("quiet@mail.example");
        MyQestionsAnswersActivity mine = open(MyQestionsAnswersActivity.class, null);
        View page = fragment(mine, com.renletra.geekbuying.page.qa.fragment.MyQuestionFragment.class).getView();
        // An account with no questions sees the empty view, and its button starts home.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
        assertTrue(texts(page).contains("You have not asked any questions yet"));
        page.findViewById(R.id.btn_continue).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    private static int count(int goodsId) {
        // Counts the questions in the store whose productId equals goodsId, in one scan.
        int n = 0;
        for (com.google.gson.JsonElement e : server.store.table("questions")) {
            n += e.getAsJsonObject().get("productId").getAsInt() == goodsId ? 1 : 0;
        }
        return n;
    }

    /** The extras a question's row passes to its screen. */
    private static Intent question(int id, int goodsId) {
        // The content is read from the store, so the id must exist or question(id) throws an
        // AssertionError.
        return new Intent().putExtras(extras("qestions_id", id, "qestions_content", question(id).get("content").getAsString(),
                "goods_id", goodsId, "goods_name", "Goods " + goodsId, "goods_url", "/img/goods-" + goodsId + "-1.png",
                "goods_price", "US$19.99", "origin_price", "US$29.99"));
    }

    private static JsonObject question(int id) {
        // A linear scan for the first question with this id. The AssertionError fails the test
        // when it is absent.
        for (com.google.gson.JsonElement e : server.store.table("questions")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no question " + id);
    }

    private static JsonObject answer(int questionId, int answerId) {
        // The same scan, run over the question's answers array.
        for (com.google.gson.JsonElement e : question(questionId).getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == answerId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no answer " + answerId);
    }

    private static JsonObject last(com.google.gson.JsonArray array) {
        // Returns the last element. An empty array throws from get(-1).
        return array.get(array.size() - 1).getAsJsonObject();
    }

    /** The tab page listing the questions of the type. */
    private static QuestionsAnswersFragment tab(QuestionsAnswersActivity4 qa, int type) {
        for (androidx.fragment.app.Fragment f : qa.getSupportFragmentManager().getFragments()) {
            // Only QuestionsAnswersFragment instances are asked for their arguments, and the type
            // is matched rather than the tab index.
            if (f instanceof QuestionsAnswersFragment && f.getArguments().getInt("qestions_type") == type) {
                return (QuestionsAnswersFragment) f;
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    /** A new question on the goods, asked through the server. */
    private static void ask(int goodsId, int type, String text) throws Exception {
        // The text is spliced into the JSON unescaped, so it must hold no double quote or
        // backslash.
        call("POST", "/api/qa/ask", "application/json",
                "{\"ProductionId\":" + goodsId + ",\"QuestionTypeId\":" + type + ",\"Content\":\"" + text + "\"}", null);
    }

    private static JsonObject question(String text) {
        for (com.google.gson.JsonElement e : server.store.table("questions")) {
            // Matches the content exactly, and the first match wins if two questions share it.
            if (e.getAsJsonObject().get("content").getAsString().equals(text)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no question " + text);
    }

    private static int idOf(String text) {
        return question(text).get("id").getAsInt();
    }

    /** The goods extras the product screens pass on. */
    private static Intent goods(int goodsId) {
        return new Intent().putExtras(extras("goods_id", goodsId, "goods_name", "Goods " + goodsId,
                "goods_url", "/img/goods-" + goodsId + "-1.png", "goods_price", "US$19.99", "origin_price", "US$29.99"));
    }

    /** Drags the list up past its end, as a user asks for the next page. */
    private static void pullUp(BGARefreshLayout layout, RecyclerView list) throws Exception {
        // Scrolls to the last item first so the drag starts at the end of the list, then drags y
        // from 1500 up to 900.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        texts(layout);
        drag(layout, 1500, 900);
    }

    /** Drags the list down from its top far enough to refresh. */
    private static void pullDown(BGARefreshLayout layout, RecyclerView list) throws Exception {
        // Scrolls to the top first, then drags y from 200 down to 1200.
        list.scrollToPosition(0);
        texts(layout);
        drag(layout, 200, 1200);
    }

    private static void drag(View layout, float from, float to) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Sends a down at x 500, four moves each a quarter of the distance and 10 ms apart, then
        // an up at 50 ms. For example, 1500 to 900 passes through 1350, 1200, 1050 and 900.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, from, 0);
        layout.dispatchTouchEvent(down);
        for (int step = 1; step <= 4; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 500,
                    from + (to - from) * step / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, to, 0));
        // settle() after the up lets any page load the gesture started finish.
        settle();
    }
}
