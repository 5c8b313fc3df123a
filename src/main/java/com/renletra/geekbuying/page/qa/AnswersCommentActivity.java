/*
 * Shows one answer with its comments, and lets the user like the answer, comment on it, reply to a
 * comment or reply to another reply. Comments are paged by the id of the last loaded item:
 * loadComments sends the answer id, last id, page size and order to the presenter, and
 * onCommentsLoaded appends each page behind three typed head entries in the list the adapter
 * renders. Adapter callbacks and the bottom reply bar record the reply target in fields, then open
 * one reused dialog whose submit sends a comment or a reply. A local copy of each new item is kept
 * as pending and inserted into the list when the presenter reports success, without reloading.
 */
package com.renletra.geekbuying.page.qa;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.shared.mvp.contract.AnswersCommentPresenter;
import lib.shared.mvp.contract.AnswersCommentView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.AnswersCommentPresenterImpl;
import com.renletra.geekbuying.entities.common.CommentEntity;
import com.renletra.geekbuying.entities.common.ReplyCommentEntity;
import com.renletra.geekbuying.entities.request.CommentReqEntity;
import com.renletra.geekbuying.entities.request.ReplyCommentReqEntity;
import com.renletra.geekbuying.entities.response.CommentListRes;
import com.renletra.geekbuying.page.qa.adapter.AnswersCommentAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.dialog.ReplyContentDialog;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复评论
 */
