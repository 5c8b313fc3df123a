/*
 * Account tab that shows either login and register entries or the signed-in user's name, avatar
 * and order, wishlist, coupon, history and message counts, and opens the matching screens on tap.
 * An AccountPresenter is built with this fragment as its AccountView. The AccountView callbacks
 * here write its results into the shared UserData and BaseData from GlobalControlHelper and into
 * the views. EventTracker entries under "load_control" record whether user info and account info
 * are still valid, and GKApplication holds the verify-email and last-login flags across screens.
 * onAttach must run before bindViews because view setup, dialogs and image loading use the stored
 * context, and updateView runs on every resume to drive the refresh.
 */
package com.renletra.geekbuying.page.home.fragment;

import lib.data.util.prefs.PrefsUtil;
import lib.base.common.dialog.CommonDialog;
import lib.core.app.constant.ApiUrls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.foundation.nc.Event;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.AppEvents;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.Country;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.UserInfoEntity;
import com.renletra.geekbuying.entities.common.UsercenterEntity;
import com.renletra.geekbuying.otherlogin.FacebookManager;
import com.renletra.geekbuying.otherlogin.OtherLoginManager;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.customer.CustomerServiceActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.msgcenter.MessageCenterActivity;
import com.renletra.geekbuying.page.msgcenter.MessageCenterHelper;
import com.renletra.geekbuying.page.qa.MyQestionsAnswersActivity;
import com.renletra.geekbuying.page.sign.SignOrRegisterActivity;
import com.renletra.geekbuying.page.usercenter.BrowsingHistoryActivity;
import com.renletra.geekbuying.page.usercenter.CouponsListActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.page.usercenter.ProfileActivity;
import com.renletra.geekbuying.page.usercenter.SettingActivity;
import com.renletra.geekbuying.page.usercenter.WishListActivity;
import com.renletra.geekbuying.presenter.AccountPresenter;
import com.renletra.geekbuying.presenter.view.AccountView;
import com.renletra.geekbuying.util.CacheCleaner;
import com.renletra.geekbuying.util.EmailMaskUtils;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.GuideView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

public class AccountFragment extends BaseFragment implements View.OnClickListener, AccountView {
    /**
     * Saved in onAttach and used for dialogs, image loading, intents and network checks.
     */
    private Context context3;
    private AccountPresenter presenter;
    /**
     * The same host as context3, cast to BaseActivity in onAttach and passed to
     * OrderListActivity.start.
     */
    private BaseActivity activity;
    /**
     * Created on the first sign-out tap and reused afterwards; its button listeners are set again
     * each time it is shown.
     */
    private CommonDialog confirmDialog;

    /**
     * Returned from getLogTag.
     */
    private static final String TAG3 = AccountFragment.class.getSimpleName();

    /**汇号history*/
    private TextView historyCountView;

    private TextView signOutView;
    private LinearLayout emailLayout;

    private TextView unpaidCountView;
    private TextView couponsCountView;
    private TextView wishlistCountView;
    private TextView messagesView;
    private ImageView avatarView;
    private LinearLayout usernameLayout;
    private TextView userNameView;
    private LinearLayout loginRegisterLayout;
    private TextView countryView;
    private TextView pendingCountView;
    private TextView canceledCountView;
    private TextView shippedCountView;
    private TextView processingCountView;

    /**
     * Created in bindViews from the attached context; used here to log the sign-out event.
     */
    protected FirebaseAnalytics analytics;

    private ImageView settingIcon;

    /**
     * Hint bubble pointing at the setting icon: built in bindViews, shown by setUserVisibleHint,
     * and hidden in onStop or when dismissed.
     */
    private GuideView guideView;

    /**标记，是否需要重新加载数据
     * true表示必须加载，不受缓存影响，但是以后 EventTracker 缓存有效的话，就不再需要强制加载*/
    private boolean needsRefresh = true;

