/*
 * Wraps the account API calls for sign-up and sign-in, and each call reports to one LoginView.
 * Every callback checks the view first, so it never calls a cleared view. Call loadCaptchaConfig
 * before register, so the caller knows whether to add a captchaToken.
 */
package com.renletra.geekbuying.presenter;

import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.OtherLoginEntity;
import com.renletra.geekbuying.entities.response.LoginData;
import com.renletra.geekbuying.presenter.view.LoginView;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Sign-up and sign-in against the shop server: e-mail register and sign-in, sign-in with a
 * sign-in service's user, and whether sign-up needs a captcha. Answers after detach() are dropped.
 */
public class RegisterPresenter {

    private LoginView view;

    public RegisterPresenter(LoginView view) {
        this.view = view;
    }

    public void loadCaptchaConfig() {
        AccountApi.get(ApiUrls.CAPTCHA_CONFIG_URL, null, new JsonCallback<InfoBaseJson<Boolean>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Boolean> data) {
                if (view != null) {
                    // Boolean.TRUE.equals treats missing or null data as false, so a captcha is
                    // required only when the server says true.
                    view.setCaptchaRequired(Boolean.TRUE.equals(data.getData()));
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // The error message is dropped; the view gets request code 0 and the setting's
                    // path instead.
                    view.hideCaptcha(0, ApiUrls.CAPTCHA_CONFIG_URL);
                }
            }
        });
    }

    /** Parameters email, password, nickname and, when a captcha was asked for, captchaToken. */
    public void register(Map<String, String> params) {
        // The caller's map is posted unchanged, and on success the view gets the LoginData
        // unwrapped from the envelope.
        AccountApi.post(ApiUrls.REGISTER_URL, params, new JsonCallback<InfoBaseJson<LoginData>>() {
            @Override
            protected void onSuccess(InfoBaseJson<LoginData> data) {
                if (view != null) {
                    view.onRegisterSuccess(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onRegisterFailed(0, message);
                }
            }
        });
    }

    public void login(String email, String password) {
        // Only email and password are sent; sign-in has no captcha parameter.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        AccountApi.post(ApiUrls.LOGIN_URL, params, new JsonCallback<InfoBaseJson<LoginData>>() {
            @Override
            protected void onSuccess(InfoBaseJson<LoginData> data) {
                if (view != null) {
                    view.onLoginSuccess(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // E-mail sign-in and sign-in through another service both report failures
                    // through onRequestError with code 0.
                    view.onRequestError(0, message);
                }
            }
        });
    }

    public void otherLogin(OtherLoginEntity entity) {
        // The entity is posted as a JSON body, not as form parameters; on success the view
        // receives the token info and the user separately, both read from the answer's data.
        AccountApi.postJson(ApiUrls.OTHER_LOGIN_URL, entity, new JsonCallback<InfoBaseJson<LoginData>>() {
            @Override
            protected void onSuccess(InfoBaseJson<LoginData> data) {
                if (view != null) {
                    view.onOtherLoginSuccess(data.getData().getTokenInfo(), data.getData().getUser());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onRequestError(0, message);
                }
            }
        });
    }

    public void detach() {
        // Only the reference is cleared; requests already sent still complete, and their callbacks
        // return without effect.
        view = null;
    }
}
