/*
 * Base for the sign-in screens: it holds the host activity and the selected loginType, and turns
 * Facebook, Twitter and Google results into an OtherLoginEntity passed to onOtherLogin, which
 * subclasses override. For Facebook, a login callback is registered; once the result is forwarded
 * by onActivityResult, a profile request runs and its callback builds the entity. A Google result
 * is recognised in onActivityResult by OtherLoginManager.REQUEST_CODE and decoded there.
 * copyUserInfo merges a server profile into UserData without overwriting stored values with
 * blanks.
 */
package com.renletra.geekbuying.page.sign;

import lib.common.base.log.Logger;
import lib.base.common.util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.facebook.FacebookException;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.entities.common.OtherLoginEntity;
import com.renletra.geekbuying.entities.common.UserInfoEntity;
import com.renletra.geekbuying.otherlogin.FacebookManager;
import com.renletra.geekbuying.otherlogin.FacebookProfile;
import com.renletra.geekbuying.otherlogin.FacebookProfileRequest;
import com.renletra.geekbuying.otherlogin.OtherLoginManager;
import com.renletra.geekbuying.otherlogin.TwitterHelp;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;

public class SignBaseFragment extends BaseFragment {
    /*登入类型  1 email，2 Google，3 Facebook*/
    public int loginType;
    /**
     * This class never assigns it; subclasses such as RegisterFragment set it in onAttach, and
     * every provider flow here reads it.
     */
    protected BaseActivity activity;

    @Override
    protected boolean isLazyEnabled() {
        return false;
    }

    @Override
    protected String createTag() {
        return getFragmentTag();
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // 0 means no layout of its own; subclasses return their real layout id.
        return 0;
    }

    @Override
    public void onEmptyCallback() {

    }

    /**
     * A no-op by default, so provider results are dropped unless a subclass overrides this hook.
     */
    protected void onOtherLogin(OtherLoginEntity entity) {
    }

    /**
     * Requests the email, public_profile and user_birthday permissions and starts login. The
     * callback is installed after login() returns, and the result reaches it later through
     * onActivityResult forwarding to FacebookManager.
     */
    protected void loginWithFacebook() {
        FacebookManager.getInstance().init(activity,
                Arrays.asList("email", "public_profile", "user_birthday"));
        FacebookManager.getInstance().login(this);
        FacebookProfileRequest.ProfileCallback profileCallback =
                new FacebookProfileRequest.ProfileCallback() {
                    @Override
                    public void onProfileLoaded(FacebookProfile profile) {
                        // A null profile is still reported, so the subclass can show its failure
                        // message.
                        if (profile == null) {
                            onOtherLogin(null);
                            return;
                        }
                        OtherLoginEntity entity = new OtherLoginEntity();
                        // The name fills both display name and username; empty profile fields
                        // leave the entity's values unset.
                        if (!TextUtils.isEmpty(profile.getName())) {
                            entity.setDisplayName(profile.getName());
                            entity.setUsername(profile.getName());
                        }
                        if (!TextUtils.isEmpty(profile.getFamilyName())) {
                            entity.setFamilyName(profile.getFamilyName());
                        }
                        if (!TextUtils.isEmpty(profile.getGivenName())) {
                            entity.setGivenName(profile.getGivenName());
                        }
                        if (!TextUtils.isEmpty(profile.getEmail())) {
                            entity.setEmail(profile.getEmail());
                        }
                        if (!TextUtils.isEmpty(profile.getId())) {
                            entity.setProviderKey(profile.getId());
                        }
                        entity.setLoginProvider("facebook");
                        if (profile.getPictureUrl() != null) {
                            entity.setImgUrl(profile.getPictureUrl());
                        }
                        onOtherLogin(entity);
                    }
                };
        FacebookManager.FacebookLoginCallback loginCallback = new
                FacebookManager.FacebookLoginCallback() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult loginResult) {
                        // Only a successful login triggers the profile request; the entity is
                        // built later in profileCallback.
                        FacebookManager.getInstance().executeRequest(
                                new FacebookProfileRequest(profileCallback).createRequest());
                    }

                    @Override
                    public void onCancel() {
                        //取消signin
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtils.show(GKApplication.getInstance().getResources()
                                .getString(R.string.other_login_failed));
                    }
                };

        FacebookManager.getInstance().setLoginCallback(loginCallback);
    }

    /**
     * Merges a server profile into UserData. Id and verified are always overwritten, while the
     * other fields change only when non-empty (sex when non-null), so blanks never erase stored
     * values. A null userData makes this a no-op, but a null userInfoEntity would throw on getId.
     */
    protected void copyUserInfo(UserInfoEntity userInfoEntity, UserData userData) {
        if (userData != null) {
            userData.setId(userInfoEntity.getId());
            if (!TextUtils.isEmpty(userInfoEntity.getEmail())) {
                userData.setEmail(userInfoEntity.getEmail());
            }
            if (!TextUtils.isEmpty(userInfoEntity.getNickname())) {
                userData.setUsername(userInfoEntity.getNickname());
            }
            if (!TextUtils.isEmpty(userInfoEntity.getBirthday())) {
                userData.setBirthday(userInfoEntity.getBirthday());
            }
            if (!TextUtils.isEmpty(userInfoEntity.getFamilyName())) {
                userData.setFamilyname(userInfoEntity.getFamilyName());
            }
            if (!TextUtils.isEmpty(userInfoEntity.getGivenName())) {
                userData.setGivenname(userInfoEntity.getGivenName());
            }
            if (userInfoEntity.getSex() != null) {
                userData.setSex(userInfoEntity.getSex());
            }
            if (!TextUtils.isEmpty(userInfoEntity.getTelephone())) {
                userData.setTelephone(userInfoEntity.getTelephone());
            }
            userData.setVerified(userInfoEntity.isVerified());
            if (!TextUtils.isEmpty(userInfoEntity.getImgUrl())) {
                userData.setImgurl(userInfoEntity.getImgUrl());
            }
        }
    }

    /**
     * Installs the listener before starting login, then copies the Twitter user straight into the
     * entity, including whatever email was returned.
     */
    protected void loginWithTwitter() {
        TwitterHelp.getInstance().setLoginListener(new TwitterHelp.LoginListener() {
            @Override
            public void onSuccess(User user, String email, String token, String tokenSecret) {
                OtherLoginEntity entity = new OtherLoginEntity();
                entity.setEmail(email);
                entity.setProviderKey(user.idStr);
                entity.setDisplayName(user.name);
                entity.setUsername(user.name);
                entity.setImgUrl(user.profileImageUrlHttps);
                entity.setLoginProvider("twitter");
                onOtherLogin(entity);

            }

            @Override
            public void onFailure(TwitterException exception) {
                ToastUtils.show(GKApplication.getInstance().getResources().getString(
                        R.string.other_login_failed));
            }
        });
        TwitterHelp.getInstance().login(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("dev", "requestCode==" + requestCode
                + ",resultCode==" + resultCode + ",data==" + data);
        if (requestCode == OtherLoginManager.REQUEST_CODE) {
            OtherLoginEntity otherLoginEntity = OtherLoginManager.getInstance().handleSignInResult(data);
            if (otherLoginEntity != null) {
                onOtherLogin(otherLoginEntity);
            }
        } else {
            FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
