/*
 * Callbacks an account screen implements to receive user info, user-center data, the cart count
 * and the sent verification e-mail. It keeps separate channels for user-facing errors, background
 * failures and coded errors.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.common.UserInfoEntity;
import com.renletra.geekbuying.entities.common.UsercenterEntity;

/**
 * The account tab as AccountPresenter sees it.
 */
public interface AccountView {
    void onUserInfoLoaded(UserInfoEntity entity);

    /** Show the tab again from the saved user. */
    void onRefresh();

    void onVerifyEmailSent();

    void onUserCenterLoaded(UsercenterEntity entity);

    void onCartCountUpdated(int count);

    /** A request the user made failed, with the message to show. */
    void onErrorMessage(String msg);

    /** A background load failed. */
    void onNetworkError(int errorCode, String msg);

    void onCodeError(int code, String resp);
}
