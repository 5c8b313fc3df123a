/*
 * Lists the user's question entries in the item_my_qa_layout row, showing product thumbnail,
 * product name, converted time, answer count and question text. The mode field switches the row:
 * mode 0 shows the tag image and hides the answer area, and any other value hides the tag and
 * shows the answer area with its answer button. Taps go to MyAnswerActionListener, the question
 * area to onQuestionClick and the answer button to onAnswerClick, and only when a listener is set.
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

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.MyQuestionEntity;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class MyAnswerdAdapter extends RecyclerBaseAdapter<MyQuestionEntity> {
    private Context context;
    private List<MyQuestionEntity> items;
    private MyAnswerActionListener actionListener;
    /**
     * 0 shows the tag image; any other value shows the answer area.
     */
    private int mode;

    public MyAnswerdAdapter(@NonNull Context context, @NonNull List<MyQuestionEntity> items, int mode) {
        super(context, items);
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    /**
     * 点击回答问题
     */
    private void onAnswerClicked(MyQuestionEntity answer, View v) {
        if (actionListener != null) {
            actionListener.onAnswerClick(answer);
        }
    }

    /**
     * 点击问题
     */
    private void onQuestionClicked(MyQuestionEntity question, View v) {
        if (actionListener != null) {
            actionListener.onQuestionClick(question);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_qa_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void convert(ViewHolder holder, final MyQuestionEntity item, int position) {
        if (item == null) {
            return;
        }
        //图片
        String pictureUrl = item.getProductionThumbnail();
        if (!TextUtils.isEmpty(pictureUrl)) {
            // The thumbnail is loaded only when non-empty, after passing through
            // ImageUrlUtils.formatUrl.
            ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(pictureUrl), (ImageView) holder.getView(R.id.iv_goods));
        }
        //商品标题
        holder.setText(R.id.tv_goods_title, item.getProductionName());
        //时间
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            String timeStr = DateUtils.convertFormat(item.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss");
            holder.setText(R.id.tv_time, timeStr);
        }
        //所有多少人的回答数量
        TextView tvNum = holder.getView(R.id.tv_num);
        // num_answers is a format string filled with the entry's answer count.
        String string = String.format(context.getResources().getString(R.string.num_answers), item.getAnswerCount());
        tvNum.setText(string);
        //问题内容
        holder.setText(R.id.tv_question_content, item.getContent());
        holder.getView(R.id.r1_question).setOnClickListener(v -> onQuestionClicked(item, v));

        ImageView ivTag = holder.getView(R.id.iv_tag);
        RelativeLayout rlAnsweres = holder.getView(R.id.rl_answres);

        if (mode == 0) {
            ivTag.setVisibility(View.VISIBLE);
            rlAnsweres.setVisibility(View.GONE);
        } else {
            ivTag.setVisibility(View.GONE);
            rlAnsweres.setVisibility(View.VISIBLE);
            // The answer button gets its listener only outside mode 0.
            holder.getView(R.id.tv_to_answere).setOnClickListener(v -> onAnswerClicked(item, v));
        }
    }

    /**
     * 设置接口监听
     */
    public void setActionListener(MyAnswerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Does not notify the adapter, so rows show the new mode only after the caller refreshes them.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public interface MyAnswerActionListener {
        void onQuestionClick(MyQuestionEntity question);

        void onAnswerClick(MyQuestionEntity answer);
    }
}
