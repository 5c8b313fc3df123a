/*
 * Edits the user's nickname, which is capped at 20 characters. initData prefills the field from
 * the extra. save() trims the text, rejects an empty name with a toast, shows loading and posts it
 * as "nickname" to the profile URL. On success it updates and re-caches UserData, then finishes
 * with RESULT_OK. On failure it hides the loading and toasts the message, and the screen stays
 * open so the user can retry.
 */
package com.renletra.geekbuying.page.usercenter;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.entities.base.BaseJson;

import java.util.HashMap;
import java.util.Map;

import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Edits the user's name (extra "USERNAME"): saved on the server and in UserData, then handed back
 * as the result's "USERNAME".
 */
public class UserNameActivity extends WhiteBaseActivity {

    private EditText nameInput;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_user_name);
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.user_name);
        hideSearchImage();
        nameInput = findViewById(R.id.et_user_name);
        // The length filter applies to typed and pasted text and also to setText, so a longer
        // prefilled name is cut to 20 characters.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
        String name = getIntent().getStringExtra("USERNAME");
        // A missing or empty extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
        }
    }

    private void save() {
        // Trimming means "   " counts as empty, and surrounding spaces are never sent or stored.
        final String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.user_name_empty);
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("nickname", name);
        AccountApi.post(ApiUrls.UPDATE_PROFILE_URL, params, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                hideLoading();
                UserData userData = GlobalControlHelper.getInstance().getUserData();
                // With no cached UserData only the server is updated, but the result is still
                // returned to the caller.
                if (userData != null) {
                    userData.setUsername(name);
                    userData.saveCacheValue();
                }
                setResult(RESULT_OK, new Intent().putExtra("USERNAME", name));
                finish();
            }

            @Override
            protected void onFailure(String message) {
                hideLoading();
                ToastUtils.show(message);
            }
        });
    }
}