public class AnswersCommentActivity extends WhiteBaseActivity implements BGARefreshLayout.RefreshDelegate, AnswersCommentView, View.OnClickListener {

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AnswersCommentAdapter adapter;
    private int questionId;
    private String questionContent;
    private int answerId;
    private String answerContent;
    private String answererName;
    private String answerAvatar;
    private String answerTime;
    private int likeNum;
    private boolean answerIsAdmin;
    /**
     * The same list object is handed to the adapter, so clearing or adding here changes what it
     * shows once notified.
     */
    private List<CommentEntity> comments;
    // 下拉刷新：1，上拉加载更多：2
    private int refreshMode;
    /**
     * Id of the last comment received, sent as LastVal; 0 asks for the first page.
     */
    private int lastId = 0;
    private int pageSize = 12;
    /**
     * Sent as Order with every page request; nothing in this class changes it.
     */
    private int order = 1;
    /**
     * Set from each page response; onLoadMore requests another page only while it is true.
     */
    private boolean hasMore;
    private int totalItems;
    private AnswersCommentPresenter presenter;
    // 0：评论，1：回复评论，其他：回复他人的回复
    private int replyTargetType = 0;
    /**
     * Id of the comment or reply being answered; ancestorId is the top-level comment it belongs
     * to. Both are set only in onReplyAction and sent with each reply request.
     */
    private int replyTargetId = 0;
    private String replyTargetName = "";
    private int ancestorId = -1;
    private TextView replyView;
    private String replyHint;
    private ReplyContentDialog replyDialog;
    /**
     * Local copies of the last comment and reply sent; each is inserted into the list only when
     * its matching success callback arrives.
     */
    private CommentEntity pendingComment;
    private ReplyCommentEntity pendingReply;
    /**
     * True after a successful comment or reply, false after a failed one; passed to the dialog
     * each time it is shown again.
     */
    private boolean submitting;
    private int replyType;
    private AnswersCommentAdapter.CommentActionListener adapterListener;
    /**
     * Adapter position of the comment being replied to, recorded in onReplyAction and used by
     * onReplySuccess to find where to add the reply.
     */
    private int commentPosition;
    private int replyPosition;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_single_qestions_answers);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.rl_recyclerview_refresh);
        recyclerView = findViewById(R.id.rv_qestions_answers);
        replyView = findViewById(R.id.tv_reply);
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.ll_reply).setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitle(R.string.qestion_Answers);
        getLoadLayout().setLayoutState(2);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle data = intent.getExtras();
            if (null != data) {
                questionId = data.getInt("qestions_id");
                questionContent = data.getString("qestions_content");
                answerId = data.getInt("answers_id");
                answerContent = data.getString("answers_content");
                answererName = data.getString("answers_name");
                answerAvatar = data.getString("answers_avatar");
                answerTime = data.getString("answers_time");
                likeNum = data.getInt("answers_likeNum");
                // Unlike the other extras, a missing flag defaults to true, not false.
                answerIsAdmin = data.getBoolean("answers_isAdmin", true);
            }
        }
        setTitle(R.string.qestion_Answers);
        comments = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnswersCommentAdapter(this, comments);
        // Header values go to the adapter straight from the extras; only the like count is updated
        // later, through setLikeCount.
        adapter.setQuestionInfo(questionContent, answerId, answerContent, answerAvatar, answererName, answerTime, likeNum, answerIsAdmin);
        recyclerView.setAdapter(adapter);
        initAdapterListener();

        // The presenter field is assigned only in setPresenter; loadComments on the next line
        // calls it without a check.
        new AnswersCommentPresenterImpl(this);
        // The first load runs with refreshMode still 0, so onCommentsLoaded neither clears the
        // list nor ends a refresh or load-more state.
        loadComments();
        replyHint = getResources().getString(R.string.enter_comment);
        replyView.setHint(replyHint);
    }

    private void initAdapterListener() {
        adapterListener = new AnswersCommentAdapter.CommentActionListener() {
            @Override
            public void onLikeClick(int commentId) {
                // With no network the tap is ignored without a message.
                if(!NetworkUtils.isNetworkAvailable(AnswersCommentActivity.this)) {
                    return;
                }
                UserData user = GlobalControlHelper.getInstance().getUserData();
                if (null != user) {
                    // The like request is made for the answer on this screen, with the user's id
                    // narrowed to int; the shown count changes in onLikeChanged.
                    presenter.likeComment(answerId, (int) user.getId());
                }
            }

            @Override
            public void onReplyAction(CommentEntity entity, int commentPosition, int replyTargetType, ReplyCommentEntity replyEntity, int replyPosition) {
                // Type 1 answers a comment itself, so that comment is both target and ancestor;
                // any other type answers a reply inside it, taking the reply's id and replier name
                // as target while the comment stays the ancestor. With a null entity nothing is
                // recorded and the dialog opens with the previous target.
                if (null != entity) {
                    if (replyTargetType == 1) {
                        // 回复评论
                        replyTargetName = entity.getCommenterName();
                        replyHint = String.format(getResources().getString(R.string.reply_someone), replyTargetName);
                        AnswersCommentActivity.this.replyTargetType = replyTargetType;
                        replyType = replyTargetType;
                        ancestorId = entity.getId();
                        replyTargetId = entity.getId();
                        AnswersCommentActivity.this.commentPosition = commentPosition;
                        AnswersCommentActivity.this.replyPosition = replyPosition;
                    } else {
                        // 回复他人的回复
                        replyTargetName = replyEntity.getReplierName();
                        replyHint = String.format(getResources().getString(R.string.reply_someone), replyTargetName);
                        AnswersCommentActivity.this.replyTargetType = replyTargetType;
                        replyType = replyTargetType;
                        ancestorId = entity.getId();
                        replyTargetId = replyEntity.getId();
                        AnswersCommentActivity.this.commentPosition = commentPosition;
                        AnswersCommentActivity.this.replyPosition = replyPosition;
                    }
                }
                // 显示回复框
                showReplyDialog();
            }
        };
        adapter.setActionListener(adapterListener);
    }

    private void loadComments() {
        Map<String, String> paramsMap = new HashMap<>();
        // Paging is by key, not page number: with Size 12, a page whose last item has id 57 makes
        // the next request send LastVal 57.
        paramsMap.put("AnswerId", answerId + "");
        paramsMap.put("LastVal", lastId + "");
        paramsMap.put("Size", pageSize + "");
        paramsMap.put("Order", order + "");
        presenter.requestComments(paramsMap);
    }

    public static void launchAnswerComments(Context context, int qestions_id, String qestions_content,
                                            int answers_id, String answers_content, String answers_avatar,
                                            String answers_name, String answers_time, int answers_likeNum, boolean isAdmin) {
        Bundle data = new Bundle();
        data.putInt("qestions_id", qestions_id);
        data.putString("qestions_content", qestions_content);
        data.putInt("answers_id", answers_id);
        data.putString("answers_content", answers_content);
        data.putString("answers_avatar", answers_avatar);
        data.putString("answers_name", answers_name);
        data.putString("answers_time", answers_time);
        data.putInt("answers_likeNum", answers_likeNum);
        data.putBoolean("answers_isAdmin", isAdmin);
        Intent intent = new Intent(context, AnswersCommentActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // Resetting lastId makes the refresh fetch from the start; the old rows are dropped only
        // when the result arrives.
        refreshMode = 1;
        lastId = 0;
        loadComments();
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout a load is under way; otherwise its load-more state is
        // ended at once.
        if (hasMore) {
            refreshMode = 2;
            loadComments();
            return true;
        }
        refreshLayout.endLoadingMore();
        return false;
    }

    @Override
    public void onCommentsLoaded(CommentListRes data) {
        if (refreshMode == 1) {
            refreshLayout.endRefreshing();
            comments.clear();
        } else if (refreshMode == 2) {
            refreshLayout.endLoadingMore();
        }
        // An empty list here means a first load or a refresh, so the three entries of types 0, 1
        // and 2 are put back at positions 0 to 2 ahead of any comments; they carry only their
        // type.
        if(CollectionUtils.isEmpty(comments)) {
            CommentEntity comment = new CommentEntity();
            comment.setType(0);
            comments.add(comment);

            comment = new CommentEntity();
            comment.setType(1);
            comments.add(comment);

            comment = new CommentEntity();
            comment.setType(2);
            comments.add(comment);
        }
        if (null != data) {
            hasMore = data.isHasMore();
            totalItems = data.getTotalItems();
            adapter.setCommentTotal(totalItems);
            if(!CollectionUtils.isEmpty(data.getItems())) {
                // lastId moves only when the page has items, so an empty page leaves the next
                // request unchanged.
                lastId = data.getItems().get(data.getItems().size() - 1).getId();
                comments.addAll(data.getItems());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentsError(String errorMsg) {
        ToastUtils.show(errorMsg);
        hideLoading();
    }

    @Override
    public void onNotice(String msg) {
    }

    @Override
    public void onCommentSuccess() {
        submitting = true;
        ToastUtils.show(R.string.answers_success);
        hideLoading();
        // The pending comment, typed 3 with id -1 and a local timestamp, is added through the
        // adapter rather than reloaded from the server.
        adapter.addData(pendingComment);
    }

    @Override
    public void onCommentError(String errorMsg) {
        submitting = false;
        ToastUtils.show(errorMsg);
        hideLoading();
    }

    @Override
    public void onReplySuccess() {
        submitting = true;
        ToastUtils.show(R.string.answers_success);
        hideLoading();
        if(adapter == null) {
            return;
        }
        // commentPosition indexes the adapter data, which is this comments list with the three
        // head entries first, as recorded when the reply was started.
        CommentEntity comment = adapter.getData().get(commentPosition);
        if(null != comment) {
            List<ReplyCommentEntity> reply = comment.getReplies();
            // When the comment has no replies yet, a new list is made and attached; either way
            // only that row is redrawn.
            if (!CollectionUtils.isEmpty(reply)) {
                reply.add(pendingReply);
                adapter.notifyItemChanged(commentPosition);
            } else {
                reply = new ArrayList<>();
                reply.add(pendingReply);
                comment.setReplies(reply);
                adapter.notifyItemChanged(commentPosition);
            }
        }
    }

    @Override
    public void onReplyError(String errorMsg) {
        submitting = false;
        ToastUtils.show(errorMsg);
        hideLoading();
    }

    @Override
    public void onLikeChanged(boolean like) {
        if (like) {
            likeNum++;
        } else {
            // The count does not go below 0: an unlike at 0 leaves it at 0.
            if(likeNum >= 1) {
                likeNum--;
            }
        }
        adapter.setLikeCount(likeNum);
        // Position 1 holds the type 1 head entry; only that row is redrawn after the count
        // changes.
        adapter.notifyItemChanged(1);
        hideLoading();
    }

    private void showReplyDialog() {
        // The dialog is built once; later openings pass only the current hint and submitting flag
        // through resetContent, so its two listeners are the ones made here.
        if (replyDialog == null) {
            replyDialog = new ReplyContentDialog(this, replyHint, new ReplyContentDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String content) {
                    if(TextUtils.isEmpty(content)) {
                        ToastUtils.show(R.string.answers_content);
                        return;
                    }
                    // Uses the target fields as last set by onReplyAction; dismissing the dialog
                    // resets the type to 0, so after a dismissal the bottom reply bar starts a
                    // plain comment.
                    if (replyTargetType == 0) {
                        submitComment(content);
                    } else if (replyTargetType == 1) {
                        submitReply(content);
                    } else {
                        // A reply to a reply is sent as one string: the target name, then the
                        // "</gktag>" marker, then the typed text.
                        submitReply(replyTargetName.concat("</gktag>").concat(content));
                    }
                    replyDialog.dismiss();
                }
            });
            replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    replyTargetType = 0;
                    replyHint = getResources().getString(R.string.enter_comment);
                }
            });
        } else {
            replyDialog.resetContent(replyHint, submitting);
        }
        replyDialog.show();
    }

    private void submitComment(String content) {
        if(null != pendingComment) {
            pendingComment = null;
        }
        // A fresh pending item replaces any earlier one on each submit; its user fields mirror the
        // request, with the email used when the username is empty.
        pendingComment = new CommentEntity();
        CommentReqEntity commentReqEntity = new CommentReqEntity();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (null != userData) {
            commentReqEntity.setCommenterId((int) userData.getId());
            commentReqEntity.setCommenterName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
            commentReqEntity.setCommenterAvatar(userData.getImgurl());

            pendingComment.setCommenterId((int) userData.getId());
            pendingComment.setCommenterName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
            pendingComment.setCommenterAvatar(userData.getImgurl());
        }
        commentReqEntity.setAdmin(false);
        commentReqEntity.setContent(content);
        commentReqEntity.setAnswerId(answerId);
        showLoading();
        presenter.postComment(commentReqEntity);
        // Id -1 and type 3 mark the local copy; its timestamp is day/month/year with 24-hour time
        // from the device clock.
        pendingComment.setId(-1);
        pendingComment.setType(3);
        pendingComment.setContent(content);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateTime = format.format(new Date());
        pendingComment.setCreateTime(dateTime);
    }

    private void submitReply(String content) {
        if(null != pendingReply) {
            pendingReply = null;
        }
        pendingReply = new ReplyCommentEntity();
        ReplyCommentReqEntity replyCommentReqEntity = new ReplyCommentReqEntity();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (null != userData) {
            replyCommentReqEntity.setReplierId((int) userData.getId());
            replyCommentReqEntity.setReplierName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
            replyCommentReqEntity.setReplierAvatar(userData.getImgurl());

            pendingReply.setReplierId((int) userData.getId());
            pendingReply.setReplierName(TextUtils.isEmpty(userData.getUsername()) ? userData.getEmail() : userData.getUsername());
            pendingReply.setReplierAvatar(userData.getImgurl());
        }
        replyCommentReqEntity.setAdmin(false);
        replyCommentReqEntity.setContent(content);
        replyCommentReqEntity.setReplyTargetId(replyTargetId);
        // The type and both ids come from onReplyAction; for type 1, target and ancestor are the
        // same comment id.
        replyCommentReqEntity.setReplyTargetType(replyTargetType);
        replyCommentReqEntity.setAncestorId(ancestorId);
        showLoading();
        presenter.postReply(replyCommentReqEntity);
        pendingReply.setId(-1);
        pendingReply.setContent(content);
        pendingReply.setReplyTargetType(replyTargetType);
        pendingReply.setReplyTargetType(replyTargetType);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateTime = format.format(new Date());
        pendingReply.setCreateTime(dateTime);
    }

    @Override
    public void setPresenter(AnswersCommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // The bottom bar opens the dialog only with a network connection, using whatever target
        // and hint are current.
        if(R.id.ll_reply == view.getId()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                return;
            }
            showReplyDialog();
        }
    }
}
