/*
 * Adapts the shared PasswordPresenter to the change-password screen. An anonymous
 * ResetPasswordView forwards the success body and the error message to the ChangePasswordView, and
 * changePassword() passes straight through. The presenter keeps no state beyond that adapter.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.presenter.PasswordPresenter;
import com.renletra.geekbuying.presenter.contract.ResetPasswordView;

import core.shared.mvp.contract.ChangePasswordPresenter;
import core.shared.mvp.contract.ChangePasswordView;

/**
 * ChangePasswordPresenter over PasswordPresenter's request; hands itself to the view.
 */
public class ChangePasswordPresenterImpl implements ChangePasswordPresenter {

    private final PasswordPresenter password;

    public ChangePasswordPresenterImpl(final ChangePasswordView view) {
        password = new PasswordPresenter(new ResetPasswordView() {
            @Override
            public void onPasswordChangeSuccess(BaseJson baseEntity) {
                view.onPasswordChanged(baseEntity);
            }

            @Override
            public void onPasswordChangeFailed(int code, String msg) {
                // The error code is dropped; only the message reaches the screen.
                view.showChangeError(msg);
            }

            @Override
            public String getTag() {
                // A fixed tag, the same for every instance of this presenter.
                return ChangePasswordPresenterImpl.class.getSimpleName();
            }
        });
        view.setPresenter(this);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        password.changePassword(oldPassword, newPassword);
    }
}
