/*
 * Callbacks for the product Q&A screen: the loaded question types, one tab for each, or an error
 * message.
 */
package core.shared.business.contract;

import com.renletra.geekbuying.entities.common.QestionType;
import java.util.List;

/**
 * The product Q&A screen.
 */
public interface QuestionsAnswersView2 {
    void setPresenter(QuestionsAnswersPresenter2 presenter);
    void onError(String error);
    void onQuestionTypes(List<QestionType> list);
}
