/*
 * The calls the question presenter makes on its tab: a first page goes to showQuestions, a
 * following page to showMoreQuestions, as loadQuestions documents.
 */
package sdk.core.mvp.contract;

import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import java.util.List;

/**
 * The my-questions tab.
 */
public interface MyQuestionView {
    void setPresenter(MyQuestionPresenter presenter);
    void showError();
    void hideLoading();
    void showQuestions(List<MyQuestionEntity> entities);
    void showMoreQuestions(List<MyQuestionEntity> entities);
}
