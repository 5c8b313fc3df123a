/*
 * Shows a bottom sheet with three choices and makes sure the listener hears exactly one of them. A
 * choice sets the answered flag, closes the sheet and then calls the listener. Any other close,
 * including back, cancel or an outside tap, is reported through the dismiss listener as cancel.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.renletra.geekbuying.R;

/**
 * Bottom sheet asking where a picture comes from: camera, gallery, or cancel. Backing out or
 * tapping outside counts as cancel, so the listener always hears one answer.
 */
public class AvatarSourceDialog extends Dialog {

    public interface AvatarSourceListener {
        void onTakePhoto();

        void onPickFromGallery();

        void cancel();
    }

    /**
     * Also set by the choice buttons, so the dismiss their own dismiss() triggers does not also
     * report cancel.
     */
    private boolean answered;

    public AvatarSourceDialog(Context context, final AvatarSourceListener listener) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_avatar_source);
        setCancelable(true);
        BottomDialogs.stickToBottom(getWindow());
        findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            answered = true;
            dismiss();
            // The sheet is closed before the listener runs, so a camera or gallery screen opens
            // with no dialog over it.
            listener.onTakePhoto();
        });
        findViewById(R.id.tv_gallery).setOnClickListener(v -> {
            answered = true;
            dismiss();
            listener.onPickFromGallery();
        });
        // Only closes the sheet; the dismiss listener then reports cancel, since no answer was
        // recorded.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setOnDismissListener(d -> {
            if (!answered) {
                answered = true;
                listener.cancel();
            }
        });
    }
}
