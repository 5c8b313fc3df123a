/*
 * Gets its presenter, then one success or error call for each posted answer.
 */
package lib.shared.mvp.contract;

/**
 * The answer-a-question screen.
 */
public interface AnswerQuestionView {
    void setPresenter(AnswerQuestionPresenter presenter);
    void onAnswerSuccess();
    void onAnswerError(String msg);
}
