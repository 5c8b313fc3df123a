/*
 * Lets a signed-in user set a new password, given the current one passed in by the caller. The two
 * new-password fields are checked locally (each at least 8 characters after trimming, at most 32
 * typed, and equal) before the presenter's changePassword gets the original and new values. On
 * success the cached cart count is zeroed and broadcast, the cached user data is cleared, and the
 * screen finishes with RESULT_OK; errors are shown as toasts.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.base.common.util.ToastUtils;
import core.shared.mvp.contract.ChangePasswordPresenter;
import core.shared.mvp.contract.ChangePasswordView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.ChangePasswordPresenterImpl;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.util.NetworkUtils;

/**
 * 修改密码的界面
 */

public class ChangePassWordActivity extends WhiteBaseActivity implements ChangePasswordView {
    // 提交修改密码的请求
    private ChangePasswordPresenter presenter;
    // 原始密码
    private String originalPassword;
    // 新密码输入
    private EditText newPwdEdit;
    // 重复新密码
    private EditText rePwdEdit;

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException; the caller
     * receives the result under request code 306, and the current password travels in the
     * "password" extra.
     */
    public static void start(Context context, String pwd) {
        Bundle bundle = new Bundle();
        bundle.putString("password", pwd);
        Intent intent = new Intent(context, ChangePassWordActivity.class);
        intent.putExtras(bundle);
        ((BaseActivity) context).startActivityForResult(intent, 306);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    @Override
    protected void initViews() {
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        // Caps typing at 32 characters in each field; the minimum of 8 is checked only on submit.
        newPwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        rePwdEdit = (EditText) findViewById(R.id.et_re_pwd);
        rePwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
    }

    @Override
    protected void initData() {
        setTitle(R.string.change_password);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Stays null when the intent or its extras are missing, and is then passed to the
                // presenter as null.
                originalPassword = bundle.getString("password");
            }
        }

        new ChangePasswordPresenterImpl(this);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_changepassword);
        getLoadLayout().setLayoutState(2);
    }

    @Override
    public void setPresenter(ChangePasswordPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 更新个人密码新的数据
     */
    @Override
    public void onPasswordChanged(BaseJson json) {
        hideLoading();
        ToastUtils.show(getResources().getString(R.string.successfully_modified));
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        // With no cached user data, the screen shows the success toast but stays open and sets no
        // result.
        if (userData == null) {
            return;
        }
        // 清除购物车应有的数目
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            // The count is zeroed and saved, and a CartCountEvent is posted so every observing
            // screen redraws its badge.
            baseData.setCartNum(0);
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
        // Cleared only after the cart count is reset, then RESULT_OK tells the caller that started
        // this screen through start() that the change succeeded.
        userData.clearVal();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showChangeError(String message) {
        ToastUtils.show(message);
        hideLoading();
    }

    /**
     * 提交密码的数据
     */
    private void submitPassword() {
        // Trimmed before the checks, so "  abc1234 " counts as 7 characters and is rejected, while
        // "abc12345" passes.
        final String newPassword = newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 8) {
            ToastUtils.show(R.string.password_invalid);
            NetworkUtils.requestFocus(newPwdEdit);
            return;
        }
        final String rePassword = rePwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(rePassword) || rePassword.length() < 8) {
            ToastUtils.show(R.string.password_invalid);
            NetworkUtils.requestFocus(rePwdEdit);
            return;
        }
        // Compared after both trims, so trailing spaces in either field do not cause a mismatch.
        if (!newPassword.equals(rePassword)) {
            ToastUtils.show(R.string.passwords_not_match);
            NetworkUtils.requestFocus(rePwdEdit);
            return;
        }
        showLoading();
        presenter.changePassword(originalPassword, newPassword);
    }
}
