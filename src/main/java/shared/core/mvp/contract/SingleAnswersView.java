/*
 * The results of that screen's presenter: a loaded page of answers, the new useful mark of one
 * row, and the outcome of an answer through onReplySuccess or onReplyError. onError and onMessage
 * carry other texts.
 */
package shared.core.mvp.contract;

import com.renletra.geekbuying.entities.response.AnswerListRes;

/**
 * The screen of one question with its answers.
 */
public interface SingleAnswersView {
    void setPresenter(SingleAnswersPresenter presenter);
    /** isHelp: the answer is now marked useful by the user (false: the mark was taken back). */
    void onUsefulChanged(boolean isHelp, int position);
    void onAnswersLoaded(AnswerListRes response);
    void onError(String message);
    void onMessage(String message);
    void onReplySuccess();
    void onReplyError(String message);
}
