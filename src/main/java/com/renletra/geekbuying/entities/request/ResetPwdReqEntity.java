/*
 * Carries the old and new password of a change request; it has setters only, so the values go in
 * but cannot be read back through this class.
 */
package com.renletra.geekbuying.entities.request;

/**
 * The change-password request.
 */
public class ResetPwdReqEntity {
    private String oldPassword;
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
