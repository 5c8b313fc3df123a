/*
 * Base activity: onCreate tints the status bar unless a subclass turned that off or picked another
 * mode, then runs the setup hooks. It also owns one lazily made progress dialog, which onDestroy
 * hides, and shortcuts for starting activities with extras and for reading resources.
 */
package com.renletra.common.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.ActivityStack;

/**
 * Base of every screen. onCreate runs the hooks in this order: initContentView, initViews,
 * initListeners, initData, initPage.
 */
public abstract class TTBaseActivity extends AppCompatActivity {

    /**
     * getClass gives the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * True by default and read only once, in onCreate.
     */
    private boolean tintStatusBar = true;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the flag and the mode must allow it; setStatusBarColor needs API 21 or later.
        if (tintStatusBar && getStatusBarMode() == 0) {
            getWindow().setStatusBarColor(getResColor(R.color.status_bar));
        }
        // The hooks run in this order every time the activity is created, including when a
        // configuration change recreates it.
        initContentView();
        initViews();
        initListeners();
        initData();
        initPage();
    }

    /** Sets the content view. */
    protected void initContentView() {
    }

    /** Finds the views. */
    protected void initViews() {
    }

    /** Sets the listeners. */
    protected void initListeners() {
    }

    /** Loads the data. */
    protected void initData() {
    }

    /** Starts the page, after the data hook. */
    protected void initPage() {
    }

    /** 0 colours the status bar with R.color.status_bar; any other mode leaves the theme's. */
    protected int getStatusBarMode() {
        return 0;
    }

    /** Style 2 is the light toolbar (dark icons, the layout's title colour). */
    protected int getToolbarStyle() {
        return 0;
    }

    /** Called before super.onCreate: false leaves the status bar as the theme draws it. */
    public void configureStatusBar(boolean tint) {
        tintStatusBar = tint;
    }

    /** For dialog-styled screens: a tap outside the window does not close it. */
    protected void initWindow() {
        setFinishOnTouchOutside(false);
    }

    public void showLoading() {
        // Nothing is shown while the activity is finishing, when its window may be going away.
        if (isFinishing()) {
            return;
        }
        // One dialog per activity, made on first use with a bare ProgressBar and reused
        // afterwards.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        // Repeated calls do not stack dialogs, so one hideLoading closes it however many times
        // showLoading ran.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void openActivity(Class<? extends Activity> cls, Bundle extras) {
        startActivity(intentFor(cls, extras));
    }

    public void openActivityForResult(Class<? extends Activity> cls, Bundle extras, int requestCode) {
        startActivityForResult(intentFor(cls, extras), requestCode);
    }

    /**
     * Null extras leave the intent without extras; otherwise putExtras copies the bundle's
     * entries.
     */
    private Intent intentFor(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public String getResString(@StringRes int id) {
        return getString(id);
    }

    public String getResString(@StringRes int id, Object... formatArgs) {
        return getString(id, formatArgs);
    }

    public int getResColor(@ColorRes int id) {
        return ContextCompat.getColor(this, id);
    }

    public Drawable getDrawableById(@DrawableRes int id) {
        return ContextCompat.getDrawable(this, id);
    }

    public ActivityStack getActivityManager() {
        return ActivityStack.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, before the window goes, keeps the dialog from outliving the activity.
        hideLoading();
        super.onDestroy();
    }
}
