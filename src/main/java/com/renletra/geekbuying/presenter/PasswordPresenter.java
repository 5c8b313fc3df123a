/*
 * Posts the old and new password to the change-password endpoint and reports the parsed answer or
 * the failure message to the view. The view is held for the presenter's whole life and is called
 * on every answer.
 */
package com.renletra.geekbuying.presenter;

import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.presenter.contract.ResetPasswordView;

import java.util.HashMap;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Changes the signed-in user's password (the current one and the new one); the server signs the
 * account out.
 */
public class PasswordPresenter {

    private final ResetPasswordView view;

    public PasswordPresenter(ResetPasswordView view) {
        this.view = view;
    }

    public void changePassword(String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        // A null old password is sent as an empty string, so the parameter is always present; the
        // new password is put in as given.
        params.put("oldPassword", oldPassword == null ? "" : oldPassword);
        params.put("newPassword", newPassword);
        AccountApi.post(ApiUrls.CHANGE_PASSWORD_URL, params, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                view.onPasswordChangeSuccess(data);
            }

            @Override
            protected void onFailure(String message) {
                // Every failure is reported with code 0.
                view.onPasswordChangeFailed(0, message);
            }
        });
    }
}
