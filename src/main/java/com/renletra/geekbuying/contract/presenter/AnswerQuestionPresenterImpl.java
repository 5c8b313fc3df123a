/*
 * Sends one answer through QaApi.postAnswer and reports either success or the failure message. The
 * view is final and never cleared, so it gets the result whenever the request ends.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.request.AnswersReqEntity;

import lib.shared.mvp.contract.AnswerQuestionPresenter;
import lib.shared.mvp.contract.AnswerQuestionView;
import lib.shop.app.net.api.QaApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Posts the user's answer to one question.
 */
public class AnswerQuestionPresenterImpl implements AnswerQuestionPresenter {

    private final AnswerQuestionView view;

    public AnswerQuestionPresenterImpl(AnswerQuestionView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void postAnswer(AnswersReqEntity entity) {
        QaApi.postAnswer(entity, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                // The answer body is not read; only the fact of success reaches the view.
                view.onAnswerSuccess();
            }

            @Override
            protected void onFailure(String message) {
                view.onAnswerError(message);
            }
        });
    }
}
