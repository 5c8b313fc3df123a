/*
 * Callbacks for the ask-a-question screen: the question types to pick from, a tip or an error
 * message, and success.
 */
package core.shared.business.contract;

import com.renletra.geekbuying.entities.common.QestionType;
import java.util.List;

/**
 * The ask-a-question screen.
 */
public interface AskQuestionView {
    void setPresenter(AskQuestionPresenter presenter);
    void showTip(String error);
    void onQuestionTypes(List<QestionType> list);
    void onError(String error);
    void onAskSuccess();
}
