/*
 * Sends the question-and-answer page's three requests through QaApi and hands each result to the
 * SingleAnswersView given at construction. The view and presenter are linked both ways in the
 * constructor, and every callback reports back only through that view. Nothing is kept between
 * calls, so each request stands alone.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.request.AnswersReqEntity;
import com.renletra.geekbuying.entities.response.AnswerListRes;

import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.QaApi;
import lib.shop.app.net.callback.JsonCallback;
import shared.core.mvp.contract.SingleAnswersPresenter;
import shared.core.mvp.contract.SingleAnswersView;

/**
 * One question's answers page by page, marking an answer useful, and answering the question.
 */
public class SingleAnswersPresenterImpl implements SingleAnswersPresenter {

    private final SingleAnswersView view;

    public SingleAnswersPresenterImpl(SingleAnswersView view) {
        this.view = view;
        // Registers itself with the view here, so the view can call the presenter as soon as the
        // presenter exists.
        view.setPresenter(this);
    }

    /** A failed page is told as an error, then as no page (which ends the refresh states). */
    @Override
    public void loadAnswerList(Map<String, String> params) {
        QaApi.get(ApiUrls.QA_ANSWERS_PATH, params, new JsonCallback<InfoBaseJson<AnswerListRes>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AnswerListRes> data) {
                // getData() can be null here too, and that null reaches the view just as it does
                // on the failure path.
                view.onAnswersLoaded(data.getData());
            }

            @Override
            protected void onFailure(String message) {
                view.onError(message);
                view.onAnswersLoaded(null);
            }
        });
    }

    @Override
    public void markAnswerUseful(int answerId, int userId, final int position) {
        QaApi.likeAnswer(answerId, userId, new JsonCallback<InfoBaseJson<Boolean>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Boolean> data) {
                // A missing data value counts as false, because Boolean.TRUE.equals(null) is
                // false. position comes back untouched so the view can update the row that asked.
                view.onUsefulChanged(Boolean.TRUE.equals(data.getData()), position);
            }

            @Override
            protected void onFailure(String message) {
                view.onError(message);
            }
        });
    }

    @Override
    public void submitAnswer(AnswersReqEntity entity) {
        QaApi.postAnswer(entity, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                view.onReplySuccess();
            }

            @Override
            protected void onFailure(String message) {
                // Reply failures go to onReplyError, not to the onError used by the two requests
                // above.
                view.onReplyError(message);
            }
        });
    }
}
