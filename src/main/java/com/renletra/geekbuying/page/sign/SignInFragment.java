/*
 * Signs the user in with e-mail and password or through an external login, both sent through a
 * RegisterPresenter that reports back through the LoginView callbacks. A click either checks the
 * fields or records loginType and starts the external flow, and onOtherLogin passes the external
 * result to the presenter. Both success callbacks end in signedIn, which clears caches, writes the
 * token and user into the shared UserData, marks the app as logged in, closes the host with
 * RESULT_OK and posts a LoginChangedEvent.
 */
package com.renletra.geekbuying.page.sign;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.AppEvents;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.entities.base.AuthorBase;
import com.renletra.geekbuying.entities.common.OtherLoginEntity;
import com.renletra.geekbuying.entities.common.UserInfoEntity;
import com.renletra.geekbuying.entities.response.LoginData;
import com.renletra.geekbuying.otherlogin.OtherLoginManager;
import com.renletra.geekbuying.presenter.RegisterPresenter;
import com.renletra.geekbuying.presenter.view.LoginView;
import com.renletra.geekbuying.util.CacheCleaner;
import com.renletra.geekbuying.util.EmailUtils;
import com.renletra.geekbuying.util.EventTracker;

import java.util.Date;

import lib.base.common.util.ToastUtils;
import lib.data.util.prefs.PrefsUtil;

/**
 * Sign-in page: e-mail and password, or a sign-in service (Google, Facebook, Twitter). On success
 * the token and the user are saved in UserData and the host ends with RESULT_OK.
 */
public class SignInFragment extends SignBaseFragment implements LoginView, View.OnClickListener {

    private EditText emailInput;
    private EditText passwordInput;
    private RegisterPresenter presenter;
    /**
     * Set only by the e-mail button; onLoginSuccess stores it as the remembered address for the
     * next visit.
     */
    private String email;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected boolean isLazyEnabled() {
        // Binds the views, puts the last remembered e-mail (an empty string if none) into the
        // field and creates the presenter that onClick uses.
        emailInput = findView(R.id.et_login_email);
        passwordInput = findView(R.id.et_login_pwd);
        emailInput.setText(PrefsUtil.getString(GKApplication.getInstance(), "app_cach", "email", ""));
        findView(R.id.tv_sign_in).setOnClickListener(this);
        findView(R.id.btn_google_sign).setOnClickListener(this);
        findView(R.id.btn_facebook_sign).setOnClickListener(this);
        findView(R.id.btn_twitter_sign).setOnClickListener(this);
        presenter = new RegisterPresenter(this);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in:
                email = emailInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // The e-mail is checked before the password, so with both wrong only the e-mail
                // message shows; nothing is sent until both pass.
                if (TextUtils.isEmpty(email) || !EmailUtils.isValidEmail(email)) {
                    ToastUtils.show(R.string.email_invalid);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(R.string.password_invalid);
                    return;
                }
                showLoading();
                presenter.login(email, password);
                break;
            case R.id.btn_google_sign:
                // 2, 3 and 4 are kept in loginType and stored as the login type once the external
                // login succeeds; the e-mail path stores 1.
                loginType = 2;
                OtherLoginManager.getInstance().init(activity);
                OtherLoginManager.getInstance().signIn(this);
                break;
            case R.id.btn_facebook_sign:
                loginType = 3;
                loginWithFacebook();
                break;
            case R.id.btn_twitter_sign:
                loginType = 4;
                loginWithTwitter();
                break;
        }
    }

    @Override
    protected void onOtherLogin(OtherLoginEntity entity) {
        // With a null result the loading indicator is never shown, so nothing has to be dismissed.
        if (entity == null) {
            ToastUtils.show(R.string.other_login_failed);
            return;
        }
        showLoading();
        presenter.otherLogin(entity);
    }

    @Override
    public void onLoginSuccess(LoginData data) {
        // Empty when the success did not follow the e-mail button, and then the remembered address
        // is left as it was.
        if (!TextUtils.isEmpty(email)) {
            PrefsUtil.putString(GKApplication.getInstance(), "app_cach", "email", email);
        }
        signedIn(data.getTokenInfo(), data.getUser(), 1);
    }

    @Override
    public void onOtherLoginSuccess(AuthorBase authorBase, UserInfoEntity userInfoEntity) {
        signedIn(authorBase, userInfoEntity, loginType);
    }

    private void signedIn(AuthorBase token, UserInfoEntity user, int type) {
        dismissLoading();
        EventTracker.invalidate("load_control", "account_info");
        EventTracker.invalidate("load_control", "user_info");
        // Caches and the two tracked loads are cleared before the new account's data is written.
        CacheCleaner.clean();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        // Token fields are written only when a token came back; update_time is set to the sign-in
        // moment in epoch milliseconds, next to expires_in.
        if (token != null) {
            userData.setUpdate_time(new Date().getTime());
            userData.setAuthorization(token.getAccess_token());
            userData.setRefresh_token(token.getRefresh_token());
            userData.setExpires_in(token.getExpires_in());
            userData.setToken_type(token.getToken_type());
        }
        if (user != null) {
            copyUserInfo(user, userData);
        }
        // The login type is written even without a token or user, and saveCacheValue then stores
        // everything set above at once.
        userData.setLoginType(type);
        userData.saveCacheValue();
        GKApplication.getInstance().loginFlag = 0;
        GKApplication.getInstance().isGuest = false;
        // finish does not stop this method, so the event below is still posted while the host is
        // closing.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        EventBus.getInstance().post(new AppEvents.LoginChangedEvent(true));
    }

    @Override
    public void onRequestError(int code, String message) {
        dismissLoading();
        ToastUtils.show(message);
    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Left empty: this page only calls login and otherLogin on the presenter, so the captcha and
     * register callbacks do nothing here.
     */
    @Override
    public void setCaptchaRequired(Boolean enabled) {
    }

    @Override
    public void hideCaptcha(int requestCode, String url) {
    }

    @Override
    public void onRegisterSuccess(LoginData data) {
    }

    @Override
    public void onRegisterFailed(int resultCode, String message) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if the views were never set up.
        if (presenter != null) {
            presenter.detach();
        }
        OtherLoginManager.getInstance().release();
    }
}
