/*
 * Wraps AccountApi calls for an AccountView. Each request reports its success or failure to the
 * view. destroy() clears the reference that every callback checks first, so a reply that arrives
 * later reaches nothing. Failures of the profile, user-centre and cart-count loads go to
 * onNetworkError with code 0, while a failed verification mail goes to onErrorMessage.
 */
package com.renletra.geekbuying.presenter;

import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.UserInfoEntity;
import com.renletra.geekbuying.entities.common.UsercenterEntity;
import com.renletra.geekbuying.presenter.view.AccountView;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The account tab's loads: the user's profile, the account centre's counts, the cart count, and
 * sending the verification e-mail. Answers that arrive after destroy() are dropped.
 */
public class AccountPresenter {

    private AccountView view;

    public AccountPresenter(AccountView view) {
        this.view = view;
    }

    public void loadUserInfo() {
        AccountApi.get(ApiUrls.USER_INFO_URL, null, new JsonCallback<InfoBaseJson<UserInfoEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<UserInfoEntity> data) {
                if (view != null) {
                    // The payload is passed on as received, even when it is null.
                    view.onUserInfoLoaded(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                failed(message);
            }
        });
    }

    public void loadUserCenterData() {
        AccountApi.get(ApiUrls.USER_CENTER_URL, null, new JsonCallback<InfoBaseJson<UsercenterEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<UsercenterEntity> data) {
                if (view != null) {
                    view.onUserCenterLoaded(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                failed(message);
            }
        });
    }

    public void loadCartCount() {
        AccountApi.get(ApiUrls.CART_COUNT_URL, null, new JsonCallback<InfoBaseJson<Integer>>() {
            @Override
            protected void onSuccess(InfoBaseJson<Integer> data) {
                // A null count is dropped silently, so the view keeps its last count.
                if (view != null && data.getData() != null) {
                    view.onCartCountUpdated(data.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // Behaves the same as failed(), with code 0.
                    view.onNetworkError(0, message);
                }
            }
        });
    }

    public void sendVerifyEmail() {
        // The post is sent with no parameters.
        AccountApi.post(ApiUrls.VERIFY_EMAIL_URL, null, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                if (view != null) {
                    view.onVerifyEmailSent();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onErrorMessage(message);
                }
            }
        });
    }

    private void failed(String message) {
        if (view != null) {
            view.onNetworkError(0, message);
        }
    }

    public void destroy() {
        // After this call, loads still run but report nowhere; the presenter is not meant for
        // reuse.
        view = null;
    }
}
