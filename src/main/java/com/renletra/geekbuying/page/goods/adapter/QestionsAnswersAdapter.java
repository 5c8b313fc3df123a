/*
 * Lists product questions. Each row shows the question text, an answer-count line and, when the
 * question has answers, the content of its first answer. The count line uses the singular resource
 * only for a count of exactly 1 and the plural resource otherwise, so 0 and 2 both read the plural
 * form.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.QestionInfoEntity;

import java.util.List;

import lib.base.common.util.CollectionUtils;

/**
 * 描述：问题与答案列表
 */
public class QestionsAnswersAdapter extends RecyclerBaseAdapter<QestionInfoEntity> {
    private Context context;
    public QestionsAnswersAdapter(@NonNull Context context, @NonNull List<QestionInfoEntity> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, QestionInfoEntity entity, int position) {
        if (entity == null) {
            return;
        }
        TextView tvquestionContent = holder.getView(R.id.tv_question_content);
        tvquestionContent.setText(entity.getContent());

        TextView tvQuestionNum = holder.getView(R.id.tv_question_num);
        // For example, a count of 0 gives total_answers with 0, a count of 1 gives total_answer
        // with 1, and a count of 5 gives total_answers with 5.
        if(entity.getAnswerCount() == 1){
            tvQuestionNum.setText(String.format(context.getResources().getString(R.string.total_answer), entity.getAnswerCount()));
        }else{
            tvQuestionNum.setText(String.format(context.getResources().getString(R.string.total_answers), entity.getAnswerCount()));
        }

        LinearLayout layout = holder.getView(R.id.ll_answer);
        // Only the first answer is shown. Both branches set the answer block's visibility, so a
        // recycled row never keeps the block of the question it showed before.
        if(!CollectionUtils.isEmpty(entity.getAnswers())){
            layout.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_answer, entity.getAnswers().get(0).getContent());
        }else{
            layout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qestions_answers_layout, parent, false);
        return new ViewHolder(view);
    }


}
