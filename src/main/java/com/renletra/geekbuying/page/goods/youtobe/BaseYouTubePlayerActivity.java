/*
 * Gives subclasses the handling of YouTube player start-up failures. A recoverable failure opens
 * the library's error dialog under RECOVERY_REQUEST. When that dialog returns, onActivityResult
 * initialises the subclass's player again. Other failures only show a toast with the result.
 */
package com.renletra.geekbuying.page.goods.youtobe;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.renletra.geekbuying.R;

import lib.base.common.util.ToastUtils;

/**
 * A screen that shows one YouTube player: a failure to start the player is shown (a dialog when the
 * user can mend it, after which the player is initialised again; a toast otherwise).
 */
public abstract class BaseYouTubePlayerActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_REQUEST = 1;

    /**
     * The provider to initialise again after the recovery dialog.
     */
    protected abstract YouTubePlayer.Provider getPlayerView();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            ToastUtils.show(getString(R.string.error_player, result.toString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Initialises again whatever the result code is, so a dismissed dialog also leads to
        // another attempt.
        if (requestCode == RECOVERY_REQUEST) {
            getPlayerView().initialize(getString(R.string.you_key), this);
        }
    }
}
