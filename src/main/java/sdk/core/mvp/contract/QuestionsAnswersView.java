/*
 * The view side of that tab: a page arrives whole as a QuestionListRes, and a failure as an error
 * text.
 */
package sdk.core.mvp.contract;

import com.renletra.geekbuying.entities.response.QuestionListRes;

/**
 * A tab of the product Q&A screen.
 */
public interface QuestionsAnswersView {
    void setPresenter(QuestionsAnswersPresenter presenter);
    void showError(String error);
    void showQuestions(QuestionListRes res);
}
