/*
 * Sends profile changes and the avatar file to the account API, and routes each answer to its own
 * pair of view callbacks. updateGender and updateBirthday post to the same profile endpoint with
 * whatever map the caller built, so each call must carry all three fields. The two differ only in
 * which success and failure callbacks fire. The context passed to the constructor is not kept.
 */
package com.renletra.geekbuying.presenter;

import android.content.Context;

import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.request.FormFileEntity;
import com.renletra.geekbuying.presenter.contract.ProfileView;

import java.util.List;
import java.util.Map;

import lib.core.app.constant.ApiUrls;
import lib.shop.app.net.api.AccountApi;
import lib.shop.app.net.callback.JsonCallback;

/**
 * Saves the profile's fields (nickname, sex, birthday) and uploads the avatar.
 */
public class ProfilePresenter {

    private final ProfileView view;

    public ProfilePresenter(Context context, ProfileView view) {
        this.view = view;
    }

    /** Parameters sex (0 male, 1 female) and the user's nickname and birthday. */
    public void updateGender(Map<String, String> params) {
        AccountApi.post(ApiUrls.UPDATE_PROFILE_URL, params, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                // Sex saves report success through the generic onSaveSuccess, but their failures
                // go to a sex-specific callback with code 0.
                view.onSaveSuccess(data);
            }

            @Override
            protected void onFailure(String message) {
                view.onSexUpdateFailed(0, message);
            }
        });
    }

    /** Parameters birthday (yyyy-MM-dd) and the user's nickname and sex. */
    public void updateBirthday(Map<String, String> params) {
        AccountApi.post(ApiUrls.UPDATE_PROFILE_URL, params, new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson data) {
                view.onBirthdaySaveSuccess(data);
            }

            @Override
            protected void onFailure(String message) {
                view.onBirthdayUpdateFailed(0, message);
            }
        });
    }

    public void uploadAvatar(List<FormFileEntity> files) {
        // On success the view gets only the data string inside the answer; a failure reaches the
        // view with no message or code.
        AccountApi.upload(ApiUrls.UPLOAD_AVATAR_URL, files, new JsonCallback<InfoBaseJson<String>>() {
            @Override
            protected void onSuccess(InfoBaseJson<String> data) {
                view.onAvatarUploaded(data.getData());
            }

            @Override
            protected void onFailure(String message) {
                view.onAvatarUploadFailed();
            }
        });
    }
}
