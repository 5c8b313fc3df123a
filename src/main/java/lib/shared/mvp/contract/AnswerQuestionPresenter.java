/*
 * Single-call contract: postAnswer sends the written answer, and the result is reported on
 * AnswerQuestionView.
 */
package lib.shared.mvp.contract;

import com.renletra.geekbuying.entities.request.AnswersReqEntity;

/**
 * Posts the answer written on the answer-a-question screen.
 */
public interface AnswerQuestionPresenter {
    void postAnswer(AnswersReqEntity entity);
}
