/*
 * Runs the email sign-up screen and also hands off to Google and Facebook sign-in. bindViews wires
 * the inputs, the agreement links and the buttons, then asks RegisterPresenter for the captcha
 * setting, which comes back through setCaptchaRequired. A register tap either runs reCAPTCHA
 * through CaptchaHelper first, with the token arriving in onCaptchaToken, or goes straight to
 * attemptRegister. That method validates the input, and doRegister sends the parameter map to the
 * presenter. On success the tokens and profile go into the shared UserData, the session is
 * persisted and reported to Branch and analytics, the activity finishes with RESULT_OK, and a
 * LoginChangedEvent is posted.
 */
package com.renletra.geekbuying.page.sign;

import lib.data.util.prefs.PrefsUtil;
import lib.base.common.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.presenter.RegisterPresenter;
import com.renletra.geekbuying.presenter.view.LoginView;
import com.renletra.geekbuying.util.BranchTracker;
import com.renletra.geekbuying.util.CacheCleaner;
import com.renletra.geekbuying.util.CaptchaHelper;
import com.renletra.geekbuying.util.EmailUtils;
import com.renletra.geekbuying.util.EventTracker;

import io.branch.referral.Branch;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the presenter's LoginView and as the reCAPTCHA callback, so results from both flows
 * land on this one fragment.
 */
