// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by any Maven
// registry). Called members only: the stand-in players always fail with SERVICE_MISSING, which the
// user can't recover from here.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        // This is fixed to false, although in the YouTube API SERVICE_MISSING counts as
        // user-recoverable.
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("YouTube is not available").create();
    }
}
