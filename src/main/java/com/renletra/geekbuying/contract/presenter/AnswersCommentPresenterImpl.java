/*
 * Runs one answer's comment screen through QaApi: a page of comments fetched with params the
 * caller builds, a like on the answer, and new comments and replies posted as JSON. Each request
 * reports straight to the view, which is final and never cleared, so every callback reaches it.
 * The presenter keeps no paging state; the caller chooses each page through the params it passes.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.request.CommentReqEntity;
import com.renletra.geekbuying.entities.request.ReplyCommentReqEntity;
import com.renletra.geekbuying.entities.response.CommentListRes;

import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.shared.mvp.contract.AnswersCommentPresenter;
import lib.shared.mvp.contract.AnswersCommentView;
import lib.shop.app.net.api.QaApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * One answer's comment thread: the comments page by page (each with its replies), liking the
 * answer, commenting and replying.
 */
public class AnswersCommentPresenterImpl implements AnswersCommentPresenter {

    private final AnswersCommentView view;

    public AnswersCommentPresenterImpl(AnswersCommentView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /** A failed page is told as an error, then as no page (which ends the refresh states). */
    @Override
    public void requestComments(Map<String, String> params) {
        // The params are passed on unchanged, so the caller's map decides which page is fetched.
        QaApi.get(ApiUrls.QA_COMMENTS_PATH, params, new JsonCallback<InfoBaseJson<CommentListRes>>() {
            @Override
            protected void onSuccess(InfoBaseJson<CommentListRes> data) {
                // The page is passed as the server sent it, so the view may get null here too.
                view.onCommentsLoaded(data.getData());
            }

            @Override
            protected void onFailure(String message) {
                view.onCommentsError(message);
                view.onCommentsLoaded(null);
            }
        });
    }

    @Override
    public void likeComment(int answerId, int userId) {
        QaApi.likeAnswer(answerId, userId, new JsonCallback<InfoBaseJson<Boolean>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Boolean> data) {
                // Boolean.TRUE.equals turns a null answer into false, so the view gets true only
                // when the server explicitly answers true.
                view.onLikeChanged(Boolean.TRUE.equals(data.getData()));
            }

            @Override
            protected void onFailure(String message) {
                // A failed like is shown as a notice, not as an error state on the screen.
                view.onNotice(message);
            }
        });
    }

    @Override
    public void postComment(CommentReqEntity entity) {
        // Comments and replies use the same postJson call with different paths, and each reports
        // to its own pair of view callbacks.
        QaApi.postJson(ApiUrls.QA_COMMENT_PATH, entity, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                view.onCommentSuccess();
            }

            @Override
            protected void onFailure(String message) {
                view.onCommentError(message);
            }
        });
    }

    @Override
    public void postReply(ReplyCommentReqEntity entity) {
        // Posts to the reply path; the entity is sent unchanged.
        QaApi.postJson(ApiUrls.QA_REPLY_PATH, entity, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                view.onReplySuccess();
            }

            @Override
            protected void onFailure(String message) {
                view.onReplyError(message);
            }
        });
    }
}
