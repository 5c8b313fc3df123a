// Stand-in for the YouTube Android Player API's YouTubePlayerFragment (not served by any Maven
// registry). A framework fragment whose view is the stand-in YouTubePlayerView; initialize reports
// "not available" through OnInitializedListener.onInitializationFailure.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new YouTubePlayerView(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubeStandIn.fail(this, listener);
    }
}
