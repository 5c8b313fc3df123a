/*
 * isTouchOutside decides, from screen coordinates, whether a touch misses the focused text field.
 * hideKeyboard then closes the keyboard for a window token.
 */
package com.renletra.geekbuying.util;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when a tap lands outside the text field being edited.
 */
public class KeyboardUtils {

    /** True when the focused view is a text field and the touch falls outside its bounds on screen. */
    public static boolean isTouchOutside(View focused, MotionEvent event) {
        // Only text fields count, so a tap while a button or nothing holds focus never hides the
        // keyboard.
        if (!(focused instanceof EditText)) {
            return false;
        }
        // Both sides use screen coordinates, getLocationOnScreen for the field and getRawX/getRawY
        // for the touch, so scrolling and nested layouts don't skew the test.
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Edges count as inside: a touch exactly on the right or bottom edge returns false.
        return x < location[0] || x > location[0] + focused.getWidth()
                || y < location[1] || y > location[1] + focused.getHeight();
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (windowToken == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open when it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
