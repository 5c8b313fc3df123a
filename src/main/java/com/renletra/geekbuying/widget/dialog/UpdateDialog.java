/*
 * Prompts to update from a VersionEntity, building its views and click handling in onCreate, so
 * only the activity and version are needed before show. The forceUpdate value decides both whether
 * the dialog can be closed and what each button does.
 */
package com.renletra.geekbuying.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.entities.response.VersionEntity;
import com.renletra.geekbuying.util.MarketUtils;

import lib.data.util.prefs.PrefsUtil;

/**
 * The update prompt: OK opens the market. A required update (forceUpdate 1) stays open and its
 * cancel closes the screen; otherwise cancel records the version as ignored
 * (app_setting/ignore_updates), so it is not offered again.
 */
public class UpdateDialog extends Dialog {

    private final Activity activity;
    private final VersionEntity version;

    public UpdateDialog(Activity activity, VersionEntity version) {
        super(activity);
        this.activity = activity;
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // Only the value 1 counts as required; any other value makes the update optional.
        boolean required = version.getForceUpdate() == 1;
        // While the update is required, the back key cannot close the dialog.
        setCancelable(!required);
        ((TextView) findViewById(R.id.version_name)).setText(version.getVersionName());
        ((TextView) findViewById(R.id.tv_content)).setText(version.getUpdateLog());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // A required prompt stays on screen after the market opens, so it is still there when
            // the user comes back.
            if (!required) {
                dismiss();
            }
            MarketUtils.openMarket(activity);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (required) {
                activity.finish();
            } else {
                PrefsUtil.putInt(GKApplication.getInstance(), "app_setting", "ignore_updates", version.getVersionCode());
            }
        });
    }
}
