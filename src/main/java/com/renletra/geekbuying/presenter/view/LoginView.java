/*
 * Callbacks through which RegisterPresenter reports the captcha setting, registration, e-mail
 * sign-in and sign-in through another service; onLoginSuccess is the only one with an empty
 * default.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.base.AuthorBase;
import com.renletra.geekbuying.entities.common.UserInfoEntity;
import com.renletra.geekbuying.entities.response.LoginData;

/**
 * The sign-in and register pages as RegisterPresenter sees them.
 */
public interface LoginView {
    /** Whether the server asks for a reCAPTCHA token with a sign-up. */
    void setCaptchaRequired(Boolean enabled);

    /** The captcha setting could not be loaded (request code 0, the setting's path). */
    void hideCaptcha(int requestCode, String url);

    void onRegisterSuccess(LoginData data);

    /**
     * Registration failures arrive here with code 0 and the server's message, apart from sign-in
     * failures, which go to onRequestError.
     */
    void onRegisterFailed(int resultCode, String message);

    /** E-mail sign-in succeeded. */
    default void onLoginSuccess(LoginData data) {
    }

    /** Signed in through a sign-in service (Google, Facebook, Twitter). */
    void onOtherLoginSuccess(AuthorBase authorBase, UserInfoEntity userInfoEntity);

    /** A sign-in failed (code 0), with the server's message. */
    void onRequestError(int code, String message);

    void onErrorMessage(String msg);
}
