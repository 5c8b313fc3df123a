/*
 * The presenter contract of one Q&A tab. The caller builds the query map passed to getQuestions.
 */
package sdk.core.mvp.contract;

import java.util.Map;

/**
 * One product's questions of one type, page by page.
 */
public interface QuestionsAnswersPresenter {
    void getQuestions(Map<String, String> params);
    void detachView();
}
