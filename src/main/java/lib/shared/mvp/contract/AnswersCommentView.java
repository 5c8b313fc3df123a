/*
 * Callbacks for the comment thread. Loading, commenting and replying each have a success and an
 * error form. onNotice carries a message not tied to a single call, and onLikeChanged reports the
 * like's new state.
 */
package lib.shared.mvp.contract;

import com.renletra.geekbuying.entities.response.CommentListRes;

/**
 * The comment thread screen of one answer.
 */
public interface AnswersCommentView {
    void setPresenter(AnswersCommentPresenter presenter);
    void onCommentsLoaded(CommentListRes data);
    void onCommentsError(String errorMsg);
    void onNotice(String msg);
    void onCommentSuccess();
    void onCommentError(String errorMsg);
    void onReplySuccess();
    void onReplyError(String errorMsg);
    /** like: the answer is now liked by the user (false: the like was taken back). */
    void onLikeChanged(boolean like);
}
