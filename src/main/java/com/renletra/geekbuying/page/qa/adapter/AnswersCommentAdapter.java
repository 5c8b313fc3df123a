/*
 * Renders the discussion page for one answer from a list of CommentEntity rows, whose type picks
 * the layout: 0 the question title, 1 the answer itself, 2 a header with the comment count, 3 a
 * comment with its nested replies. Rows of types 0 to 2 carry no content; their text comes from
 * fields set through setQuestionInfo, setLikeCount and setCommentTotal, which do not notify, so
 * the caller must refresh afterwards. Taps go out through CommentActionListener: like taps call
 * onLikeClick with the row position, a comment tap calls onReplyAction with type 1, and a reply
 * tap calls it with type 2 and the tapped reply.
 */
package com.renletra.geekbuying.page.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.base.common.util.CollectionUtils;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CommentEntity;
import com.renletra.geekbuying.entities.common.ReplyCommentEntity;
import com.renletra.geekbuying.util.ClickUtils;
import com.renletra.geekbuying.util.DateUtils;

import java.util.List;

public class AnswersCommentAdapter extends RecyclerBaseAdapter<CommentEntity> {
    private Context context;
    /**
     * Same list instance passed to the base class, kept here to read each row's type.
     */
    private List<CommentEntity> comments;

    private String questionContent;
    private int productId;
    private String answerContent;
    private String avatarUrl;
    private String commenterName;
    private String createTime;
    private int likeCount;
    private boolean isBought;

    private CommentActionListener actionListener;
    /**
     * Count shown in the type 2 header row.
     */
    private int commentTotal;

