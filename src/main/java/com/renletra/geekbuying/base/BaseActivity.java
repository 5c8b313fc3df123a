/*
 * Base for the app's screens. Each screen adds itself to the application's shared ActivityStack
 * when created, removes itself when destroyed, and gets a Firebase Analytics handle. It also
 * offers a PageHelper made on first use, a network check and focus clearing.
 */
package com.renletra.geekbuying.base;

import lib.core.common.util.FocusUtils;
import com.renletra.geekbuying.util.NetworkUtils;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.renletra.common.view.activity.TTBaseActivity;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.app.ActivityStack;
import com.renletra.geekbuying.base.helper.PageHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class BaseActivity extends TTBaseActivity {

    private ActivityStack appManager;
    /**
     * getClass() runs on the real instance, so this is the concrete subclass's name.
     */
    protected String tag = getClass().getSimpleName();
    private PageHelper helper;
    public FirebaseAnalytics analytics;
    private boolean flagE3 = true;

    @Override
    protected int getStatusBarMode() {
        return 0;
    }

    private void initTracking() {
        // Depends on GKApplication.onCreate having set the instance first.
        appManager = GKApplication.getInstance().getAppManager();
        appManager.addActivity(this);
        analytics = FirebaseAnalytics.getInstance(this);
    }

    public ActivityStack getAppManager() {
        return appManager;
    }

    public boolean isNetworkAvailable()  {
        return NetworkUtils.isNetworkAvailable(this);
    }

    protected void setFlagE3(boolean flagE3) {
        this.flagE3 = flagE3;
    }

    public void startHelper() {
        // The helper is made once and reused, so later calls restart the same one.
        if (helper == null) {
            helper = new PageHelper(this);
        }
        helper.start();
    }

    public String getTag() {
        return tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTracking();
    }

    @Override
    protected void onDestroy() {
        // appManager is set only in onCreate, so this relies on onCreate having run.
        appManager.removeActivity(this);
        super.onDestroy();
    }

    public void stopHelper() {
        // Stopping before any start does nothing.
        if (helper == null) return;
        helper.stop();
    }

    public void removeFocus(@NonNull View view) {
        FocusUtils.clearFocus(view);
    }
}
