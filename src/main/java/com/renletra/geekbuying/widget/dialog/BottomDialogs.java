/*
 * Shared helper that turns a dialog window into a full-width strip anchored to the screen's bottom
 * edge.
 */
package com.renletra.geekbuying.widget.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Places a dialog's window across the bottom of the screen.
 */
final class BottomDialogs {
    private BottomDialogs() {
    }

    static void stickToBottom(Window window) {
        // No window, no change.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Setting the changed attributes back is what makes the window apply them.
        window.setAttributes(params);
    }
}