    public AnswersCommentAdapter(@NonNull Context context, @NonNull List<CommentEntity> items) {
        super(context, items);
        this.context = context;
        this.comments = items;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setQuestionInfo(String questionContent, int productId, String answerContent, String avatar, String name, String createTime, int like, boolean isBought) {
        this.questionContent = questionContent;
        this.productId = productId;
        this.answerContent = answerContent;
        this.avatarUrl = avatar;
        this.commenterName = name;
        this.createTime = createTime;
        this.likeCount = like;
        this.isBought = isBought;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setLikeCount(int count) {
        this.likeCount = count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Each row's own type is its view type, so the types in the list decide which layouts
        // onCreateViewHolder inflates; with an empty list the base class value is used.
        if (!CollectionUtils.isEmpty(comments)) {
            viewType = comments.get(position).getType();
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Type 0 is checked on its own; the chain below then leaves its view in place, since 0
        // matches none of 1, 2 or 3.
        if (viewType == 0) {//问题标题
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_question_title_layout, parent, false);
        }
        if (viewType == 1) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_answers_layout, parent, false);
        } else if (viewType == 2) {//更多评论标题
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_answers_comment_title_layout, parent, false);
        } else if (viewType == 3) {//评论
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_answers_comment_layout, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    protected void convert(ViewHolder holder, final CommentEntity item, int position) {
        if (item == null) {
            return;
        }
        if (item.getType() == 0) {//问题标题
            TextView tvQuestionContent = holder.getView(R.id.tv_question_content);
            tvQuestionContent.setText(questionContent);
            // The question is cut to a single line ending in an ellipsis.
            tvQuestionContent.setMaxLines(1);
            tvQuestionContent.setEllipsize(TextUtils.TruncateAt.END);
        } else if (item.getType() == 1) {//回答内容
            bindAnswerItem(holder, position);
        } else if (item.getType() == 2) {//更多评论标题
            TextView tvCommentNum = holder.getView(R.id.tv_comment_num);
            // more_discussion is a format string filled with commentTotal, so setCommentTotal must
            // run before the rows are bound.
            tvCommentNum.setText(String.format(context.getResources().getString(R.string.more_discussion), commentTotal));
        } else if (item.getType() == 3) {
            bindCommentItem(holder, item, position);
        }
    }

    /**
     * 回答内容
     */
    private void bindAnswerItem(ViewHolder holder, int position) {
        TextView tvIsBought = holder.getView(R.id.tv_isbought);
        // The bought tag shows only when isBought is false.
        tvIsBought.setVisibility(isBought ? View.GONE : View.VISIBLE);
        //头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader2.getInstance().loadImage(getContext(), avatarUrl, (ImageView) holder.getView(R.id.iv_avatar));
        } else {
            ImageView img = holder.getView(R.id.iv_avatar);
            img.setImageResource(R.mipmap.icon_avatar_review);
        }
        //名字
        if (!TextUtils.isEmpty(commenterName)) {
            holder.setText(R.id.tv_name, commenterName);
        }
        //创建时间
        if (!TextUtils.isEmpty(createTime)) {
            // Converts the server time from the yyyy-MM-dd'T'HH:mm:ss'Z' pattern to dd/MM/yyyy
            // HH:mm:ss; name and time are set only when non-empty.
            String timeStr = DateUtils.convertFormat(createTime, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss");
            holder.setText(R.id.tv_time, timeStr);
        }
        //答案
        holder.setText(R.id.tv_answers, answerContent);
        //评论数
        TextView tvCommentNum = holder.getView(R.id.tv_comment_num);
        // The comment count and icon are INVISIBLE rather than GONE, so they still take their
        // space in the row.
        tvCommentNum.setVisibility(View.INVISIBLE);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        ivComment.setVisibility(View.INVISIBLE);
        //点赞数
        TextView tvLikeNum = holder.getView(R.id.tv_like_num);
        tvLikeNum.setText(String.valueOf(likeCount));
        // The like icon and the like count both report the same onLikeClick with this row's
        // position.
        holder.getView(R.id.iv_like).setOnClickListener(v -> onLikeClicked(position, v));
        tvLikeNum.setOnClickListener(v -> onLikeCountClicked(position, v));
    }

    /**
     * 评论内容
     */
    private void bindCommentItem(ViewHolder holder, CommentEntity item, final int position) {
        //头像
        if (!TextUtils.isEmpty(item.getCommenterAvatar())) {
            ImageLoader2.getInstance().loadImage(getContext(), item.getCommenterAvatar(), (ImageView) holder.getView(R.id.iv_avatar));
        } else {
            ImageView img = holder.getView(R.id.iv_avatar);
            img.setImageResource(R.mipmap.icon_avatar_review);
        }
        //名字
        if (!TextUtils.isEmpty(item.getCommenterName())) {
            holder.setText(R.id.tv_name, item.getCommenterName());
        }
        //创建时间
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            String timeStr = DateUtils.convertFormat(item.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss");
            holder.setText(R.id.tv_time, timeStr);
        }
        //内容
        holder.setText(R.id.tv_content, item.getContent());
        //回复内容列表
        RecyclerView recyclerView = holder.getView(R.id.recycler);
        final List<ReplyCommentEntity> replies = item.getReplies();
        // Each bind builds a new layout manager and ReplyCommentAdapter for the nested list; with
        // no replies the list is GONE so it takes no space.
        if (!CollectionUtils.isEmpty(replies)) {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            RecyclerBaseAdapter<ReplyCommentEntity> adapter = new ReplyCommentAdapter(context, replies);
            recyclerView.setAdapter(adapter);
            // The reply tap carries both the outer comment's position and the reply's index in its
            // own list.
            adapter.setOnItemClickListener((v, pos) -> onReplyClicked(replies, item, position, v, pos));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        //评论
        if (item.getId() == -1) {
            // A comment with id -1 returns here before the comment-area listener is set.
            return;
        }
        holder.getView(R.id.ll_comment).setOnClickListener(v -> onCommentClicked(item, position, v));
    }

    /**
     * 问题点赞 Clicked
     */

    private void onLikeClicked(int position, View v) {
        // Taps count only when a listener is set and ClickUtils.canClick() allows it; the reply
        // and comment paths below do not check canClick.
        if (actionListener != null && ClickUtils.canClick()) {
            actionListener.onLikeClick(position);
        }
    }

    private void onLikeCountClicked(int position, View v) {
        if (actionListener != null && ClickUtils.canClick()) {
            actionListener.onLikeClick(position);
        }
    }

    /**
     * 回复 Clicked
     */

    private void onReplyClicked(List<ReplyCommentEntity> replies, CommentEntity entity, int position, View v, int replyPos) {
        if (actionListener != null) {
            // replyPos indexes the replies list captured at bind time; a null reply or one with id
            // -1 is skipped.
            ReplyCommentEntity replyComment = replies.get(replyPos);
            if (replyComment == null || replyComment.getId() == -1) {
                return;
            }
            actionListener.onReplyAction(entity, position, 2, replyComment, replyPos);
        }
    }

    /**
     * 评论 Clicked
     */

    private void onCommentClicked(CommentEntity item, int position, View v) {
        if (actionListener != null) {
            actionListener.onReplyAction(item, position, 1, null, -1);
        }
    }

    /**
     * Receives the adapter's taps; onReplyAction's type is 1 for a comment tap, with child null
     * and childPos -1, and 2 for a reply tap, with the reply and its index in that comment's
     * replies.
     */
    public interface CommentActionListener {
        void onLikeClick(int position);

        void onReplyAction(CommentEntity entity, int position, int type, ReplyCommentEntity child, int childPos);

    }
}
