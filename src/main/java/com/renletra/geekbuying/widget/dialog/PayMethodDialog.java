/*
 * Builds a bottom sheet from an order's pay methods and turns a tap into one call on the listener.
 * Methods are copied into an offered list, and Google Pay is left out unless the device reports it
 * ready. Each row shows a method's name. A tap closes the sheet and passes the chosen method's id
 * to select, which calls the listener method for that pay-type code.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.response.PaymentMethodEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the pay methods an order can be paid with (the order's methods; Google Pay only
 * when the device is ready for it). A tap closes the dialog and reports the method.
 */
public class PayMethodDialog extends Dialog {

    public interface OnPayMethodSelectedListener {
        void onGooglePaySelected();

        void onPayPalSelected();

        void onApacPaySelected();

        void onDotpaySelected();

        void onOxxoSelected();

        void onIdealSelected();

        void onGiropaySelected();

        void onMxccSelected();

        void onBoletoSelected();

        void onCreditCardSelected();

        void onSofortSelected();

        void onBrccSelected();

        void onIpayLinksSelected();
    }

    public PayMethodDialog(Context context, final OnPayMethodSelectedListener listener,
                           List<PaymentMethodEntity> methods, boolean googlePayReady) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_choice_list);
        setCancelable(true);
        BottomDialogs.stickToBottom(getWindow());
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.select_pay_method);
        findViewById(R.id.tv_dialog_confirm).setVisibility(View.GONE);
        // A null methods list gives an empty sheet rather than an error.
        final List<PaymentMethodEntity> offered = new ArrayList<>();
        if (methods != null) {
            for (PaymentMethodEntity method : methods) {
                // Id 20 is Google Pay in select below; example: ids [1, 20, 9] with googlePayReady
                // false offer [1, 9].
                if (method.getId() != 20 || googlePayReady) {
                    offered.add(method);
                }
            }
        }
        RecyclerView list = findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads offered, so row positions index offered, not the original methods
        // list.
        RecyclerBaseAdapter<PaymentMethodEntity> adapter = new RecyclerBaseAdapter<PaymentMethodEntity>(context, offered) {
            @Override
            protected void convert(ViewHolder holder, PaymentMethodEntity method, int position) {
                holder.setText(R.id.tv_pay_method, method.getName());
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is inflated from its own layout, attached to the parent later by the
                // RecyclerView.
                return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_pay_method, parent, false));
            }
        };
        adapter.setOnItemClickListener((view, position) -> {
            dismiss();
            // The sheet closes before the callback, and closes even when the id has no listener
            // method.
            select(listener, offered.get(position).getId());
        });
        list.setAdapter(adapter);
    }

    /** Pay-type codes as the order's methods carry them (21 is PayPal too). */
    private static void select(OnPayMethodSelectedListener listener, int id) {
        switch (id) {
            case 20: listener.onGooglePaySelected(); break;
            case 1:
            case 21: listener.onPayPalSelected(); break;
            case 13: listener.onApacPaySelected(); break;
            case 22: listener.onDotpaySelected(); break;
            case 15: listener.onOxxoSelected(); break;
            case 25: listener.onIdealSelected(); break;
            case 23: listener.onGiropaySelected(); break;
            case 17: listener.onMxccSelected(); break;
            case 14: listener.onBoletoSelected(); break;
            case 9: listener.onCreditCardSelected(); break;
            case 24: listener.onSofortSelected(); break;
            case 16: listener.onBrccSelected(); break;
            case 12: listener.onIpayLinksSelected(); break;
            // An id not listed, such as 18, gets no callback; the tap only closes the sheet.
            default: break;
        }
    }
}
