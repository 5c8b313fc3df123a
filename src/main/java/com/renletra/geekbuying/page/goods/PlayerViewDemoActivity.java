/*
 * Plays a fixed YouTube video: onCreate sets the layout and initializes the player view with a key
 * from resources and this activity as listener, and on success the video is cued.
 */
package com.renletra.geekbuying.page.goods;

import android.os.Bundle;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.goods.youtobe.BaseYouTubePlayerActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class PlayerViewDemoActivity extends BaseYouTubePlayerActivity {

    /**
     * Looks the view up by id, so it works only after onCreate has set the layout.
     */
    @Override
    protected YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            // cueVideo prepares the video without starting playback; a restored player is left
            // alone so it keeps its previous state.
            if (!wasRestored) player.cueVideo("wKJ9KzGQq0w");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.playerview_demo);
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerView.initialize(getString(R.string.you_key), this);
    }
}
