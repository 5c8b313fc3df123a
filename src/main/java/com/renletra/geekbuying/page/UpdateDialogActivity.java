/*
 * Shows an update prompt as a dialog-style activity. It asks the home presenter for version data
 * and, when a newer build exists that the user has not chosen to ignore, shows its version name
 * and update log; the OK button opens the app market. initViews sizes the content frame, initData
 * creates and starts the presenter, and onVersionLoaded fills the text. Back closes the dialog and
 * clears the activity manager, and onLoadComplete simply finishes.
 */
package com.renletra.geekbuying.page;

import lib.data.util.prefs.PrefsUtil;
import lib.common.app.contract.HomePresenterBase;
import lib.common.app.contract.HomeView;

import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.contract.presenter.HomePresenter;
import com.renletra.geekbuying.entities.response.VersionEntity;
import com.renletra.geekbuying.util.MarketUtils;
import com.renletra.geekbuying.util.NetworkUtils;

public class UpdateDialogActivity extends BaseActivity implements HomeView, View.OnClickListener {

    private FrameLayout contentLayout;
    private TextView contentText;
    private TextView versionNameText;
    /**
     * Assigned only in setPresenter, so presenter.start() in initData needs the HomePresenter just
     * built to have registered itself through that method.
     */
    private HomePresenterBase presenter;

    private VersionEntity latestVersion = null;

    private void showVersionInfo(VersionEntity versionInfo) {
        contentText.setText(versionInfo.getUpdateLog());
        versionNameText.setText(versionInfo.getVersionName());
    }


    @Override
    public void onLoadComplete() {
        finish();
    }

    @Override
    public void onVersionLoaded(VersionEntity entity) {
        hideLoading();
        contentLayout.setVisibility(View.VISIBLE);
        // The frame is shown before the checks, so it appears even with no text. Text is filled
        // only when the server's version beats both the installed one and "ignore_updates"
        // (default 0). With installed 10 and ignored 12, server 11 shows nothing, while server 13
        // shows the log.
        if (entity != null) {
            int versionCode = NetworkUtils.getVersionCode(this);

            if (entity.getVersionCode() > versionCode) {
                int ignoreVersion = PrefsUtil.getInt(GKApplication.getInstance(), "app_setting", "ignore_updates", 0);
                if (entity.getVersionCode() > ignoreVersion) {
                    showVersionInfo(entity);
                }
            }
        }

    }


    private void findContentViews() {
        contentLayout = (FrameLayout) findViewById(R.id.fr_content);
        contentText = (TextView) findViewById(R.id.tv_content);
        versionNameText = (TextView) findViewById(R.id.version_name);
    }

    @Override
    public void setPresenter(HomePresenterBase presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    /**
     * findContentViews must run first, because contentLayout is read right after it.
     */
    @Override
    protected void initViews() {
        findContentViews();
        ViewGroup.LayoutParams viewLp = contentLayout.getLayoutParams();
        DisplayMetrics metric = this.getResources().getDisplayMetrics();

        int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        // The frame takes 70% of the screen width in pixels: a width of 1080 gives 756, and the
        // height follows the content.
        double dp2pxRatio = 0.7;

        viewLp.width = (int) (screenWidth * dp2pxRatio);
        viewLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        contentLayout.setLayoutParams(viewLp);

    }

    @Override
    public void initData() {
        initWindow();
        new HomePresenter(this);
        presenter.start();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.update_dialog_activity);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_ok:
                MarketUtils.openMarket(this);
                break;
            default:
                break;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the down event of the back key is handled here. Instead of returning to the
        // previous screen, it finishes the dialog and then calls clearAll on the activity manager.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            getActivityManager().clearAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public String getTag() {
        return "UpdateDialogActivity";
    }
}
