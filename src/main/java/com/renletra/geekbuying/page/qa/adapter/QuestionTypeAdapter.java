/*
 * Binds a list of question-type entities to rows inflated from item_question_type and writes each
 * entity's name into the tv_type text view. The base adapter drives the work: it asks
 * onCreateViewHolder for a holder, then calls convert with the entity at each position.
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
import com.renletra.geekbuying.entities.common.QestionType;

import java.util.List;

public class QuestionTypeAdapter extends RecyclerBaseAdapter<QestionType> {

    private int selectedPosition = -1;
    public QuestionTypeAdapter(@NonNull Context context, @NonNull List<QestionType> entities) {
        super(context, entities);
    }

    @Override
    protected void convert(ViewHolder holder, QestionType entity, int position) {
        // A null entry returns early, so a recycled row keeps whatever name it showed before.
        if (entity == null) {
            return;
        }
        TextView typeText = (TextView) holder.getView(R.id.tv_type);
        typeText.setText(entity.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_question_type, parent, false);
        return new ViewHolder(view);
    }
}
