/*
 * Results come back through ChangePasswordView, as the server's reply or an error message.
 */
package core.shared.mvp.contract;

/**
 * Changes the password from the one the screen was given to a new one.
 */
public interface ChangePasswordPresenter {
    void changePassword(String oldPassword, String newPassword);
}
