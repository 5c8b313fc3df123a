/*
 * Serves two product-question screens: one view gets the list of question types, the other gets
 * pages of questions for the params it sends. Whichever constructor runs fills one view field and
 * leaves the other null, so a call meant for the other screen still sends its request but delivers
 * nothing. Results reach a view only until detachView(), which clears both fields.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.QestionType;
import com.renletra.geekbuying.entities.response.QuestionListRes;

import java.util.Map;

import core.shared.business.contract.QuestionsAnswersPresenter2;
import core.shared.business.contract.QuestionsAnswersView2;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.QaApi;
import lib.shop.app.net.callback.JsonCallback;
import sdk.core.mvp.contract.QuestionsAnswersPresenter;
import sdk.core.mvp.contract.QuestionsAnswersView;

/**
 * The product Q&A: the question types for the screen's tabs, and one tab's questions page by
 * page. Each view makes its own instance, which hands itself to the view.
 */
public class QuestionsAnswersPresenterImpl implements QuestionsAnswersPresenter2, QuestionsAnswersPresenter {

    /**
     * Set only by the constructor taking QuestionsAnswersView2.
     */
    private QuestionsAnswersView2 typesView;
    /**
     * Set only by the constructor taking QuestionsAnswersView.
     */
    private QuestionsAnswersView questionsView;

    public QuestionsAnswersPresenterImpl(QuestionsAnswersView2 view) {
        typesView = view;
        view.setPresenter(this);
    }

    public QuestionsAnswersPresenterImpl(QuestionsAnswersView view) {
        questionsView = view;
        view.setPresenter(this);
    }

    @Override
    public void getQuestionTypes() {
        QaApi.questionTypes(new JsonCallback<ArrayBaseJson<QestionType>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<QestionType> data) {
                if (typesView != null) {
                    typesView.onQuestionTypes(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                // A failed types request only reports the message; unlike getQuestions(), no empty
                // result follows.
                if (typesView != null) {
                    typesView.onError(message);
                }
            }
        });
    }

    /** A failed page is told as an error, then as no page (which ends the refresh states). */
    @Override
    public void getQuestions(Map<String, String> params) {
        // The params map is sent as given, so the page and the tab filter are whatever the caller
        // put into it.
        QaApi.get(ApiUrls.QA_QUESTIONS_PATH, params, new JsonCallback<InfoBaseJson<QuestionListRes>>() {
            @Override
            protected void onSuccess(InfoBaseJson<QuestionListRes> data) {
                if (questionsView != null) {
                    questionsView.showQuestions(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (questionsView != null) {
                    questionsView.showError(message);
                    questionsView.showQuestions(null);
                }
            }
        });
    }

    @Override
    public void detachView() {
        typesView = null;
        questionsView = null;
    }
}
