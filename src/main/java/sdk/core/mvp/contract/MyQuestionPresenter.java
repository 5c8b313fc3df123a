/*
 * The presenter contract for paging the user's own questions for MyQuestionView, with hasMore
 * telling whether a next page remains.
 */
package sdk.core.mvp.contract;

/**
 * The user's own questions, page by page.
 */
public interface MyQuestionPresenter {
    void setUserId(int userId);
    /** 1: the first page (showQuestions), 2: the next page (showMoreQuestions). */
    void loadQuestions(int loadType);
    boolean hasMore();
    /** Loads the first page. */
    void start();
    void detachView();
}
