/*
 * Maps label codes to localised badge words through a switch over string resources.
 */
package com.renletra.geekbuying.util;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;

/**
 * The badge word for a goods label code. Codes 6 (percentage off) and 30 (app only) are drawn
 * by the lists themselves; 0 and codes without a word give "", and the badge stays hidden.
 */
public class LabelUtil {

    public static String getLabelText(int label) {
        int resId;
        // Codes 1 to 5 each have a resource, so 4 gives the presale word. Any other code, negative
        // ones included, falls to the default.
        switch (label) {
            case 1:
                resId = R.string.label_new;
                break;
            case 2:
                resId = R.string.label_hot;
                break;
            case 3:
                resId = R.string.label_flash;
                break;
            case 4:
                resId = R.string.label_presale;
                break;
            case 5:
                resId = R.string.label_clearance;
                break;
            default:
                return "";
        }
        // The word is read from the application's resources on every call, so it follows the
        // language last set through those resources.
        return GKApplication.getInstance().getString(resId);
    }
}
