/*
 * The contract of one question's screen. markAnswerUseful takes the row position as well as the
 * two ids, matching the position that onUsefulChanged reports.
 */
package shared.core.mvp.contract;

import com.renletra.geekbuying.entities.request.AnswersReqEntity;
import java.util.Map;

/**
 * One question's answers: page by page, marking one useful, answering.
 */
public interface SingleAnswersPresenter {
    void loadAnswerList(Map<String, String> params);
    void markAnswerUseful(int answerId, int userId, int position);
    void submitAnswer(AnswersReqEntity entity);
}
