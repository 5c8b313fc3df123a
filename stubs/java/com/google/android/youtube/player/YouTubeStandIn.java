// Part of the YouTube Android Player API stand-in (not a class of that API): the one failure path
// that every stand-in provider reports, after the caller's current work (on the main thread).
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

final class YouTubeStandIn {

    private YouTubeStandIn() {
    }

    static void fail(final YouTubePlayer.Provider provider, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(provider, YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }
}
