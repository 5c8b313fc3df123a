/*
 * Callbacks for the change-password screen: the server's reply on success, or an error message to
 * show.
 */
package core.shared.mvp.contract;

import com.renletra.geekbuying.entities.base.BaseJson;

/**
 * The change-password screen that is given the current password (ChangePassWordActivity).
 */
public interface ChangePasswordView {
    void setPresenter(ChangePasswordPresenter presenter);

    void onPasswordChanged(BaseJson json);

    void showChangeError(String message);
}