    /**
     * Does the one-time setup. It binds views, creates the presenter if there is none, paints the
     * cached login state and subscribes to message count events, then returns true.
     */
    @Override
    protected boolean isLazyEnabled() {
        bindViews();
        if (presenter == null){
            presenter = new AccountPresenter(this);
        }
        updateLoggedInView();
        // The observer is keyed to this fragment and removed in onDestroyView. The count comes
        // from BaseData, not from the event: 150 shows "99+", 7 shows "7", and a negative count or
        // missing BaseData hides the badge.
        EventBus.getInstance().addObserver(this, MessageCenterHelper.MessageCountEvent.class, new Event.Callback<MessageCenterHelper.MessageCountEvent, AccountFragment>() {
            @Override
            public void onEvent(MessageCenterHelper.MessageCountEvent event, AccountFragment eventHandler) {
                if (!GlobalControlHelper.getInstance().getUserData().isLogin()){
                    messagesView.setVisibility(View.GONE);
                    return;
                }
                BaseData data = GlobalControlHelper.getInstance().getBaseData();
                if (data != null && data.getMsgNum() >= 0) {
                    messagesView.setVisibility(View.VISIBLE);
                    int s = data.getMsgNum();
                    messagesView.setText(s > 99 ? "99+"  : "" + s);
                } else {
                    messagesView.setVisibility(View.GONE);
                }
            }
        });
        return true;
    }


    /**
     * Login type 1 shows the username as it is. Other types show only the part before "@" when
     * there is one, cut to 19 characters if it is longer than 20: a 25-character part shows its
     * first 19, and a 20-character part shows in full.
     */
    private void updateUsername(UserData data) {
        if (data == null) {
            return;
        }
        if (data.getLoginType() != 1){
            if (data.getUsername().contains("@")){
                String name = data.getUsername().substring(0,data.getUsername().indexOf("@"));
                if (name.length() > 20){
                    userNameView.setText(name.substring(0,19));
                }else{
                    userNameView.setText(name);
                }
                // Writes the shortened name back into UserData, so a later saveCacheValue stores
                // it and the next call finds no "@" and shows it unchanged.
                data.setUsername(userNameView.getText().toString());
            }else{
                userNameView.setText(data.getUsername());
            }
        }else{
            userNameView.setText(data.getUsername());
        }
    }

