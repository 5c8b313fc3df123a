/*
 * Changes the logged-in user's password. The submit button runs submitPasswordChange, which checks
 * the three fields in order; on the first bad field it shows a toast, focuses that field and
 * stops. Otherwise it sends the old and new passwords through a PasswordPresenter that is created
 * on first use. The presenter's callbacks hide the loading; on success the cart count is reset,
 * the cached user data is cleared, and the home screen and then the sign-in screen are opened.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.base.common.util.ToastUtils;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.request.ResetPwdReqEntity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.sign.SignOrRegisterActivity;
import com.renletra.geekbuying.presenter.PasswordPresenter;
import com.renletra.geekbuying.presenter.contract.ResetPasswordView;
import com.renletra.geekbuying.util.NetworkUtils;

public class ResetPasswordActivity extends WhiteBaseActivity implements ResetPasswordView{
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private TextView oldPasswordNotice, newPasswordNotice, confirmNotice;
    private PasswordPresenter passwordPresenter;

    private TextView submitButton;

    @Override
    protected void initViews() {
        setTitle(getResources().getString(R.string.change_password));
        oldPasswordInput = findViewById(R.id.et_old_pwd);
        newPasswordInput = findViewById(R.id.et_new_pwd);
        confirmPasswordInput = findViewById(R.id.et_confirm_pwd);

        // Each field accepts at most 32 characters; with the 8-character minimum below, a valid
        // password is 8 to 32 characters after trimming.
        oldPasswordInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });

        newPasswordInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });
        confirmPasswordInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });


        submitButton = findViewById(R.id.tv_submit);
        oldPasswordNotice = findViewById(R.id.tv_old_pwd_notice);
        newPasswordNotice = findViewById(R.id.tv_new_pwd_notice);
        confirmNotice = findViewById(R.id.tv_confirm_notice);
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }


    /**
     * TAG
     */
    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_modifypassword);
        getLoadLayout().setLayoutState(2);
    }

    private void submitPasswordChange() {
        String oldPwd = oldPasswordInput.getText().toString().trim();
        String newPwd = newPasswordInput.getText().toString().trim();
        String confirmPwd = confirmPasswordInput.getText().toString().trim();
        // Lengths are checked after trim, so eight spaces count as empty; for example, a
        // 7-character entry fails here and focuses the old-password field.
        if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 8) {
            ToastUtils.show(R.string.password_invalid);
            NetworkUtils.requestFocus(oldPasswordInput);
            return;
        }

        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 8) {
            ToastUtils.show(R.string.password_invalid);
            NetworkUtils.requestFocus(newPasswordInput);
            return;
        }
        // The confirmation must equal the trimmed new password exactly.
        if (TextUtils.isEmpty(confirmPwd) || !confirmPwd.equals(newPwd)) {
            ToastUtils.show(R.string.passwords_not_match);
            NetworkUtils.requestFocus(confirmPasswordInput);
            return;
        }
        // The presenter is built on the first submit that passes the checks and is reused for
        // later ones.
        if (passwordPresenter == null) {
            passwordPresenter = new PasswordPresenter(this);
        }
        ResetPwdReqEntity resetPwdReqEntity = new ResetPwdReqEntity();
        resetPwdReqEntity.setOldPassword(oldPwd);
        resetPwdReqEntity.setNewPassword(newPwd);
        showLoading();
        // The loading shown here is hidden in both onPasswordChangeSuccess and
        // onPasswordChangeFailed.
        passwordPresenter.changePassword(oldPwd, newPwd);
    }

    @Override
    public void onPasswordChangeSuccess(BaseJson baseEntity) {
        hideLoading();
        ToastUtils.show(getResources().getString(R.string.successfully_modified));
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        // With no cached user, only the toast shows and the screen stays open.
        if (userData == null) return;

        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null){
            // The cart count is set to 0 and a CartCountEvent is posted before the user data is
            // cleared.
            baseData.setCartNum(0);
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
        userData.clearVal();
        // Home is opened first, then the sign-in screen.
        openActivity(HomeActivity.class,null);
        openActivity(SignOrRegisterActivity.class,null);
    }

    @Override
    public void onPasswordChangeFailed(int code, String msg) {
        // The server's message is shown as is, and the entered fields are kept for another try.
        ToastUtils.show(msg);
        hideLoading();
    }
}
