/*
 * Callbacks for the outcome of a password change; the success callback receives the server's
 * parsed answer unchanged.
 */
package com.renletra.geekbuying.presenter.contract;

import com.renletra.geekbuying.entities.base.BaseJson;

/**
 * The change-password screen as PasswordPresenter sees it.
 */
public interface ResetPasswordView {
    void onPasswordChangeSuccess(BaseJson baseEntity);

    /** The change failed (code 0), with the server's message. */
    void onPasswordChangeFailed(int code, String msg);

    String getTag();
}
