/*
 * Static wrapper over View.clearFocus. Passing a null view throws.
 */
package lib.core.common.util;

import android.view.View;

/**
 * Takes the input focus away from a view.
 */
public class FocusUtils {

    public static void clearFocus(View view) {
        view.clearFocus();
    }
}
