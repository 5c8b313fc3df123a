/*
 * Edits three string settings kept in one preference file. The fields start from the stored
 * values, falling back to the ApiUrls constants, and saving writes all three back and closes the
 * screen.
 */
package com.renletra.geekbuying.page.usercenter;

import android.widget.EditText;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;

import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.data.util.prefs.PrefsUtil;

/**
 * Developer centre (offered by Settings in develop mode): the app key, secret and server host
 * stored in the preferences "app_config_share" (key, secret, host_site), which the application
 * reads when it starts.
 */
public class DevelopCenterActivity extends WhiteBaseActivity {

    private static final String FILE = "app_config_share";

    private EditText keyInput, secretInput, hostInput;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_develop_center);
        // Nothing is loaded, so the content is shown at once.
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.develop_center);
        hideSearchImage();
        keyInput = findViewById(R.id.et_key);
        secretInput = findViewById(R.id.et_secret);
        hostInput = findViewById(R.id.et_host);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
        keyInput.setText(PrefsUtil.getString(this, FILE, "key", ApiUrls.key));
        secretInput.setText(PrefsUtil.getString(this, FILE, "secret", ApiUrls.secret));
        hostInput.setText(PrefsUtil.getString(this, FILE, "host_site", ApiUrls.host));
    }

    private void save() {
        // All three values are written every time, trimmed; a cleared field is saved as an empty
        // string.
        PrefsUtil.putString(this, FILE, "key", keyInput.getText().toString().trim());
        PrefsUtil.putString(this, FILE, "secret", secretInput.getText().toString().trim());
        PrefsUtil.putString(this, FILE, "host_site", hostInput.getText().toString().trim());
        ToastUtils.show(R.string.develop_saved);
        // The screen closes right after saving; nothing in this screen applies the new values to
        // the running app.
        finish();
    }
}
