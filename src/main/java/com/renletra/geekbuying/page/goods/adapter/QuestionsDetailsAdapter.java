/*
 * Lists questions with only their text and an answer count. It uses the same singular/plural rule
 * as the questions-and-answers list: total_answer for a count of exactly 1, and total_answers for
 * any other count, including 0. Rows are inflated from item_qestions_answers using the base
 * adapter's context.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.QestionEntity;

import java.util.List;

/**
 * 描述：问题与答案列表
 */
public class QuestionsDetailsAdapter extends RecyclerBaseAdapter<QestionEntity> {
    private Context context;
    public QuestionsDetailsAdapter(@NonNull Context context, @NonNull List<QestionEntity> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, QestionEntity entity, int position) {
        if (entity == null) {
            return;
        }
        TextView tvquestionContent = holder.getView(R.id.tv_question_content);
        tvquestionContent.setText(entity.getContent());

        TextView tvQuestionNum = holder.getView(R.id.tv_question_num);
        // For example, a count of 1 uses the singular resource, while a count of 0 or 3 uses the
        // plural one; each is formatted with the count.
        if(entity.getAnswerCount() == 1){
            tvQuestionNum.setText(String.format(context.getResources().getString(R.string.total_answer), entity.getAnswerCount()));
        }else{
            tvQuestionNum.setText(String.format(context.getResources().getString(R.string.total_answers), entity.getAnswerCount()));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_qestions_answers, parent, false);
        return new ViewHolder(view);
    }


}
