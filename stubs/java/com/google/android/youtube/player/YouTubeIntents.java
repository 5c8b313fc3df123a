// Stand-in for the YouTube Android Player API's YouTubeIntents (not served by any Maven registry).
// Called members only: no YouTube app is installed here, so callers take their web fallback.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

    public static String getInstalledYouTubeVersionName(Context context) {
        return null;
    }

    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
        // fullscreen and finishOnEnd are ignored, whereas the API's intent opens the YouTube app.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
