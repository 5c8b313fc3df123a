/*
 * Wraps the YouTube player fragment for one video. initialize runs in onCreate, and the player is
 * available only after onInitializationSuccess. Before that, and after a failure, player is null.
 * setVideoId and setOnFullscreenListener therefore store their values, and onInitializationSuccess
 * applies them once the player exists.
 */
package com.renletra.geekbuying.page.goods.youtobe;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.renletra.geekbuying.R;

import lib.base.common.util.ToastUtils;

/**
 * The player panel of the reviews page: plays the video id it is given; fullscreen changes go to the
 * listener that the page sets.
 */
public class VideoFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {

    private YouTubePlayer player;
    private String videoId;
    private YouTubePlayer.OnFullscreenListener fullscreenListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initialize(getString(R.string.you_key), this);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // Releases the player before the fragment itself is destroyed.
            player.release();
        }
        super.onDestroy();
    }

    public void setVideoId(String videoId) {
        // A null id, or the same id again, is ignored. cueVideo loads the video without playing
        // it.
        if (videoId != null && !videoId.equals(this.videoId)) {
            this.videoId = videoId;
            if (player != null) {
                player.cueVideo(videoId);
            }
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void setOnFullscreenListener(YouTubePlayer.OnFullscreenListener listener) {
        this.fullscreenListener = listener;
        if (player != null) {
            player.setOnFullscreenListener(listener);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        this.player = player;
        // Turning to landscape switches the player to fullscreen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        player.setOnFullscreenListener(fullscreenListener);
        // A restored player keeps its own video, so only a fresh one is cued with the stored id.
        if (!restored && videoId != null) {
            player.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Later calls become no-ops until a new initialisation succeeds.
        player = null;
        ToastUtils.show(getString(R.string.error_player, result.toString()));
    }
}
