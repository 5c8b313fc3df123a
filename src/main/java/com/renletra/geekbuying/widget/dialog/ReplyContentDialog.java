/*
 * Full-width dialog pinned to the bottom of the screen for typing a reply of at most 200
 * characters, with a live counter. A text watcher cuts longer input and updates the counter. The
 * submit view passes the text to the listener only when it is not empty, and show() asks for the
 * soft keyboard after a delay. resetContent lets a caller reuse the dialog with a new hint,
 * optionally clearing the text.
 */
package com.renletra.geekbuying.widget.dialog;

import lib.base.common.util.ToastUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renletra.geekbuying.R;

public class ReplyContentDialog extends Dialog {
    private EditText contentEdit;
    private TextView countView;
    OnSubmitListener listener;
    private Context context;
    private TextView submitView;

    public ReplyContentDialog(Context context, String promptText, OnSubmitListener listener) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.listener = listener;

        setContentView(R.layout.dialog_reply_content);
        setCancelable(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);
        submitView = findViewById(R.id.tv_submit);
        countView = findViewById(R.id.tv_num);
        contentEdit = findViewById(R.id.et_content);
        contentEdit.setHint(promptText);
        contentEdit.requestFocus();
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuilder stringBuilder = new StringBuilder(s);
                // The counter value is the length capped at 200. Example: pasting up to 205
                // characters gives index 200, deletes characters 200 to 204 and calls setText.
                // That fires this method again with 200 characters, so the counter ends at
                // 200/200.
                int index = stringBuilder.length() > 200 ? 200 : stringBuilder.length();
                if (stringBuilder.length() > 200) {
                    stringBuilder.delete(200, stringBuilder.length());
                    contentEdit.setText(stringBuilder.toString());
                }
                countView.setText(index + "/200");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        submitView.setOnClickListener(v -> onSubmitClick(v));
    }
    private void onSubmitClick(View v) {
        String result = contentEdit.getText().toString();
        // Empty input shows a toast and stops; otherwise the text goes to the listener if one is
        // set. This method does not dismiss the dialog.
        if(TextUtils.isEmpty(result)){
            ToastUtils.show(R.string.answers_content);
            return;
        }
        if(listener != null){
            listener.onSubmit(result);
        }
    }
    public interface OnSubmitListener {
        void onSubmit(String remark);
    }

    public void resetContent(String promptText,boolean isTruncate) {
        if(isTruncate){
            // With isTruncate false the typed text is kept and only the hint changes.
            contentEdit.setText("");
        }
        contentEdit.setHint(promptText);
    }

    @Override
    public void show() {
        super.show();
        // The no-argument Handler posts to the calling thread's looper, so the keyboard request
        // runs 300 ms after the dialog is shown, not inside show itself.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdit, 0);
            }
        }, 300);
    }
}