    /**
     * Paints the cached login state without loading anything. Login type 0 or no UserData shows
     * the login and register block. Otherwise the same username rules as updateUsername apply,
     * falling back to the email's part before "@" when the username is empty, but the name is not
     * written back.
     */
    private void updateLoggedInView() {

        UserData userData = GlobalControlHelper.getInstance().getUserData();

        if (userData == null || userData.getLoginType() == 0) {
            loginRegisterLayout.setVisibility(View.VISIBLE);
            usernameLayout.setVisibility(View.GONE);
            return;
        }

        signOutView.setVisibility(View.VISIBLE);
        usernameLayout.setVisibility(View.VISIBLE);
        loginRegisterLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(userData.getUsername())) {
            if (userData.getLoginType() != 1){
                if (userData.getUsername().contains("@")){
                    String name = userData.getUsername().substring(0,userData.getUsername().indexOf("@"));
                    if (name.length() > 20){
                        userNameView.setText(name.substring(0,19));
                    }else{
                        userNameView.setText(name);
                    }
                }else{
                    userNameView.setText(userData.getUsername());
                }
            }else{
                userNameView.setText(userData.getUsername());
            }
        }
        else if (!TextUtils.isEmpty(userData.getEmail())) {
            String name = userData.getEmail().substring(0,userData.getEmail().indexOf("@"));
            if (name.length() > 20){
                userNameView.setText(name.substring(0,19));
            }else{
                userNameView.setText(name);
            }
        }
    }

    /**
     * Uses the same visibility split as updateLoggedInView, but for a logged-in user it also asks
     * the presenter for user-center data on every call, and for user info only when the cache or
     * needsRefresh calls for it.
     */
    private void refreshLoginState() {
        UserData userData = GlobalControlHelper.getInstance().getUserData();

        if (userData == null || userData.getLoginType() == 0) {
            loginRegisterLayout.setVisibility(View.VISIBLE);
            usernameLayout.setVisibility(View.GONE);
            return;
        }

        signOutView.setVisibility(View.VISIBLE);
        usernameLayout.setVisibility(View.VISIBLE);
        loginRegisterLayout.setVisibility(View.GONE);

        presenter.loadUserCenterData();
        // The "user_info" expiry check is given the "user_info_special" flag that
        // onVerifyEmailSent sets. needsRefresh forces one load after the fragment is created,
        // whatever the cache says.
        boolean needsreload = EventTracker.isExpired("load_control", "user_info", EventTracker.getBoolean("load_control", "user_info_special"));
        if (needsreload || needsRefresh) {
            presenter.loadUserInfo();
            needsRefresh = false;
        }

        // The avatar loads from the cached URL now; onUserInfoLoaded loads it again if the server
        // returns a URL.
        if (!TextUtils.isEmpty(userData.getImgurl())) {
            ImageLoader2.getInstance().loadImage(context3, ImageUrlUtils.formatUrl(userData.getImgurl()),
                    avatarView, R.mipmap.icon_img_failed, R.mipmap.icon_avatar);
        }
        if (!TextUtils.isEmpty(userData.getUsername())) {
            updateUsername(userData);
        } else if (!TextUtils.isEmpty(userData.getEmail())) {
            String name = userData.getEmail().substring(0,userData.getEmail().indexOf("@"));
            if (name.length() > 20){
                userNameView.setText(name.substring(0,19));
            }else{
                userNameView.setText(name);
            }
        }

    }

    /**
     * Merges fresh user info into the shared UserData. The id and verified state are taken
     * whenever both entity and UserData exist; other fields are taken only when non-empty or
     * non-null, so blank server values keep the cached ones. It then updates the email prompt,
     * avatar and name, saves the cache and marks "user_info" valid.
     */
    @Override
    public void onUserInfoLoaded(UserInfoEntity entity) {
        if (entity == null) {
            return;
        }
        final UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData == null) {
            return;
        }

        userData.setId(entity.getId());

        if (!TextUtils.isEmpty(entity.getEmail())) {
            userData.setEmail(entity.getEmail());
        }
        if (!TextUtils.isEmpty(entity.getNickname())) {
            userData.setUsername(entity.getNickname());
        }
        if (!TextUtils.isEmpty(entity.getBirthday())) {
            userData.setBirthday(entity.getBirthday());
        }
        if (!TextUtils.isEmpty(entity.getFamilyName())) {
            userData.setFamilyname(entity.getFamilyName());
        }
        if (!TextUtils.isEmpty(entity.getGivenName())) {
            userData.setGivenname(entity.getGivenName());
        }
        if (!TextUtils.isEmpty(entity.getImgUrl())) {
            userData.setImgurl(entity.getImgUrl());
        }

        if (entity.getSex() != null) {
            userData.setSex(entity.getSex());
        }
        if (!TextUtils.isEmpty(entity.getTelephone())) {
            userData.setTelephone(entity.getTelephone());
        }
        userData.setVerified(entity.isVerified());

        // The verify-email prompt stays hidden once the account is verified, or once a
        // verification email was sent earlier in this app process, since GKApplication holds that
        // flag.
        emailLayout.setVisibility(entity.isVerified() || GKApplication.getInstance().verifyEmailSent ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(entity.getImgUrl())) {
            userData.setImgurl(entity.getImgUrl());
            ImageLoader2.getInstance().loadImage(context3, ImageUrlUtils.formatUrl(userData.getImgurl()),
                    avatarView, R.mipmap.icon_img_failed, R.mipmap.icon_avatar);
        }
        updateUsername(userData);
        // Saving happens after updateUsername, so the cache stores the shortened username.
        GlobalControlHelper.getInstance().getUserData().saveCacheValue();
        // 信息数据缓存设置有效
        if (EventTracker.getBoolean("load_control", "user_info_special") && EventTracker.isValid("load_control", "user_info")){
            // 不需要有效期
        }else {
            // When the entry is not both special and valid, the special flag is cleared and the
            // entry is marked valid, so the next expiry check in refreshLoginState runs with the
            // flag false. A special and valid entry set by onVerifyEmailSent is left as it is.
            EventTracker.putBoolean("load_control", "user_info_special", false);
            EventTracker.markValid("load_control", "user_info");
        }
    }

    @Override
    public void onRefresh() {
        // Runs the same updateView as onResume.
        updateView();
    }

    /**
     * Called after the verification email is sent. It sets the app-wide flag so updateView and
     * onUserInfoLoaded keep the prompt hidden, shows the masked address in a dialog, and marks
     * "user_info" valid with the special flag set.
     */
    @Override
    public void onVerifyEmailSent() {
        GKApplication.getInstance().verifyEmailSent = true;
        emailLayout.setVisibility(View.GONE);
        dismissLoading();
        // 验证邮件数据缓存设置有效
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null){
            // The email is masked with the arguments 3 and 3 before being formatted into the
            // send_verify_email string.
            String str = EmailMaskUtils.mask(userData.getEmail(),3,3);
            showMessageDialog(String.format(context3.getResources().getString(R.string.send_verify_email),str));
        }

        EventTracker.putBoolean("load_control", "user_info_special",true);
        EventTracker.markValid("load_control", "user_info");
    }

    /**
     * Order counts show only when above zero: 0 hides the badge and 3 shows "3". Wishlist and
     * coupon counts show from zero up, and a negative value leaves their visibility as it was.
     * Afterwards "account_info" is marked valid.
     */
    @Override
    public void onUserCenterLoaded(UsercenterEntity entity) {
        dismissLoading();
        if (entity == null) {
            return;
        }
        unpaidCountView.setVisibility(entity.getUnPaidCount() > 0 ? View.VISIBLE : View.GONE);
        unpaidCountView.setText("" + entity.getUnPaidCount());

        pendingCountView.setVisibility(entity.getPendingCount() > 0 ? View.VISIBLE : View.GONE);
        pendingCountView.setText("" + entity.getPendingCount());

        processingCountView.setVisibility(entity.getPaidCount() > 0 ? View.VISIBLE : View.GONE);
        processingCountView.setText("" + entity.getPaidCount());

        shippedCountView.setVisibility(entity.getShippedCount() > 0 ? View.VISIBLE : View.GONE);
        shippedCountView.setText("" + entity.getShippedCount());

        canceledCountView.setVisibility(entity.getCanceledCount() > 0 ? View.VISIBLE : View.GONE);
        canceledCountView.setText("" + entity.getCanceledCount());

        if (entity.getWishlistCount() >= 0) {
            wishlistCountView.setVisibility(View.VISIBLE);
            wishlistCountView.setText("" + entity.getWishlistCount());
        }
        if (entity.getCouponCount() >= 0) {
            couponsCountView.setVisibility(View.VISIBLE);
            couponsCountView.setText("" + entity.getCouponCount());
        }

        // 用户中心数据缓存设置有效
        EventTracker.markValid("load_control", "account_info");
    }

    /**
     * Stores the new cart count in BaseData, persists it and posts CartCountEvent so observers can
     * refresh the cart badge.
     */
    @Override
    public void onCartCountUpdated(int count) {
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            baseData.setCartNum(count);
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
    }

    /**
     * Counts the rows of the local browse_history table and shows the number. The count query
     * yields one row, and the cursor is closed after reading it.
     */
    public void updateHistoryCount(){
        String sql = " select count(1) from browse_history";
        Cursor c = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        if (c.moveToFirst()){
            Long count = c.getLong(0);
            if (count >= 0){
                historyCountView.setText(String.valueOf(count));
            }
        }
        c.close();
    }



    @Override
    public void onErrorMessage(String msg) {
        dismissLoading();
        showMessageDialog(msg);
    }

    /**
     * Network errors only clear the loading state; no message is shown.
     */
    @Override
    public void onNetworkError(int errorCode, String msg) {
        dismissLoading();
    }

    @Override
    public void onCodeError(int code, String resp) {

    }

    /**
     * Logs out locally. It invalidates both cached entries, clears caches, logs SIGN_OUT to
     * Firebase, and zeroes and announces the cart count. It then resets every badge and the avatar
     * to the logged-out look, and finally ends the third-party session and clears UserData.
     */
    private void signOut() {
        /*清除用户信息，用户中心数据缓存设置无效*/
        EventTracker.invalidate("load_control", "user_info");
        EventTracker.invalidate("load_control", "account_info");

        // -------- 清理缓存信息
        CacheCleaner.clean();

        Bundle b=new Bundle();
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, "SIGN_OUT");
        analytics.logEvent("SIGN_OUT", b);

        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            baseData.setCartNum(0);
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }

        usernameLayout.setVisibility(View.GONE);
        loginRegisterLayout.setVisibility(View.VISIBLE);

        processingCountView.setVisibility(View.GONE);
        pendingCountView.setVisibility(View.GONE);
        canceledCountView.setVisibility(View.GONE);
        unpaidCountView.setVisibility(View.GONE);
        shippedCountView.setVisibility(View.GONE);
        wishlistCountView.setVisibility(View.GONE);
        couponsCountView.setVisibility(View.GONE);
        messagesView.setVisibility(View.GONE);
        signOutView.setVisibility(View.GONE);
        ImageLoader2.getInstance().loadImage(context3, R.mipmap.icon_avatar,
                avatarView, R.mipmap.icon_img_failed, R.mipmap.icon_avatar);

        emailLayout.setVisibility(View.GONE);
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData == null) {
            return;
        }
        // The login type is read here, before clearVal runs on the same UserData. Type 2 logs out
        // through OtherLoginManager, type 3 through FacebookManager, and other types get no extra
        // logout.
        if (userData.getLoginType() == 2){
            OtherLoginManager.getInstance().logout();
        }else if(userData.getLoginType() == 3){
            FacebookManager.getInstance().logout();
        }
        userData.clearVal();
        // Message center state is reset last, after the user data is cleared.
        MessageCenterHelper.getInstance().reset();
    }

    /**
     * msg becomes the dialog text only when non-empty; otherwise the reused dialog keeps its
     * earlier message. Confirming signs out locally, ends the Branch session, dismisses the dialog
     * and posts LoginChangedEvent(false) for other screens.
     */
    private void showSignOutDialog(Context context, String msg2, String msg) {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(context);
        }
        if (!TextUtils.isEmpty(msg)) {
            confirmDialog.setMessage(msg);
        }

        confirmDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();

                //@Branch SignOut
                Branch.getInstance().logout();

                confirmDialog.dismiss();
                EventBus.getInstance().post(new AppEvents.LoginChangedEvent(false));
            }
        });
        confirmDialog.setNegativeButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    /**
     * Builds a new dialog on each call. The empty OK listener relies on AlertDialog closing itself
     * after a button tap.
     */
    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context3);
        builder.setMessage(msg);

        builder.setPositiveButton(context3.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The host must be a BaseActivity; any other host makes the cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        context3 = context;
        activity = (BaseActivity) context;
    }

    /**
     * Looks up the views, routes every clickable row to onClick, creates the analytics instance
     * and builds the setting-icon guide. It reads context3, so it must run after onAttach.
     */
    protected void bindViews() {

        avatarView = findView(R.id.iv_user_head);
        settingIcon = findView(R.id.iv_setting);

        processingCountView = findView(R.id.tv_processing);
        unpaidCountView = findView(R.id.tv_unpaid);
        pendingCountView = findView(R.id.tv_pending);
        canceledCountView = findView(R.id.tv_canceled);
        shippedCountView = findView(R.id.tv_shipped);

        wishlistCountView = findView(R.id.tv_wishlistCount);
        couponsCountView = findView(R.id.tv_couponsCount);
        historyCountView = findView(R.id.tv_historyCount);
        messagesView = findView(R.id.tv_messages);

        usernameLayout = findView(R.id.ll_username);
        userNameView = findView(R.id.tv_user_name);
        loginRegisterLayout = findView(R.id.ll_login_register);
        signOutView = findView(R.id.tv_sign_out);
        emailLayout = findView(R.id.ll_email);
        countryView = findView(R.id.tv_country);

        findView(R.id.tv_email_confirm).setOnClickListener(this);
        findView(R.id.rl_order).setOnClickListener(this);
        findView(R.id.ll_paid).setOnClickListener(this);
        findView(R.id.ll_unpaid).setOnClickListener(this);
        findView(R.id.ll_pending).setOnClickListener(this);
        findView(R.id.ll_shipped).setOnClickListener(this);
        findView(R.id.ll_canceled).setOnClickListener(this);
        findView(R.id.tv_sign_out).setOnClickListener(this);

        findView(R.id.ll_wish_list).setOnClickListener(this);
        findView(R.id.ll_messages).setOnClickListener(this);
        findView(R.id.ll_coupons).setOnClickListener(this);
        findView(R.id.ll_history).setOnClickListener(this);

        findView(R.id.tv_login).setOnClickListener(this);
        findView(R.id.tv_register).setOnClickListener(this);
        findView(R.id.rl_customer_service).setOnClickListener(this);
        findView(R.id.rl_faq).setOnClickListener(this);
        findView(R.id.rl_setting).setOnClickListener(this);
        findView(R.id.rl_app_suggestion).setOnClickListener(this);
        findView(R.id.rl_my_ticket).setOnClickListener(this);
        findView(R.id.rl_my_qa).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        analytics = FirebaseAnalytics.getInstance(context3);

        // Dismissing the guide stores SETTING_GUIDE true under "app_setting". setUserVisibleHint
        // checks that preference, so the guide appears only until it is first dismissed.
        guideView = GuideView.Builder
                .create(context3)
                .setTargetView(settingIcon)
                .setCustomView(LayoutInflater.from(context3).inflate(R.layout.setting_guide_layout,null,false))
                .setDirection(GuideView.Direction.LEFT)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setColor(getResources().getColor(R.color.shadow))
                .setPadding(50)
                .setListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onDismiss() {
                        guideView.hide();
                        PrefsUtil.putBoolean(GKApplication.getInstance().getApplicationContext(),"app_setting","SETTING_GUIDE",true);
                    }
                })
                .build();
    }

    /**
     * Full refresh, run on resume and from onRefresh. It keeps the verify prompt hidden if the
     * email was sent and reloads the cart count when the login state differs from the app-wide
     * lastLoginState. It then refreshes the user section, country name and history count.
     */
    public void updateView(){
        if (GKApplication.getInstance().verifyEmailSent) {
            emailLayout.setVisibility(View.GONE);
        }

        if (presenter == null) {
            presenter = new AccountPresenter(this);
        }
        // For example, if lastLoginState is false and the user is now logged in, the cart count
        // loads once and the flag becomes true; later resumes skip the load until the login state
        // changes again.
        if (GKApplication.getInstance().lastLoginState != GlobalControlHelper.getInstance().getUserData().isLogin()){
            presenter.loadCartCount();
            GKApplication.getInstance().lastLoginState = GlobalControlHelper.getInstance().getUserData().isLogin();
        }
        refreshLoginState();
        Country country = GlobalControlHelper.getInstance().getCountry();
        if (country != null) {
            countryView.setText(country.getName());
        }
        updateHistoryCount();
    }

    /**
     * Order rows open OrderListActivity with a tab index: 0 for rl_order, 1 unpaid, 2 pending, 3
     * paid, 4 shipped, 5 canceled. Many rows silently do nothing when the network check fails.
     * History, email confirm, login, register, sign-out, customer service, FAQ, settings and
     * suggestion open without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_history:
                navigateTo(BrowsingHistoryActivity.class, null);
                break;
            case R.id.tv_email_confirm:
                // Loading stays visible until onVerifyEmailSent or an error callback dismisses it.
                showLoading();
                presenter.sendVerifyEmail();
                break;
            case R.id.rl_order:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    OrderListActivity.start(activity, 0);
                }
                break;
            case R.id.ll_paid:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    OrderListActivity.start(activity, 3);
                }
                break;
            case R.id.ll_unpaid:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    OrderListActivity.start(activity, 1);
                }
                break;
            case R.id.ll_pending:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    OrderListActivity.start(activity, 2);
                }
                break;
            case R.id.ll_shipped:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    OrderListActivity.start(activity, 4);
                }
                break;
            case R.id.ll_canceled:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    OrderListActivity.start(activity, 5);
                }
                break;

            case R.id.tv_login:
                Intent intent = new Intent(context3, SignOrRegisterActivity.class);
                // The "postion" extra is 0 for login and 1 for register, so SignOrRegisterActivity
                // can tell which entry was tapped.
                intent.putExtra("postion", 0);
                startActivity(intent);
                break;
            case R.id.tv_register:
                Intent intent2 = new Intent(context3, SignOrRegisterActivity.class);
                intent2.putExtra("postion", 1);
                startActivity(intent2);
                break;

            case R.id.tv_sign_out:
                showSignOutDialog(context3, "", getResources().getString(R.string.sign_out_msg));
                break;
            case R.id.ll_coupons:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    navigateTo(CouponsListActivity.class, null);
                }
                break;

            case R.id.ll_messages:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    navigateTo(MessageCenterActivity.class, null);
                }
                break;

            case R.id.ll_wish_list:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    navigateTo(WishListActivity.class, null);
                }
                break;

            case R.id.rl_app_suggestion:
                BrowseActivity.startBrowse(context3, getResources().getString(R.string.app_suggestion),
                        "https://surveyhero.com/c/SURVEY_ID", false);
                break;

            case R.id.rl_customer_service:
                navigateTo(CustomerServiceActivity.class, null);
                break;

            case R.id.rl_faq:
                BrowseActivity.startBrowse(context3, getResources().getString(R.string.faq),
                        "https://m.shop.example/".concat("Help/FAQs"), false);
                break;
            case R.id.rl_setting:
            case R.id.iv_setting:
                navigateTo(SettingActivity.class, null);
                break;

            case R.id.iv_user_head:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    navigateTo(ProfileActivity.class, null);
                }
                break;
            case R.id.rl_my_ticket:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    // The ticket page URL is built from the current user's email.
                    BrowseActivity.startTicket(getContext(), getContext().getString(R.string.ticket),
                            ApiUrls.getTicketUrl(GlobalControlHelper.getInstance().getUserData().getEmail()));
                }
                break;
            case R.id.rl_my_qa:
                if (NetworkUtils.isNetworkAvailable(context3)){
                    Intent i = new Intent(context3, MyQestionsAnswersActivity.class);
                    startActivity(i);
                }
                break;

        }
    }

    /**
     * Removes the message-count observer added in isLazyEnabled and destroys the presenter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getInstance().removeObserver(this, MessageCenterHelper.MessageCountEvent.class);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usercenter_layout;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected String createTag() {
        return null;
    }

    @Override
    public String getLogTag() {
        return TAG3;
    }

    /**
     * Each resume re-runs updateView, so counts and login state catch up with changes made on
     * other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    /**
     * Hides the guide so it does not stay over the screen after the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (guideView != null) {
            guideView.hide();
        }
    }

    /**
     * When the tab becomes visible, the guide shows unless the SETTING_GUIDE preference is already
     * true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (!PrefsUtil.getBoolean(GKApplication.getInstance().getApplicationContext(),"app_setting","SETTING_GUIDE",false)){
                guideView.show();
            }
        }
    }
}
