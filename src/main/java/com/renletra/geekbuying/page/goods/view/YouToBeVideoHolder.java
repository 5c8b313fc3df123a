/*
 * Keeps the player view found by id youtube_view in the page layout. It is null if that layout has
 * no such id.
 */
package com.renletra.geekbuying.page.goods.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.renletra.geekbuying.R;

/**
 * A banner page that shows a YouTube player (layout banner_youtobe_video).
 */
public class YouToBeVideoHolder extends RecyclerView.ViewHolder {

    public YouTubePlayerView playerView;

    public YouToBeVideoHolder(View view) {
        super(view);
        playerView = view.findViewById(R.id.youtube_view);
    }
}
