/*
 * The presenter for an answer's comments. requestComments sends a page's query parameters exactly
 * as given. likeComment works on one answer and user. postComment and postReply send ready-made
 * request entities.
 */
package lib.shared.mvp.contract;

import com.renletra.geekbuying.entities.request.CommentReqEntity;
import com.renletra.geekbuying.entities.request.ReplyCommentReqEntity;
import java.util.Map;

/**
 * One answer's comment thread: comments page by page, the answer's like, new comments and replies.
 */
public interface AnswersCommentPresenter {
    void requestComments(Map<String, String> params);
    void likeComment(int answerId, int userId);
    void postComment(CommentReqEntity entity);
    void postReply(ReplyCommentReqEntity entity);
}
