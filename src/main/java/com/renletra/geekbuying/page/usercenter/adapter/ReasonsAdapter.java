/*
 * Lists reasons, each with a radio button. The selection is held as a single code string rather
 * than on the entities, and a row is checked when its code equals that string.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.response.ReasonsEntity;

import java.util.List;

public class ReasonsAdapter extends RecyclerBaseAdapter<ReasonsEntity> {

    /**
     * Rows with the same code as this value are all checked together.
     */
    private String selectedCode = "";

    public ReasonsAdapter(@NonNull Context context, @NonNull List<ReasonsEntity> list) {
        super(context, list);
    }

    @Override
    protected void convert(ViewHolder holder, ReasonsEntity entity, final int position) {
        if(entity == null) {
            return;
        }

        TextView textView = holder.getView(R.id.tv_state);
        RadioButton rbSelect = holder.getView(R.id.iv_select);
        textView.setText(entity.getReason());

        // Both branches set the check state, because a recycled holder may still show the previous
        // row's state.
        if(entity.getCode().equals(selectedCode)) {
            rbSelect.setChecked(true);
        } else {
            rbSelect.setChecked(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_reasons, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Does not refresh the list; rows update on their next bind.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }
}
