/*
 * Callbacks ProfilePresenter uses to report saves and avatar uploads. Sex and birthday saves each
 * have their own failure method, but a sex save's success uses the generic onSaveSuccess.
 */
package com.renletra.geekbuying.presenter.contract;

import com.renletra.geekbuying.entities.base.BaseJson;

/**
 * The profile screen as ProfilePresenter sees it; failures carry code 0 and the server's message.
 */
public interface ProfileView {
    void onSaveSuccess(BaseJson baseEntity);

    void onBirthdaySaveSuccess(BaseJson baseEntity);

    void onSexUpdateFailed(int code, String msg);

    void onBirthdayUpdateFailed(int code, String msg);

    /** The uploaded avatar's path. */
    void onAvatarUploaded(String avatar);

    void onAvatarUploadFailed();

    String getTag();
}
