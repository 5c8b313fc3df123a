package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.renletra.geekbuying.R;

/** Tells where a card's security code (CVV) is printed; OK closes it. */
public class CvvNoteDialog extends Dialog {

    public CvvNoteDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cvv_note);
        findViewById(R.id.btn_cvv_ok).setOnClickListener(v -> dismiss());
    }
}
