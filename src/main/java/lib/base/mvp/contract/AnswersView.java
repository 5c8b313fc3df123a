/*
 * Callbacks from AnswersPresenter for the my-answers tab: one for each kind of page, plus the
 * error and loading states.
 */
package lib.base.mvp.contract;

import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import java.util.List;

/**
 * The my-answers tab.
 */
public interface AnswersView {
    void setPresenter(AnswersPresenter presenter);
    void showError();
    void hideLoading();
    void showQuestions(List<MyQuestionEntity> questions);
    void showMoreQuestions(List<MyQuestionEntity> questions);
}
