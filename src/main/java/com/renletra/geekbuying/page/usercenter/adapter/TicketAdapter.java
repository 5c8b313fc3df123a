/*
 * Binds support-ticket rows in a RecyclerView from TicketListEntity items held by
 * RecyclerBaseAdapter. onCreateViewHolder inflates one row layout for every view type. convert
 * fills that row with the ticket number, a reformatted creation time, the subject, a status label
 * chosen from the numeric state, and a note icon that appears only when the ticket has unread
 * messages.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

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
import com.renletra.geekbuying.entities.response.TicketListEntity;
import com.renletra.geekbuying.util.DateUtils;

import java.util.List;

public class TicketAdapter extends RecyclerBaseAdapter<TicketListEntity> {

    public TicketAdapter(@NonNull Context context, @NonNull List<TicketListEntity> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ticket_list_layout, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    protected void convert(ViewHolder holder, TicketListEntity entity, int position) {
        // A null entry returns early, so a recycled row keeps whatever text and icon it showed
        // before.
        if (entity == null) return;

        final TextView numberTextView = holder.getView(R.id.tv_ticket_number);
        final TextView timeTextView = holder.getView(R.id.tv_ticket_time);
        final TextView messageTextView = holder.getView(R.id.tv_description);
        final TextView statusTextView = holder.getView(R.id.tv_status);
        final ImageView noteImageView = holder.getView(R.id.iv_note);

        numberTextView.setText(entity.getNumber());
        // The creation time is parsed with an ISO-style pattern ending in a literal Z and shown as
        // day/month/year followed by the time; how an unparseable value is shown is up to
        // DateUtils.convertFormat.
        timeTextView.setText(DateUtils.convertFormat(entity.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy HH:mm:ss"));
        messageTextView.setText(entity.getSubject());

        int formStringId;
        // Only states 1, 2, 4 and 6 have their own label; every other value, such as 0, 3 or 5, is
        // shown as closed.
        switch (entity.getState()) {
            case 1: {
                formStringId = R.string.open;
                break;
            }
            case 2: {
                formStringId = R.string.resolved;
                break;
            }
            case 4: {
                formStringId = R.string.archived;
                break;
            }
            case 6: {
                formStringId = R.string.deleted;
                break;
            }
            default: {
                formStringId = R.string.closed;
                break;
            }
        }
        statusTextView.setText(getContext().getString(formStringId));

        // Any non-zero count, including a negative one, makes the note icon visible. GONE also
        // removes the icon from the row's layout, so it takes no space.
        if (entity.getUnreadCount() == 0) {
            noteImageView.setVisibility(View.GONE);
        } else {
            noteImageView.setVisibility(View.VISIBLE);
        }

    }
}
