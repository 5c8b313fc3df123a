/*
 * Its question types come back through QuestionsAnswersView2.onQuestionTypes.
 */
package core.shared.business.contract;

/**
 * The product Q&A screen's question types (one tab each).
 */
public interface QuestionsAnswersPresenter2 {
    void getQuestionTypes();
}
