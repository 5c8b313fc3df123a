/*
 * Makes two separate requests through QaApi: questionTypes loads the types for the picker, and
 * askQuestion posts the filled-in QuestionsReqEntity as JSON. Both failures go to the same
 * onError, so the callback alone does not tell the view which request failed. The view is final
 * and never cleared.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.common.QestionType;
import com.renletra.geekbuying.entities.request.QuestionsReqEntity;

import core.shared.business.contract.AskQuestionPresenter;
import core.shared.business.contract.AskQuestionView;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.QaApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Asking a question about a product: the types to choose from, then the question itself.
 */
public class AskQuestionPresenterImpl implements AskQuestionPresenter {

    private final AskQuestionView view;

    public AskQuestionPresenterImpl(AskQuestionView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void getQuestionTypes() {
        QaApi.questionTypes(new JsonCallback<ArrayBaseJson<QestionType>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<QestionType> data) {
                // The types are passed as the server sent them and may be null.
                view.onQuestionTypes(data.getData());
            }

            @Override
            protected void onFailure(String message) {
                view.onError(message);
            }
        });
    }

    @Override
    public void askQuestion(QuestionsReqEntity entity) {
        QaApi.postJson(ApiUrls.QA_ASK_PATH, entity, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                // The answer body is not read; the view only learns that the question was
                // accepted.
                view.onAskSuccess();
            }

            @Override
            protected void onFailure(String message) {
                view.onError(message);
            }
        });
    }
}
