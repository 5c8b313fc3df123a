/*
 * Turns a tap on one of four rows into a card type number, closes the dialog and passes the number
 * to the listener.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.renletra.geekbuying.R;

/** Asks which kind of card pays: 0 Visa credit, 1 Mastercard credit, 2 Visa debit, 3 Mastercard debit. */
public class CardTypeDialog extends Dialog {

    public interface CardTypeSelectListener {
        void onCardTypeSelected(int type);
    }

    /**
     * The array index is the type code reported, so reordering this array changes which code each
     * row sends.
     */
    private static final int[] ROWS = {R.id.tv_visa_credit, R.id.tv_master_credit, R.id.tv_visa_debit, R.id.tv_master_debit};

    private final CardTypeSelectListener listener;

    public CardTypeDialog(Context context, CardTypeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_type);
        for (int i = 0; i < ROWS.length; i++) {
            // A copy for the lambda: tapping the third row, tv_visa_debit, reports 2.
            final int type = i;
            findViewById(ROWS[i]).setOnClickListener(v -> {
                // Dismissed first, so the listener acts with the dialog already closed.
                dismiss();
                listener.onCardTypeSelected(type);
            });
        }
    }
}
