/*
 * Exercises question paging, marking answers useful and the ticket captcha through the presenters
 * and the server. Before each test, a new user is registered and signed in with its own email and
 * session id, so tests share no account. The fake views append what they are told to told, and
 * each test compares that sequence with the order its calls should produce.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.entities.common.AnswerEntity;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import com.renletra.geekbuying.entities.common.QestionType;
import com.renletra.geekbuying.entities.request.QuestionsReqEntity;
import com.renletra.geekbuying.entities.response.AnswerListRes;
import com.renletra.geekbuying.entities.response.TicketListEntity;
import com.renletra.geekbuying.entities.response.TicketOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.shared.business.contract.AskQuestionPresenter;
import core.shared.business.contract.AskQuestionView;
import lib.base.app.contract.TicketPresenter;
import lib.base.app.contract.TicketView;
import lib.core.app.constant.ApiUrls;
import lib.core.app.contract.TicketListPresenter;
import lib.core.app.contract.TicketListView;
import sdk.core.mvp.contract.MyQuestionPresenter;
import sdk.core.mvp.contract.MyQuestionView;
import shared.core.mvp.contract.SingleAnswersPresenter;
import shared.core.mvp.contract.SingleAnswersView;
import com.renletra.geekbuying.host.PageTest;

/** Paging, marking answers useful and the ticket captcha, through the presenters and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QaTicketRulesTest extends PageTest {

    /**
     * Static, so it survives JUnit's new instance per test and gives each test its own user
     * number; the captcha test rebuilds the session id from it.
     */
    static int users;
    /** What the fake views were told, in order. */
    final List<String> told = new ArrayList<>();

    @Before
    public void signIn() {
        ApiUrls.host = server.url();
        // Pre-increment, so the first test signs in as user1 with session-1.
        String email = "user" + (++users) + "@example.com";
        UserData user = new UserData();
        user.setEmail(email);
        user.setToken_type("Bearer");
        // Registers the email, signs in, and uses the value signIn returns as the Bearer
        // authorization.
        user.setAuthorization(server.store.signIn(server.store.register(email, "secret")));
        user.setLoginType(1);
        GlobalControlHelper.getInstance().setUserData(user);
        GlobalControlHelper.getInstance().getBaseData().setSessionid("session-" + users);
    }

    @Test
    public void myQuestionsComeEightAPageAfterTheLastOne() throws Exception {
        AskQuestionPresenter ask = new AskQuestionPresenterImpl(new AskView());
        // Ten questions on product 1001, each settled before the next so they are stored as
        // Question 1 to Question 10 in that order.
        for (int i = 1; i <= 10; i++) {
            QuestionsReqEntity question = new QuestionsReqEntity();
            question.setProductionId(1001);
            question.setQuestionTypeId(2);
            question.setContent("Question " + i);
            ask.askQuestion(question);
            settle();
        }
        List<List<MyQuestionEntity>> pages = new ArrayList<>();
        MyQuestionPresenter mine = new MyQuestionPresenterImpl(new MyQuestionsView(pages));
        // The first page holds 8 questions, oldest first, so page 2 holds only Question 9 and
        // Question 10, after which hasMore is false.
        mine.start();
        settle();
        assertTrue(mine.hasMore());
        mine.loadQuestions(2);
        settle();
        assertFalse(mine.hasMore());
        assertEquals(8, pages.get(0).size());
        assertEquals("Question 1", pages.get(0).get(0).getContent());
        assertEquals("Question 9", pages.get(1).get(0).getContent());
        assertEquals(2, pages.get(1).size());
    }

    @Test
    public void markingAnAnswerUsefulTwiceTakesTheMarkBack() throws Exception {
        final List<AnswerListRes> loaded = new ArrayList<>();
        SingleAnswersPresenter presenter = new SingleAnswersPresenterImpl(new AnswersView(loaded));
        // The position 3 passed here comes back in onUsefulChanged along with the new state.
        presenter.markAnswerUseful(70011, 1, 3);
        settle();
        // The answer list for question 7001 shows the mark: isLike is true and the useful count is
        // 2.
        presenter.loadAnswerList(Collections.singletonMap("QuestionId", "7001"));
        settle();
        AnswerEntity answer = loaded.get(0).getItems().get(0);
        assertTrue(answer.isLike());
        assertEquals(2, answer.getUsefulCount());
        // Marking the same answer again removes the mark, so the view is told false.
        presenter.markAnswerUseful(70011, 1, 3);
        settle();
        assertEquals("[useful true 3, loaded, useful false 3]", told.toString());
    }

    @Test
    public void aTicketTakesTheSessionsCaptchaOnce() throws Exception {
        TicketPresenter presenter = new TicketPresenterImpl(new NewTicketView());
        presenter.setTopicId("21");
        presenter.setSubject("Broken screen");
        presenter.setMessage("The screen arrived cracked.");
        // This first captcha is not the session's code, so the ticket is refused and the view is
        // told to load a captcha.
        presenter.setCaptcha("12345");
        presenter.createTicket();
        settle();
        // Fetching the captcha image for this session returns a PNG and stores its code in the
        // session account's captcha list.
        HttpURLConnection image = (HttpURLConnection) new URL(server.url() + ApiUrls.CAPTCHA_PATH + "?sessionid=session-" + users).openConnection();
        assertEquals("image/png", image.getContentType());
        String code = server.store.account(null, "session-" + users).list("captcha").get(0).get("code").getAsString();
        // The stored code lets the ticket through once; the third createTicket reuses it and is
        // sent back to the captcha.
        presenter.setCaptcha(code);
        presenter.createTicket();
        settle();
        presenter.createTicket();
        settle();
        final List<TicketListEntity> tickets = new ArrayList<>();
        // Only one ticket exists, and topic 21 is listed under its topic name.
        new TicketListPresenterImpl(new TicketsView(tickets)).start();
        settle();
        String number = tickets.get(0).getNumber();
        assertEquals("[captcha, created " + number + ", captcha]", told.toString());
        assertEquals("Return or exchange", tickets.get(0).getTopicName());
        assertEquals(1, tickets.size());
    }

    class AskView implements AskQuestionView {
        public void setPresenter(AskQuestionPresenter presenter) { }
        public void showTip(String error) { }
        public void onQuestionTypes(List<QestionType> list) { }
        public void onError(String error) { told.add("error " + error); }
        public void onAskSuccess() { }
    }

    class MyQuestionsView implements MyQuestionView {
        final List<List<MyQuestionEntity>> pages;
        MyQuestionsView(List<List<MyQuestionEntity>> pages) { this.pages = pages; }
        public void setPresenter(MyQuestionPresenter presenter) { }
        public void showError() { told.add("error"); }
        public void hideLoading() { told.add("no more"); }
        /**
         * Both the first page and later pages are appended, so pages.get(0) is always the first
         * page.
         */
        public void showQuestions(List<MyQuestionEntity> entities) { pages.add(entities); }
        public void showMoreQuestions(List<MyQuestionEntity> entities) { pages.add(entities); }
    }

    class AnswersView implements SingleAnswersView {
        final List<AnswerListRes> loaded;
        AnswersView(List<AnswerListRes> loaded) { this.loaded = loaded; }
        public void setPresenter(SingleAnswersPresenter presenter) { }
        public void onUsefulChanged(boolean isHelp, int position) { told.add("useful " + isHelp + " " + position); }
        public void onAnswersLoaded(AnswerListRes response) { told.add("loaded"); loaded.add(response); }
        public void onError(String message) { told.add("error " + message); }
        public void onMessage(String message) { }
        public void onReplySuccess() { }
        public void onReplyError(String message) { }
    }

    class NewTicketView implements TicketView {
        public void setPresenter(TicketPresenter presenter) { }
        public void showOrders(List<TicketOrder> orders) { }
        public void showError(String message) { told.add("error " + message); }
        public void showWarning(String message) { told.add("warning " + message); }
        public void openTopicPicker(String data) { }
        public void showMessage(String message) { }
        /**
         * The message is ignored; only the fact that a captcha was requested is recorded.
         */
        public void onCaptchaLoaded(String message) { told.add("captcha"); }
        public void onImagesChosen(List<String> urls) { }
        public void onSubmitSuccess(String ticketNumber) { told.add("created " + ticketNumber); }
    }

    class TicketsView implements TicketListView {
        final List<TicketListEntity> tickets;
        TicketsView(List<TicketListEntity> tickets) { this.tickets = tickets; }
        public void setPresenter(TicketListPresenter presenter) { }
        public void showTickets(List<TicketListEntity> list) { tickets.addAll(list); }
        public void showMoreTickets(List<TicketListEntity> list) { }
        public void showTicketsError(String msg) { told.add("error " + msg); }
        public void showLoadMoreError(String message) { }
    }
}
