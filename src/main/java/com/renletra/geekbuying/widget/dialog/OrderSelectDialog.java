/*
 * Bottom sheet of the user's orders for picking the one a ticket refers to. The adapter tracks
 * which order is checked, and the confirm button reads its id. With an id present the dialog
 * closes, then the listener gets the id. With no id the tap does nothing and the dialog stays
 * open.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.response.TicketOrder;
import com.renletra.geekbuying.page.adapter.TicketOrderAdapter;

import java.util.List;

/**
 * Bottom list of the user's orders to attach to a ticket; the confirm button passes the checked
 * order's id and closes (it does nothing until an order is checked).
 */
public class OrderSelectDialog extends Dialog {

    public interface OrderSelectListener {
        void onOrderSelected(String orderId);
    }

    public OrderSelectDialog(Context context, final OrderSelectListener listener, List<TicketOrder> orders) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_choice_list);
        setCancelable(true);
        BottomDialogs.stickToBottom(getWindow());
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.select_order);
        RecyclerView list = findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        final TicketOrderAdapter adapter = new TicketOrderAdapter(context, orders);
        list.setAdapter(adapter);
        // Unlike the other choice lists, the confirm button is used here, since checking a row
        // does not report anything by itself.
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
            String orderId = adapter.getSelectedOrderId();
            // Null or empty counts as nothing checked.
            if (!TextUtils.isEmpty(orderId)) {
                // Closed before the listener runs, so the listener acts with the sheet gone.
                dismiss();
                listener.onOrderSelected(orderId);
            }
        });
    }
}
