/*
 * Contract for the ask-a-question presenter; its results come back through AskQuestionView.
 */
package core.shared.business.contract;

import com.renletra.geekbuying.entities.request.QuestionsReqEntity;

/**
 * Asking a question about a product: the question types, then the question.
 */
public interface AskQuestionPresenter {
    void getQuestionTypes();
    void askQuestion(QuestionsReqEntity entity);
}
