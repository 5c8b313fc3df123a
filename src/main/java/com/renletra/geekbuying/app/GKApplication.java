package com.renletra.geekbuying.app;

import lib.base.common.util.ToastUtils;
import lib.data.util.prefs.PrefsUtil;
import lib.common.base.log.Logger;
import lib.core.app.constant.ApiUrls;
import lib.core.data.tracking.PredictStorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.emarsys.predict.Session;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.page.msgcenter.MessageCenterHelper;
import com.pelrilix.sdk.tracker.OptimiseAppTracker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.twitter.sdk.android.core.Twitter;

import io.branch.referral.Branch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide application object. getInstance() returns null until onCreate has run.
 */
public class GKApplication extends MultiDexApplication {

    private static GKApplication instance;
    private ActivityStack appManager;
    /**
     * Null until onCreate replaces it with an empty set.
     */
    public Set<Integer> sessionIds = null;
    private MessageCenterHelper msgCenterManager;

    public boolean debugMode = false;
    public boolean flagD = false;
    public boolean flagE = false;
    public int counterF = 0;
    public int counterG = 0;

    public boolean flagH = false;
    public boolean flagI = false;
    public boolean flagJ = false;
    public boolean loggedIn = false;
    /** Account area: 0 after an e-mail sign-up or sign-in. */
    public int loginFlag = 0;
    public boolean isGuest = true;
    /** A verification e-mail was sent in this process. */
    public boolean verifyEmailSent = false;
    /** The signed-in state the account tab last loaded the cart count for. */
    public boolean lastLoginState = false;

    /** Bits kept for the session: 2 = the update prompt was shown. */
    public int flags;
    /** Set once the home screen has opened. */
    public boolean homeLaunched;
    /** Set to have the home feed start over when it shows next (e.g. a new country was chosen). */
    public boolean needRefresh;
    /** The home screen's tab shown. */
    private int currentTab;

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    /**
     * Stays 0 until setPageLimit is called.
     */
    private int pageLimit;
    private boolean testMode = false;

    /*
     * Workaround (Android P): suppress the hidden API usage warning via reflection.
     */
    private void disableHiddenApiWarning() {
        // Each reflective step has its own try, so a failure in the first does not skip the
        // second. Failures are only printed and startup continues.
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            // Setting this field on the current ActivityThread is what suppresses the hidden API
            // warning. A missing field only ends up in the catch.
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GKApplication getInstance() {
        return instance;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that code run by the initializers below already gets a non-null
        // instance.
        instance = this;
        // Stored config overrides ApiUrls only when a key is saved. Secret and host are then read
        // as well and may come back empty.
        String seckey = PrefsUtil.getString(this, "app_config_share", "key", "");
        if(!TextUtils.isEmpty(seckey)) {
            ApiUrls.key = seckey;
            ApiUrls.secret = PrefsUtil.getString(this, "app_config_share", "secret", "");
            ApiUrls.host = PrefsUtil.getString(this, "app_config_share", "host_site", "");
        }

        EventBus.init();
        // testMode is always false here, so Logger gets false and only the live SdkClient branch
        // below runs.
        testMode = false;
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);
        GlobalControlHelper.getInstance().init(this);
        // 初始化 activity 管理集合
        appManager = ActivityStack.getInstance();
        //初始化Toast
        ToastUtils.init(this);
        //初始化log
        Logger.init(testMode);

        // Emarsys
        Session.initialize(new PredictStorage(this));
        Session.getInstance().setMerchantId("YOUR_EMARSYS_MERCHANT_ID");
        sessionIds =new HashSet<Integer>();
        if (testMode) {
            lib.sdk.client.SdkClient.init(getApplicationContext(), "YOUR_TEST_PUBLIC_KEY", true);
        } else {
            lib.sdk.client.SdkClient.init(getApplicationContext(), "YOUR_LIVE_PUBLIC_KEY", false);
        }

        //Twitter
        Twitter.initialize(this);
        // The reflection runs only on Android P and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            disableHiddenApiWarning();
        }

        // 消息中心初始化
        msgCenterManager = MessageCenterHelper.getInstance();
        msgCenterManager.setPollInterval(60 * 1000);

        //Optimise
        OptimiseAppTracker.APPLICATION_KEY = "YOUR_OPTIMISE_APPLICATION_KEY";
        OptimiseAppTracker.MID = 1740528;
        // Tracks the first install once (the tracker keeps its own flag). It waits up to about 9
        // seconds for the install referrer, so it runs off the main thread.
        new Thread(() -> OptimiseAppTracker.getInstance().trackInstall("", 0, "", "", "", "", "", "", "NO", this)).start();

        // Application.onCreate runs before any activity, so the static header and footer labels
        // and the default creators are set before any SmartRefreshLayout is built.
        initSmartRefresh();

        // Initialize the Branch object
        Branch.getAutoInstance(this);
    }

    /**
     * SmartRefresh 初始化
     */
    private void initSmartRefresh(){

        //---刷新头初始化---//
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.pull_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refresh);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.loading_more);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.pull_refresh);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh);

        //---加载尾初始化---//
        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.loading_more);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.loading_more);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.loading_more);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.loading_more);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.loading_more);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.loading_more);

        // 全局的头部刷新样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setEnableLastTime(false);
                return classicsHeader;
            }
        });
        // Each layout gets a new footer instance. Its labels come from the static fields set
        // above.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * 返回应用程序activity管理类
     */
    public ActivityStack getAppManager() {
        return appManager;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    /** Whether the developer centre is offered (Settings). */
    public boolean isDevelopMode() {
        return debugMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setPageLimit(int pagelimit) {
        pageLimit = pagelimit;
    }

    /** The cart's user type: 2, a shopper whose cart the server keeps, signed in or a guest. */
    public int getUserType() {
        return 2;
    }
}
