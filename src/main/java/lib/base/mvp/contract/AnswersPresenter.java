/*
 * Drives the my-answers list. setUserId and setAnswered choose whose questions and which kind,
 * loadQuestions fetches a page, and hasMore tells whether another page exists.
 */
package lib.base.mvp.contract;

/**
 * The user's answered questions, or the questions waiting for the user's answer, page by page.
 */
public interface AnswersPresenter {
    void setUserId(int userId);
    void setAnswered(boolean answered);
    /** 1: the first page (showQuestions), 2: the next page (showMoreQuestions). */
    void loadQuestions(int loadType);
    boolean hasMore();
    /** Loads the first page. */
    void start();
    void detachView();
}
