/*
 * Builds a dialog from one fixed layout whose title, message, custom content and two buttons are
 * looked up once in the constructor. Each setter fills one part and makes it visible; nothing here
 * hides a part again. show then sizes the window.
 */
package lib.base.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renletra.geekbuying.R;

/**
 * The app's message dialog: optional title, a message or a custom view, and up to two buttons.
 * A button runs its listener (which usually dismisses); a button set with no listener dismisses.
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentLayout;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        // The views can only be found after the content view is set; before that, findViewById
        // returns null.
        super.setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        contentLayout = findViewById(R.id.fl_dialog_content);
        negativeButton = findViewById(R.id.btn_dialog_negative);
        positiveButton = findViewById(R.id.btn_dialog_positive);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /** Shows a custom view in place of the message. */
    public void setView(View view) {
        // Clearing first makes a second call replace the earlier custom view instead of adding a
        // second one beside it.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
    }

    /**
     * Resolves the string resource through the dialog's context, then binds the button the same
     * way the text version does.
     */
    public void setPositiveButton(int textRes, View.OnClickListener listener) {
        bindButton(positiveButton, getContext().getString(textRes), listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
    }

    public void setNegativeButton(int textRes, View.OnClickListener listener) {
        bindButton(negativeButton, getContext().getString(textRes), listener);
    }

    /**
     * Each call replaces the button's click listener. A non-null listener runs instead of the
     * dismiss, so it must dismiss the dialog itself if the dialog should close. A null listener
     * makes the tap only dismiss.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            } else {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The size is set on every show, so the width follows the screen width at that moment, for
        // example after a rotation.
        updateWindow();
    }

    /** Sizes the window to 80% of the screen width. */
    public void updateWindow() {
        Window window = getWindow();
        if (window == null) {
            // A dialog without a window has nothing to size.
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a screen 1080 pixels wide gives (int)(1080 × 0.8f) = 864 pixels; the cast
        // truncates any fraction.
        params.width = (int) (metrics.widthPixels * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