public class RegisterFragment extends SignBaseFragment implements View.OnClickListener,
        LoginView, CaptchaHelper.CaptchaCallback {
    private static final String TAG = RegisterFragment.class.getSimpleName();

    private EditText emailInput;
    private EditText passwordInput;
    private CheckBox passwordVisibilityCheckBox;
    private TextView termsText;
    private CheckBox termsCheckBox;
    private TextView registerButton;
    private Button googleButton;
    private Button facebookButton;

    /**
     * Set by setCaptchaRequired and cleared by hideCaptcha; while true, register taps go through
     * reCAPTCHA and doRegister adds the captchaToken parameter.
     */
    private boolean captchaRequired;
    /**
     * Counts onRegisterFailed calls for the fragment's lifetime; nothing in this class resets it.
     */
    private int failedAttempts = 0;
    /**
     * Created lazily in several places, because register, third-party sign-in and view binding can
     * each be the first to need it.
     */
    public RegisterPresenter presenter;
    /**
     * Last validated credentials; onRegisterSuccess reads email after the request returns, to
     * cache it and to use as a fallback profile email.
     */
    private String email, password;
    /**
     * Holds whatever token the last successful reCAPTCHA produced; doRegister sends it unchanged.
     */
    private String captchaToken;
    /**
     * Bound in bindViews, but every visibility change in this class sets it to GONE.
     */
    private LinearLayout captchaLayout;
    private ImageView captchaImage;
    private EditText captchaInput;

    /**
     * Builds the agreement sentence with two ranges that are underlined, blue and clickable, each
     * opening BrowseActivity on a help page. The offsets are fixed character positions, so any
     * wording change to R.string.terms_conditions must keep them lined up, and setSpan throws
     * IndexOutOfBoundsException if the string is shorter than a range's end.
     */
    private SpannableString createAgreementText() {
        SpannableString stringBuilder = new SpannableString(getResources().getString(R.string.terms_conditions));
        // Character ranges of the two links inside R.string.terms_conditions
        final int termsBeginIndex = 22;
        final int termsLength = 13;

        // The terms range runs from index 22 up to 35, exclusive.
        stringBuilder.setSpan(new UnderlineSpan(), termsBeginIndex, termsBeginIndex + termsLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click only fires because bindViews gives termsText a LinkMovementMethod.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowseActivity.startBrowse(activity, getResources().getString(R.string.terms_of_use)
                        , "https://m.shop.example/" + "Help/TermsofUse", false);
            }
        }, termsBeginIndex, termsBeginIndex + termsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(
                        getColorCompat(R.color.blue_157efb, null)), termsBeginIndex, termsBeginIndex + termsLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Starts two characters after the terms range ends: 22 + 13 + 2 = 37, so the privacy range
        // covers 37 up to 51, exclusive.
        final int privacyBeginIndex = termsBeginIndex + termsLength + 2;
        final int privacyLength = 14;

        stringBuilder.setSpan(new UnderlineSpan(), privacyBeginIndex, privacyBeginIndex + privacyLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowseActivity.startBrowse(activity, getResources().getString(R.string.privacy_policy)
                        , "https://m.shop.example/" + "Help/PrivacyPolicy", false);
            }
        }, privacyBeginIndex, privacyBeginIndex + privacyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(
                        getColorCompat(R.color.blue_157efb, null)), privacyBeginIndex, privacyBeginIndex + privacyLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringBuilder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void onOtherLogin(OtherLoginEntity entity) {
        // SignBaseFragment passes null when the provider profile could not be loaded;
        // onRequestError also dismisses any loading indicator.
        if (entity == null) {
            onRequestError(0, getResources().getString(R.string.other_login_failed));
            return;
        }
        // The loading indicator is shown only when the presenter is created here; an existing
        // presenter goes straight to otherLogin.
        if (presenter == null) {
            showLoading();
            presenter = new RegisterPresenter(this);
        }
        presenter.otherLogin(entity);
    }

    @Override
    protected boolean isLazyEnabled() {
        // View binding runs as a side effect of this query, so the view fields stay null until
        // BaseFragment calls it; it returns true where SignBaseFragment returns false.
        bindViews();
        return true;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    private void bindViews() {
        emailInput = (EditText) findView(R.id.et_register_email);
        passwordInput = (EditText) findView(R.id.et_register_pwd);
        // Input is capped at 32 characters while attemptRegister requires at least 8 after
        // trimming, so accepted passwords fall in that range.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        termsText = (TextView) findView(R.id.tv_register_terms);
        termsText.setText(createAgreementText());
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsCheckBox = (CheckBox) findView(R.id.cb_terms);
        registerButton = (TextView) findView(R.id.tv_register);
        facebookButton = (Button) findView(R.id.btn_facebook_sign);
        googleButton = (Button) findView(R.id.btn_google_sign);
        passwordVisibilityCheckBox = (CheckBox) findView(R.id.iv_eye);
        registerButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        captchaInput = (EditText) findView(R.id.et_captcha);
        captchaLayout = (LinearLayout) findView(R.id.ll_captcha);
        captchaImage = (ImageView) findView(R.id.iv_captcha);
        captchaImage.setOnClickListener(this);

        // The presenter must exist before loadCaptchaConfig, and its reply touches captchaLayout,
        // which is why the captcha views are bound above this point.
        if (presenter == null) {
            presenter = new RegisterPresenter(this);
        }
        presenter.loadCaptchaConfig();
        passwordVisibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                passwordInput.setTransformationMethod(isChecked ?
                        HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Moves the cursor back to the end after the transformation method changes.
                passwordInput.setSelection(passwordInput.getText().toString().length());

            }
        });
        // The register button's enabled state follows the terms checkbox; until the box is first
        // toggled, the layout decides the initial state.
        termsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onTermsCheckedChanged(buttonView, isChecked));

    }

    private void onTermsCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        registerButton.setEnabled(isChecked);
    }


    /**
     * Reads and trims both fields and stops with a toast at the first invalid one. For example, "
     * abcd1234 " trims to 8 characters and passes. The values are kept in fields so
     * onRegisterSuccess can use the email.
     */
    private void attemptRegister() {
        email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !EmailUtils.isValidEmail(email)) {
            ToastUtils.show(R.string.email_invalid);
            return;
        }
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 8) {
            ToastUtils.show(R.string.password_invalid);
            return;
        }

        doRegister(email, password);
    }

    /**
     * Turns validated credentials into the form map for RegisterPresenter.register and shows
     * loading until a success or failure callback dismisses it.
     */
    private void doRegister(String email, String password) {
        if (presenter == null) {
            presenter = new RegisterPresenter(this);
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        if (!TextUtils.isEmpty(email)) {
            // The nickname is the text before the first '@', so name@host gives "name".
            String name = email.substring(0, email.indexOf("@"));
            // A local part of 21 or more characters is cut to its first 19; one of exactly 20 is
            // kept whole.
            params.put("nickname", name.length() > 20 ? name.substring(0, 19) : name);
        }
        if (captchaRequired) {
            // Sends the token stored by the most recent onCaptchaToken or registerWithEmail
            // callback.
            params.put("captchaToken", captchaToken);
        }
        presenter.register(params);
    }

    @Override
    public void setCaptchaRequired(Boolean enabled) {
        if (enabled) {
            captchaRequired = true;
            captchaLayout.setVisibility(View.GONE);//取消谷歌验证
        } else {
            captchaRequired = false;
            captchaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRegisterSuccess(LoginData data) {
        EventTracker.invalidate("load_control", "account_info");
        CacheCleaner.clean();
        EventTracker.invalidate("load_control", "user_info");
        dismissLoading();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null) {
            AuthorBase authorBase = data.getTokenInfo();
            // Token fields are replaced only when the response carries a non-empty access token;
            // otherwise the stored session values remain.
            if (authorBase != null && !TextUtils.isEmpty(authorBase.getAccess_token())) {
                GKApplication.getInstance().loginFlag = 0;
                userData.setUpdate_time(new Date().getTime());
                userData.setAuthorization(authorBase.getAccess_token());
                userData.setRefresh_token(authorBase.getRefresh_token());
                userData.setExpires_in(authorBase.getExpires_in());
                userData.setToken_type(authorBase.getToken_type());
            }
            if (!TextUtils.isEmpty(email)) {
                PrefsUtil.putString(GKApplication.getInstance(), "app_cach", "email", email);
            }
            UserInfoEntity userInfoEntity = data.getUser();
            // Prefers the server's profile; without one, only the typed email is recorded.
            if (userInfoEntity != null) {
                copyUserInfo(userInfoEntity, userData);
            } else {
                userData.setEmail(email);
            }
            // 1 marks email sign-in, following the codes listed on SignBaseFragment.loginType.
            userData.setLoginType(1);
            // Must run after every setter above so the persisted copy includes them.
            userData.saveCacheValue();
            // Uses the id written by copyUserInfo, or the id UserData already held when the
            // response had no user.
            Branch.getInstance().setIdentity(String.valueOf(userData.getId()));
            Bundle bundle = new Bundle();
            bundle.putString("Register", "success");
            activity.analytics.logEvent("Register", bundle);
            GKApplication.getInstance().isGuest = false;
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            EventBus.getInstance().post(new AppEvents.LoginChangedEvent(true));
            BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION.getName());
        }

    }

    @Override
    public void onOtherLoginSuccess(AuthorBase authorBase, UserInfoEntity userInfoEntity) {
        dismissLoading();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (authorBase != null && !TextUtils.isEmpty(authorBase.getAccess_token())) {
            userData.setUpdate_time(new Date().getTime());
            userData.setAuthorization(authorBase.getAccess_token());
            userData.setRefresh_token(authorBase.getRefresh_token());
            userData.setExpires_in(authorBase.getExpires_in());
            userData.setToken_type(authorBase.getToken_type());
        }
        if (userInfoEntity != null) {
            UserInfoEntity copy = new UserInfoEntity();
            copy.setId(userInfoEntity.getId());
            copy.setEmail(userInfoEntity.getEmail());
            copy.setNickname(userInfoEntity.getNickname());
            copy.setBirthday(userInfoEntity.getBirthday());
            copy.setImgUrl(userInfoEntity.getImgUrl());
            copy.setTelephone(userInfoEntity.getTelephone());
            copy.setVerified(userInfoEntity.isVerified());
            copy.setFamilyName(userInfoEntity.getFamilyName());
            copy.setGivenName(userInfoEntity.getGivenName());
            // Sex is copied only when non-null, so otherwise the fresh entity keeps its default.
            if (userInfoEntity.getSex() != null) {
                copy.setSex(userInfoEntity.getSex());
            }
            copyUserInfo(copy, userData);
        }
        userData.setLoginType(loginType);
        userData.saveCacheValue();
        Branch.getInstance().setIdentity(String.valueOf(userData.getId()));
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        EventBus.getInstance().post(new AppEvents.LoginChangedEvent(true));
    }

    @Override
    public void onRegisterFailed(int resultCode, String message) {
        failedAttempts++;
        dismissLoading();
        ToastUtils.show(message);
        boolean captchaRequired = this.captchaRequired;
        if (failedAttempts >= 3 && captchaRequired) {
            // after three failures, reload the captcha setting
            presenter.loadCaptchaConfig();
        }
        Bundle bundle = new Bundle();
        bundle.putString("Register", "failure");
        activity.analytics.logEvent("Register", bundle);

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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assigned here, before lazy binding, because click handlers, span clicks and success
        // handlers all use activity.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter and releases the OtherLoginManager singleton that the Google
        // button initialises with this activity.
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        OtherLoginManager.getInstance().release();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onEmptyCallback() {
    }

    @Override
    public void onCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
        attemptRegister();
    }

    @Override
    public void hideCaptcha(int requestCode, String url) {
        captchaRequired = false;
        captchaLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_facebook_sign:
                loginType = 3;
                loginWithFacebook();
                break;
            case R.id.btn_google_sign:
                loginType = 2;

                OtherLoginManager.getInstance().init(activity);
                OtherLoginManager.getInstance().signIn(this);
                break;
            case R.id.tv_register:
                if (captchaRequired) {
                    // Google Play services reports 0 (ConnectionResult.SUCCESS) when it is
                    // available. Otherwise a tip is shown and nothing is submitted, and the return
                    // keeps the tap from reaching attemptRegister while a captcha is pending or
                    // impossible.
                    if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext()) == 0) {
                        CaptchaHelper.verify(activity, this);
                    } else {
                        ToastUtils.show(R.string.google_recaptcha_tip);
                    }
                    return;

                }
                attemptRegister();
                break;
        }
    }

    /* Validates the credentials and registers, running reCAPTCHA first when it is required. */
    public void registerWithEmail(final String email, final String password) {
        if (TextUtils.isEmpty(email) || !EmailUtils.isValidEmail(email)) {
            ToastUtils.show(R.string.email_invalid);
            return;
        }
        if (TextUtils.isEmpty(password) || password.length() < 8) {
            ToastUtils.show(R.string.password_invalid);

            return;
        }
        // Stored before reCAPTCHA so the callback and onRegisterSuccess can read them; unlike
        // attemptRegister, these arguments are not trimmed.
        this.email = email;
        this.password = password;
        if (captchaRequired) {
            if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext()) == 0) {
                CaptchaHelper.verify(activity, new CaptchaHelper.CaptchaCallback() {
                    @Override
                    public void onCaptchaToken(String captchaToken) {
                        RegisterFragment.this.captchaToken = captchaToken;
                        // Calls doRegister directly with the stored values instead of
                        // onCaptchaToken, which would re-read the input fields.
                        doRegister(RegisterFragment.this.email, RegisterFragment.this.password);
                    }

                    // Captcha errors on this path are dropped without a toast, whereas the
                    // fragment's own onErrorMessage shows one.
                    @Override
                    public void onErrorMessage(String msg) {
                    }
                });
            } else {
                ToastUtils.show(R.string.google_recaptcha_tip);
            }
            return;

        }
        doRegister(email, password);
    }


}
