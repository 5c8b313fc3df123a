/*
 * Replaces whatever layout the subclass passes to setContentView with a shared player frame and
 * nests the subclass layout inside it, so every player page gets the same toolbar and slots.
 * YouTube initialisation failures are handled here: a recoverable one opens the error dialog, and
 * that dialog's result starts a new initialisation of the subclass's player.
 */
package com.renletra.geekbuying.base.player;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;

import lib.base.common.util.ToastUtils;

/**
 * A page with a YouTube player and a see-through toolbar over its content: back, a centre slot,
 * more, cart (with its count) and share, and a tab bar slot below the toolbar. The subclass's
 * content goes into the state layout (getLoadLayout()).
 */
public abstract class BasePlayerActivity extends BaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Links the recovery dialog to onActivityResult; any other request code leaves the player
     * alone.
     */
    private static final int RECOVERY_REQUEST = 1;

    protected LinearLayout toolbarLayout;
    protected ImageView backIcon;
    protected ImageView moreIcon;
    protected ImageView cartIcon;
    protected ImageView shareIcon;
    private TextView cartCountView;
    private FrameLayout toolbarCenter;
    private FrameLayout tabBar;
    private LoadLayout loadLayout;

    /** The player to initialise again after the user has mended a recoverable error. */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The base layout always becomes the root and the given layout only ever lands inside the
        // LoadLayout; the protected view fields stay null until this runs.
        super.setContentView(R.layout.activity_base_player);
        toolbarLayout = findViewById(R.id.ll_player_toolbar);
        backIcon = findViewById(R.id.iv_back);
        moreIcon = findViewById(R.id.iv_more);
        cartIcon = findViewById(R.id.img_cart_bg);
        shareIcon = findViewById(R.id.iv_share);
        cartCountView = findViewById(R.id.tv_cartCount);
        toolbarCenter = findViewById(R.id.fl_toolbar_center);
        tabBar = findViewById(R.id.fl_tab_bar);
        loadLayout = findViewById(R.id.base_content_layout);
        // Inflated with loadLayout as parent to get its layout params, but attached only by
        // addView, so it is added exactly once.
        loadLayout.addView(getLayoutInflater().inflate(layoutResID, loadLayout, false));
        backIcon.setOnClickListener(v -> finish());
        // The whole cart frame, not just the icon, opens the cart.
        findViewById(R.id.fl_cart).setOnClickListener(v -> openActivity(GoodsCartActivity.class, null));
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public View getTabBarView() {
        return tabBar;
    }

    /** Puts the layout into the tab bar slot and returns it. */
    public View inflateTabLayout(@LayoutRes int layoutId) {
        return inflateInto(tabBar, layoutId);
    }

    /** Puts the layout into the toolbar's centre slot and returns it. */
    public View inflateToolbarCenter(@LayoutRes int layoutId) {
        return inflateInto(toolbarCenter, layoutId);
    }

    private View inflateInto(ViewGroup parent, int layoutId) {
        // Clears the slot first, so calling again swaps the content instead of stacking it.
        parent.removeAllViews();
        View view = LayoutInflater.from(this).inflate(layoutId, parent, false);
        parent.addView(view);
        return view;
    }

    /** The cart badge: hidden at 0, "99+" above 99. */
    public void setCartNum(int count) {
        // Negative counts hide the badge just as 0 does; for example 150 shows "99+" and 7 shows
        // "7".
        cartCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        cartCountView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // The dialog is started for RECOVERY_REQUEST, so its outcome comes back through
            // onActivityResult.
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            ToastUtils.show(getString(R.string.error_player, result.toString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YouTubePlayer.Provider provider = getYouTubePlayerProvider();
        if (requestCode == RECOVERY_REQUEST && provider != null) {
            // Tries again with the key from string resources whatever the result code, so a
            // dismissed dialog still leads to another attempt and, if that fails, another failure
            // callback.
            provider.initialize(getString(R.string.you_key), this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts and stops are forwarded to the LoadLayout in pairs, so each start is matched by a
        // stop.
        loadLayout.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        loadLayout.onActivityStop();
    }
}
