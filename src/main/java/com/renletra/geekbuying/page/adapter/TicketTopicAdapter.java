/*
 * Shows help topics as plain text rows of item_ticket_topic, filling tv_content with each
 * TicketHelp title. It has no selection state or click handling of its own.
 */
package com.renletra.geekbuying.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.response.TicketHelp;

import java.util.List;

public class TicketTopicAdapter extends RecyclerBaseAdapter<TicketHelp> {

    public TicketTopicAdapter(@NonNull Context context, @NonNull List<TicketHelp> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, TicketHelp info, final int position) {
        // Null entries are skipped, leaving the recycled row showing the text it last held.
        if (info == null) {
            return;
        }
        TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content);

        tvContent.setText(info.getTitle());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ticket_topic, parent, false);
        return new ViewHolder(itemView);
    }
}
