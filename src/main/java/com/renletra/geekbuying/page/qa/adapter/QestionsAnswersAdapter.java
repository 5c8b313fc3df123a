/*
 * Shows question rows with their text and a count line that picks a singular or plural string by
 * the answer count.
 */
package com.renletra.geekbuying.page.qa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.QestionInfoEntity;

public class QestionsAnswersAdapter extends RecyclerBaseAdapter<QestionInfoEntity> {
    private Context context;

    protected QestionsAnswersAdapter() {
        super(null, null);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent here because the constructor passes none; convert
        // reads it, which works since a holder is created before it is bound.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_qestions_answers_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void convert(ViewHolder holder, QestionInfoEntity item, int position) {
        if (item == null) {
            return;
        }
        //问题内容
        TextView tvContent = holder.getView(R.id.tv_question_content);
        tvContent.setText(item.getContent());
        //回答数量
        TextView tvNum = holder.getView(R.id.tv_question_num);
        // Exactly 1 uses total_answer; any other count, 0 included, uses total_answers.
        if (item.getAnswerCount() == 1) {
            String string = String.format(context.getResources().getString(R.string.total_answer), item.getAnswerCount());
            tvNum.setText(string);
        } else {
            String string = String.format(context.getResources().getString(R.string.total_answers), item.getAnswerCount());
            tvNum.setText(string);
        }
    }
}
