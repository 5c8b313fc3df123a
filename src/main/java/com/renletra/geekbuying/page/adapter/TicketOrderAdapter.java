/*
 * Lists orders as checkable rows of item_ticket_order, each with a nested vertical list of its
 * goods, and lets the user pick at most one by tapping a row. The selection flag lives on the
 * TicketOrder objects themselves. selectOrder writes the flag and convert reads it back after the
 * full refresh, while the chosen id is kept for getSelectedOrderId.
 */
package com.renletra.geekbuying.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.response.TicketOrder;

import java.util.List;

public class TicketOrderAdapter extends RecyclerBaseAdapter<TicketOrder> {
    private String selectedOrderId;

    public TicketOrderAdapter(@NonNull Context context, @NonNull List<TicketOrder> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, TicketOrder info, final int position) {
        if (info == null) {
            return;
        }
        CheckBox cbSelect = (CheckBox) viewHolder.getView(R.id.cb_select);
        TextView tvOrderNum = (TextView) viewHolder.getView(R.id.tv_order_num);
        RecyclerView rvOrder = (RecyclerView) viewHolder.getView(R.id.rv_order);

        // Every bind builds a fresh layout manager and TicketOrderGoodsAdapter for this order's
        // items.
        rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        TicketOrderGoodsAdapter ticketOrderGoodsAdapter = new TicketOrderGoodsAdapter(getContext(), info.getItems());
        rvOrder.setAdapter(ticketOrderGoodsAdapter);

        cbSelect.setChecked(info.isSelect());
        tvOrderNum.setText(String.format(getContext().getString(R.string.order_number), info.getOrderId()));
 // The listener is attached to the ll_order row, and the checkbox state is set from isSelect on
 // each bind.
 viewHolder.getView(R.id.ll_order).setOnClickListener(view -> selectOrder(info, view));
    }

    private void selectOrder(TicketOrder info, View view) {
        // Clears the flag on every order in the adapter's data before setting it on the tapped
        // one, then redraws all rows so only that row shows as checked.
        List<TicketOrder> orders = getData();
        for (TicketOrder order : orders) {
            order.setSelect(false);
        }
        info.setSelect(true);
        selectedOrderId = info.getOrderId();
        notifyDataSetChanged();
    }

    public String getSelectedOrderId() {
        // Returns an empty string until some order has been tapped.
        if (selectedOrderId == null) {
            return "";
        }
        return selectedOrderId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ticket_order, parent, false);
        return new ViewHolder(itemView);
    }
}
