/*
 * Drives a single-question screen from one list in which every entry's type field picks its row
 * kind. Type 0 is a goods header, 1 the question text, 2 an answer-count title and 3 an answer.
 * Only answer rows take their content from the entity. The header, question and count rows read
 * adapter fields, so setGoodsHeader and setAnswersCount must be called before those rows bind.
 * Taps on an answer's like or comment controls are reported through an AnswerActionListener that
 * the host sets. The adapter keeps no like or count state of its own.
 */
package com.renletra.geekbuying.page.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.base.common.util.CollectionUtils;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.AnswerEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.ClickUtils;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class SingleQestionsAnswersAdapter extends RecyclerBaseAdapter<AnswerEntity> {

    private Context context;
    private List<AnswerEntity> answers;
    /**
     * Set only through setGoodsHeader. It is read when the goods header is tapped, to open the
     * product's details page.
     */
    private int goodsId;
    private String goodsTitle;
    private String goodsOriginPrice;
    private String goodsPrice;
    private String goodsImageUrl;
    private String questionContent;
    /**
     * Filled into the answers string resource on the type 2 row. It stays 0 until setAnswersCount
     * is called.
     */
    private int answersCount;
    /**
     * May be null. Every click handler checks it and does nothing without a listener.
     */
    private AnswerActionListener listener;
    public SingleQestionsAnswersAdapter(@NonNull Context context, @NonNull List<AnswerEntity> answers) {
        super(context, answers);
        this.context = context;
        this.answers = answers;
    }

    /**
     * Opens the details of the product stored by setGoodsHeader; it passes false as the third
     * argument.
     */
    private void openGoodsDetails(View view) {
        GoodsDetailsActivity.start(context, goodsId, false);
    }

    /**
     * The useful-count text and the like icon both report onUsefulClick. ClickUtils.canClick must
     * also allow the tap, which keeps rapid repeat taps from being reported.
     */
    private void onUsefulCountClick(AnswerEntity item, int position, View view) {
        if (listener != null && ClickUtils.canClick() ) {
            listener.onUsefulClick(item, position);
        }
    }

    /**
     * Same routing as the count text: a tap on the like icon is reported as onUsefulClick.
     */
    private void onLikeClick(AnswerEntity item, int position, View view) {
        if (listener != null && ClickUtils.canClick() ) {
            listener.onUsefulClick(item, position);
        }
    }

    /**
     * The comment icon and the comment count both report onCommentClick. Unlike the useful taps,
     * these are not gated by ClickUtils.
     */
    private void onCommentIconClick(AnswerEntity item, int position, View view) {
        if (listener != null ) {
            listener.onCommentClick(item, position);
        }
    }

    private void onCommentCountClick(AnswerEntity item, int position, View view) {
        if (listener != null ) {
            listener.onCommentClick(item, position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The view type equals the entity's type field, so each value 0 to 3 selects its own row
        // layout.
        if (viewType == 0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_good_layout, parent, false);
        }
        if (viewType == 1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_question_title_layout, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_question_answers_title_layout, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_single_answers_layout, parent, false);
        }

        return new ViewHolder(view);
    }

    /**
     * Takes effect only when the type 2 row is next bound, so the caller must refresh the list to
     * show a new count.
     */
    public void setAnswersCount(int answersCount) {
        this.answersCount = answersCount;
    }

    /**
     * Maps the production fields into the goods header state and stores the question text for the
     * type 1 row. No row is refreshed here.
     */
    public void setGoodsHeader(String questionContent, int productionId, String productionName, String productionThumbnail, String productionPrice, String productionOriginPrice) {
        this.goodsId = productionId;
        this.goodsTitle = productionName;
        this.goodsImageUrl = productionThumbnail;
        this.goodsPrice = productionPrice;
        this.goodsOriginPrice = productionOriginPrice;
        this.questionContent = questionContent;
    }

    public void setAnswerActionListener(AnswerActionListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemViewType(int position) {
        if (!CollectionUtils.isEmpty(answers)) {
            return answers.get(position).getType();
        }else{
            return super.getItemViewType(position);
        }
    }

    @Override
    protected void convert(ViewHolder holder, AnswerEntity entity, int position) {

        if (entity == null) {
            return;
        }
        if (entity.getType() == 0) {
            ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(goodsImageUrl), (ImageView) holder.getView(R.id.iv_goods));
            TextView goodsTitleView = (TextView) holder.getView(R.id.tv_goods_title);
            goodsTitleView.setText(goodsTitle);
            TextView goodsPrice2 = (TextView) holder.getView(R.id.tv_goods_price);
            TextView goodsOriginPrice2 = (TextView) holder.getView(R.id.tv_goods_origin);
            // With a price, both the price and the original price are shown. With an empty price,
            // both price views are hidden and the title is centred vertically in its
            // RelativeLayout, so the header does not leave a gap where the prices were.
            if (!TextUtils.isEmpty(goodsPrice)) {
                goodsPrice2.setText(goodsPrice);
                goodsOriginPrice2.setText(goodsOriginPrice);
            } else {
                goodsOriginPrice2.setVisibility(View.GONE);
                goodsPrice2.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsTitleView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            holder.getView(R.id.ll_goods).setOnClickListener(v -> openGoodsDetails(v));
        } else if (entity.getType() == 1) {
            holder.setText(R.id.tv_question_content, questionContent);
        } else if (entity.getType() == 2) {
            // Formats answersCount into the answers string resource.
            TextView answers = (TextView) holder.getView(R.id.tv_question_num);
            answers.setText(String.format(context.getResources().getString(R.string.answers), answersCount));
        } else if (entity.getType() == 3) {
            RelativeLayout answers =  (RelativeLayout) holder.getView(R.id.rl_content);
            TextView isBoughtView = (TextView) holder.getView(R.id.tv_isbought);
            ImageView adminIcon = (ImageView) holder.getView(R.id.iv_admin);
            // Admin answers hide the bought tag, show the admin icon and get a light blue
            // background. Other answers show the bought tag and a white background. Both branches
            // set every view, so recycled rows never carry over the other style.
            if (entity.isAdmin()) {
                isBoughtView.setVisibility(View.GONE);
                adminIcon.setVisibility(View.VISIBLE);
                answers.setBackgroundColor(context.getResources().getColor(R.color.blue_F0F6FF));
            } else {
                isBoughtView.setVisibility(View.VISIBLE);
                adminIcon.setVisibility(View.GONE);
                answers.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            ImageView likeImageView = (ImageView) holder.getView(R.id.iv_like);
            // The icon shows the entity's current like flag. It changes only when the list is
            // rebound with updated entities.
            likeImageView.setImageResource(entity.isLike() ? R.mipmap.icon_qa_like : R.mipmap.icon_qa_like_default);
            String avatar = entity.getAnswererAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader2.getInstance().loadImage(getContext(), avatar, (ImageView) holder.getView(R.id.iv_avatar));
            } else {
                ((ImageView) holder.getView(R.id.iv_avatar)).setImageResource(R.mipmap.icon_avatar_review);
            }

            String name = entity.getAnswererName();
            if (!TextUtils.isEmpty(name)) {
                // masks the middle of an e-mail address used as a name
                String cryptName = name.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4" );
                holder.setText(R.id.tv_name, cryptName);
            }
            holder.setText(R.id.tv_answers, entity.getContent());
            // An id of -1 hides the like and comment row, shows the time as given without
            // reformatting, and returns before the counts and click listeners are bound.
            if (entity.getId() == -1) {
                holder.getView(R.id.rl_like_comment).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getCreateTime())) {
                    holder.setText(R.id.tv_time, entity.getCreateTime());
                }
                return ;
            } else {
                holder.getView(R.id.rl_like_comment).setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(entity.getCreateTime())) {
                // The time is converted from an ISO-style UTC string with a literal Z to
                // day/month/year with seconds.
                holder.setText(R.id.tv_time, DateUtils.convertFormat(entity.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
            }

            TextView likeCount = (TextView) holder.getView(R.id.tv_like_num);
            likeCount.setText(String.valueOf(entity.getUsefulCount()));

            TextView commentCount = (TextView) holder.getView(R.id.tv_comment_num);
            commentCount.setText(String.valueOf(entity.getCommentReplyCount()));

            // Each lambda captures this entity and the position it was bound at, and passes both
            // to the listener.
            likeCount.setOnClickListener(v -> onUsefulCountClick(entity, position, v));
            holder.getView(R.id.iv_like).setOnClickListener(v ->  onLikeClick(entity, position, v));
            holder.getView(R.id.iv_comment).setOnClickListener(v -> onCommentIconClick(entity, position, v));
            commentCount.setOnClickListener(v -> onCommentCountClick(entity, position, v));
        }
    }

    public interface AnswerActionListener {
        void onUsefulClick(AnswerEntity entity, int position);
        void onCommentClick(AnswerEntity entity, int position);
    }
}
