/*
 * Shows TicketHelpItem entries by name in the same item_ticket_topic layout as TicketTopicAdapter,
 * and also marks selected entries with an icon in iv_select. Selection is read from each item's
 * isSelect flag; nothing in this adapter changes that flag.
 */
package com.renletra.geekbuying.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.response.TicketHelpItem;

import java.util.List;

public class TicketTopicLastAdapter extends RecyclerBaseAdapter<TicketHelpItem> {

    public TicketTopicLastAdapter(@NonNull Context context, @NonNull List<TicketHelpItem> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, TicketHelpItem info, final int position) {
        if (info == null) {
            return;
        }
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_content);
        ImageView ivSelect = (ImageView) viewHolder.getView(R.id.iv_select);

        // The icon is hidden with GONE for unselected items, so a recycled row that once showed a
        // selected item does not keep the mark.
        if (info.isSelect()) {
            ivSelect.setVisibility(View.VISIBLE);
            ivSelect.setImageResource(R.mipmap.ic_address_state_select);
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        tvName.setText(info.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ticket_topic, parent, false);
        return new ViewHolder(itemView);
    }
}
