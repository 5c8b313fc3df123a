/*
 * Settings screen that shows and changes currency, country, language, push topics, the cache and
 * the app version. Setup is split over initContentView, initViews, initListeners and initData, and
 * initViews has to run before initListeners because initListeners uses developText. Currency,
 * country and language are chosen in separate activities started for result with request codes 20,
 * 21 and 22. onActivityResult writes each choice back to the labels and, for currency and country,
 * to the cached GlobalControlHelper objects. Cache size, cache clearing and update checks go
 * through the SettingPresenter, which answers through showCacheSize, onClearCacheResult,
 * showVersion and showError, while push toggles go through a PushSubscriber whose callbacks update
 * the switches and the app_setting preferences.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.data.util.prefs.PrefsUtil;
import lib.base.common.util.ToastUtils;
import lib.base.common.dialog.CommonDialog;
import lib.common.app.contract.SettingPresenter;
import lib.common.app.contract.SettingView;
import lib.common.app.manager.ActivityStackManager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.Country;
import com.renletra.geekbuying.cachedeal.datacontrol.Currency;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.SettingPresenterImpl;
import com.renletra.geekbuying.entities.response.VersionEntity;
import com.renletra.geekbuying.firebase.PushSubscriber;
import com.renletra.geekbuying.firebase.TopicCallback;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.util.MarketUtils;
import com.renletra.geekbuying.util.NetworkUtils;

public class SettingActivity extends WhiteBaseActivity implements View.OnClickListener, SettingView {
    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Set from the saved push_promotions and push_order preferences in initData, and afterwards
     * only from the PushSubscriber callbacks in updatePushSubscription.
     */
    private SwitchCompat promotionsSwitch, orderSwitch;
    private TextView cacheSizeText, countryText, languageText,currencyText, versionText, developText;
    private SettingPresenter presenter;

    /**
     * Set to 1 by showUpdateDialog when the server marks the update as forced. While it is 1,
     * cancelling the update dialog finishes activities instead of only dismissing it, and OK
     * leaves the dialog open.
     */
    private int forceUpdateFlag;
    /**
     * Kept as fields so that onClick, which receives the clicks of both dialogs' buttons, can
     * dismiss them; each show call builds a new dialog and overwrites the field.
     */
    private Dialog termsDialog, updateDialog;

    /**
     * Created on the first push toggle and then reused; its callback is replaced on every toggle.
     */
    private PushSubscriber pushSubscriber = null;
    private CheckBox checkBox = null;

    @Override
    public void setPresenter(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 显示版本升级
     */
    @Override
    public void showVersion(VersionEntity versionEntity) {
        // Loading is hidden before the null check, so the indicator shown by the version tap also
        // disappears when no entity arrives.
        hideLoading();
        if (null == versionEntity) {
            return;
        }

        // Integer version codes are compared, not names. For example, with local 40, a server code
        // of 40 only shows the up-to-date toast, while 41 opens the update dialog.
        int localCode = NetworkUtils.getVersionCode(GKApplication.getInstance().getApplicationContext());
        int serverCode = versionEntity.getVersionCode();

        if (serverCode <= localCode) {
            ToastUtils.show(getResources().getString(R.string.latest_versoin));
        } else if (serverCode > localCode) {
            showUpdateDialog(versionEntity);
        }
    }

    /**
     * 出现错误时提示并结束加载
     */
    @Override
    public void showError(String message) {
        ToastUtils.show(message);
        hideLoading();
    }

    @Override
    protected void initListeners() {
        // Every row registers this activity as its listener, so all taps land in the single
        // onClick below, which switches on the view id.
        setTitle(R.string.settings);
        findViewById(R.id.rl_currency).setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        findViewById(R.id.rl_country).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_push_promotions).setOnClickListener(this);
        findViewById(R.id.rl_push_order).setOnClickListener(this);
        findViewById(R.id.tv_google_rate).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_return_privacy).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.rl_version).setOnClickListener(this);
        findViewById(R.id.tv_terms_condition).setOnClickListener(this);
        // developText is looked up in initViews; if initListeners ran first, this call would hit a
        // null field.
        developText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        promotionsSwitch = (SwitchCompat) findViewById(R.id.sc_push_promotions);
        orderSwitch = (SwitchCompat) findViewById(R.id.sc_push_order);
        versionText = (TextView) findViewById(R.id.tv_version);
        countryText = (TextView) findViewById(R.id.tv_country);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        languageText = (TextView) findViewById(R.id.tv_language);
        developText =  findViewById(R.id.tv_develop);
        // The developer-center entry only shows in develop mode; when it is hidden, its click
        // listener can never fire.
        if (GKApplication.getInstance().isDevelopMode()) {
            developText.setVisibility(View.VISIBLE);
        } else {
            developText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示缓冲大小
     */
    @Override
    public void showCacheSize(String cacheSize) {
        cacheSizeText.setText(cacheSize);
    }

    @Override
    public void initData() {
        ActivityStackManager.getInstance().refresh();

        // TextUtils.isEmpty covers both null and empty, so a missing version name yields the label
        // "V " rather than "V null".
        String versionName = !TextUtils.isEmpty(NetworkUtils.getVersionName(getApplicationContext())) ? NetworkUtils.getVersionName(getApplicationContext()) : "";
        versionText.setText("V " + versionName);

        // The new presenter is not stored here, because the field is assigned only in
        // setPresenter. presenter.start() on the next line therefore depends on setPresenter
        // having been called by this point.
        new SettingPresenterImpl(this);
        presenter.start();

        // Both push switches default to on when nothing has been saved yet under app_setting.
        promotionsSwitch.setChecked(PrefsUtil.getBoolean(this, "app_setting", "push_promotions", true));
        orderSwitch.setChecked(PrefsUtil.getBoolean(this, "app_setting", "push_order", true));

        // Each label falls back when GlobalControlHelper has no cached object: US$ for the
        // currency and empty text for the country and language.
        currencyText.setText(GlobalControlHelper.getInstance().getCurrency() != null ? GlobalControlHelper.getInstance().getCurrency().getSymbol() : "US$");
        countryText.setText(GlobalControlHelper.getInstance().getCountry() != null ? GlobalControlHelper.getInstance().getCountry().getName() : "");
        languageText.setText(GlobalControlHelper.getInstance().getLanguage() != null ? GlobalControlHelper.getInstance().getLanguage().getNativeName() : "");

    }

    @Override
    public void initContentView() {
        // Clears the window background, so only the layout's own background is drawn behind the
        // content.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_setting_layout);
        getLoadLayout().setLayoutState(2);
    }

    /**
     * 条款
     */
    private void showTermsDialog() {
        // Builds a fresh bottom-anchored dialog on each call. Its privacy, return, about and
        // cancel buttons are routed to this activity's onClick, which dismisses termsDialog after
        // handling them.
        termsDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_terms_conditions, null);
        root.findViewById(R.id.btn_privacy).setOnClickListener(this);
        root.findViewById(R.id.btn_return).setOnClickListener(this);
        root.findViewById(R.id.btn_about_us).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        termsDialog.setContentView(root);
        Window dialogWindow = termsDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Touching outside the sheet closes it; the bottom slide animation is applied before the
        // size below.
        termsDialog.setCanceledOnTouchOutside(true);

        dialogWindow.setWindowAnimations(R.style.dialogstyle_bottom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // The sheet takes 90% of the screen width, for example 972 px on a 1080 px wide display,
        // and the height wraps the content.
        lp.width = (int) (d.widthPixels * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A transparent window background lets the inflated layout supply the visible shape.
        termsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        termsDialog.show();
    }

    /**
     * Builds the centered update dialog from the server entity, showing its update log and version
     * name. The OK and cancel text views go to onClick, and the dialog's own cancel event (back
     * key, or an outside touch when allowed) goes to the listener set at the end.
     */
    private void showUpdateDialog(final VersionEntity entity) {
        updateDialog = new Dialog(this, R.style.my_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.update_dialog_layout, null);
        updateDialog.setContentView(root);
        Window dialogWindow = updateDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        TextView cancel = (TextView) root.findViewById(R.id.tv_cancel);
        root.findViewById(R.id.cb_not_again).setVisibility(View.GONE);

        ((TextView) root.findViewById(R.id.tv_content)).setText(entity.getUpdateLog());
        ((TextView) root.findViewById(R.id.version_name)).setText(entity.getVersionName());

        // A forced update disables cancelling by an outside touch, so the user can leave only by
        // the cancel button or back, and both of those close activities instead of returning to
        // the settings.
        if (entity.getForceUpdate() == 1) {
            forceUpdateFlag = 1;
            updateDialog.setCanceledOnTouchOutside(false);
            root.findViewById(R.id.cb_not_again).setVisibility(View.GONE);
        } else {
            updateDialog.setCanceledOnTouchOutside(true);
        }
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // The dialog takes 70% of the screen width, for example 756 px on a 1080 px wide display.
        lp.width = (int) (d.widthPixels * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        updateDialog.show();
        cancel.setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
        updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener reads the field rather than the entity, so it follows
                // forceUpdateFlag as it stands when the cancel happens.
                if (forceUpdateFlag == 1) {
                    getActivityManager().finishAllExcept(SettingActivity.class);
                    finish();
                } else {
                    updateDialog.dismiss();
                }
            }
        });
    }

    /**
     * 缓冲清理结果
     *
     * @param isSuc 成功 :true  非成功:false
     */
    @Override
    public void onClearCacheResult(boolean isSuc) {
        // On success, the size label is blanked rather than set to a zero value; the presenter is
        // not asked to report the size again here.
        if (isSuc) {
            cacheSizeText.setText("");
            ToastUtils.show(getResources().getString(R.string.clear_cache_success));
        } else {
            ToastUtils.show(getResources().getString(R.string.clear_cache_failure));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that was backed out of changes nothing; only RESULT_OK results are applied.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Currency picker. The symbol label changes at once, but the cached Currency is
            // updated, saved and followed by finishAllExcept(SettingActivity.class) only when a
            // Currency is already cached.
            case 20:
                if (!data.getExtras().isEmpty()) {
                    Bundle bundle = data.getExtras();
                    String symbol = bundle.getString("symbol");
                    String code = bundle.getString("code");
                    String culture = bundle.getString("culture");

                    currencyText.setText(symbol);

                    Currency pCurrency = GlobalControlHelper.getInstance().getCurrency();
                    if (pCurrency != null) {
                        pCurrency.setCode(code);
                        pCurrency.setSymbol(symbol);
                        pCurrency.setCulture(culture);
                        pCurrency.saveCacheValue();
                        getActivityManager().finishAllExcept(SettingActivity.class);
                    }

                }
                break;
            // Country picker. Every field of the result bundle is copied into the cached Country
            // and saved, and BaseData then gets setSetCounty(true) and is saved too. If no Country
            // is cached, only the label changes.
            case 21:
                if (!data.getExtras().isEmpty()) {
                    Bundle bundle = data.getExtras();
                    int id = bundle.getInt("id");
                    String countryName = bundle.getString("name");
                    countryText.setText(countryName);
                    String code = bundle.getString("code");
                    String flag = bundle.getString("flag");
                    String areaCode = bundle.getString("area_code");
                    String defaultCurrency = bundle.getString("defaultCurrencyCode");
                    String defaultLanguageName = bundle.getString("defaultLanguageName");


                    Country pCountry = GlobalControlHelper.getInstance().getCountry();
                    if (pCountry != null) {
                        pCountry.setId(id);
                        pCountry.setCode(code);
                        pCountry.setName(countryName);
                        pCountry.setFlag(flag);
                        pCountry.setAreaCode(areaCode);
                        pCountry.setDefaultCurrencyCode(defaultCurrency);
                        pCountry.setDefaultLanguageName(defaultLanguageName);
                        pCountry.saveCacheValue();

                        BaseData pBaseData = GlobalControlHelper.getInstance().getBaseData();
                        if (pBaseData != null) {
                            pBaseData.setSetCounty(true);
                            pBaseData.saveCacheValue();
                        }

                    }
                }
                break;
            // Language picker: only the label is updated here, and nothing is written to
            // GlobalControlHelper.
            case 22:
                if (!data.getExtras().isEmpty()) {
                    Bundle bundle = data.getExtras();
                    String name = bundle.getString("name");
                    languageText.setText(name);
                }
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // Analytics parameters; each case that logs an event builds its own bundle.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.rl_currency:
                 bundle = new Bundle();
                bundle.putString("item_name", "click_currency");
                analytics.logEvent("select_content", bundle);
                startActivityForResult(new Intent(this, CurrencySelectActivity.class), 20);
                break;
            case R.id.rl_language:
                startActivityForResult(new Intent(this, LanguageSelectActivity.class), 22);
                break;
            case R.id.rl_country:
                bundle = new Bundle();
                bundle.putString("item_name", "click_country");
                analytics.logEvent("select_content", bundle);
                Intent intent = new Intent(this, CountrySelectActivity.class);
                // Passes the id of the cached country, or -1 when none is cached.
                intent.putExtra("id", GlobalControlHelper.getInstance().getCountry() != null ? GlobalControlHelper.getInstance().getCountry().getId() : -1);
                startActivityForResult(intent, 21);
                break;
            case R.id.rl_clear_cache:
                showClearCacheDialog();
                break;
            // Requests the opposite of the switch's current state, and the switch itself changes
            // only in the callback. For example, with promotions on, isSubscribe is false, so
            // unsubscribe("promotions") runs, and onUnsubscribeSuccess turns the switch off and
            // saves false.
            case R.id.rl_push_promotions:
                showLoading();
                updatePushSubscription("promotions", !promotionsSwitch.isChecked());
                break;
            case R.id.rl_push_order:
                updatePushSubscription("Order", !orderSwitch.isChecked());
                break;
            case R.id.tv_terms_condition:
                showTermsDialog();
                break;
            case R.id.rl_version:
                // The loading indicator stays until showVersion or showError hides it.
                showLoading();
                presenter.checkUpdate();
                break;

            case R.id.tv_google_rate:
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException anf) {
                    ToastUtils.show(R.string.no_application_market);
                }
                bundle = new Bundle();
                bundle.putString("item_name", "click_currency");
                analytics.logEvent("add_to_cart", bundle);
                break;

            // Cancel button of the update dialog. For a forced update, it also calls
            // finishAllExcept(SettingActivity.class) and then finishes this activity.
            case R.id.tv_cancel:
                if (null != updateDialog) {
                    updateDialog.dismiss();
                    if (forceUpdateFlag == 1) {
                        getActivityManager().finishAllExcept(SettingActivity.class);
                        finish();
                    }
                }
                break;

            // Each of the three policy buttons opens its page in BrowseActivity and then closes
            // the terms dialog.
            case R.id.btn_privacy:
                BrowseActivity.startBrowse(this, getResources().getString(R.string.privacy_policy), "https://m.shop.example/".concat("Help/PrivacyPolicy"), false);
                if (null != termsDialog) {
                    termsDialog.dismiss();
                }
                break;
            case R.id.btn_return:
                BrowseActivity.startBrowse(this, getResources().getString(R.string.return_policy), "https://m.shop.example/".concat("Help/ReturnPolicy"), false);
                if (null != termsDialog) {
                    termsDialog.dismiss();
                }
                break;
            case R.id.btn_about_us:
                BrowseActivity.startBrowse(this, getResources().getString(R.string.about_us), "https://m.shop.example/".concat("Help/Aboutus"), false);
                if (null != termsDialog) {
                    termsDialog.dismiss();
                }
                break;
            // Closes the terms dialog without opening a page.
            case R.id.btn_cancel:
                if (null != termsDialog) {
                    termsDialog.dismiss();
                }
                break;
            case R.id.tv_develop:
                startActivity(new Intent(this, DevelopCenterActivity.class));
                break;
            case R.id.tv_ok:
                // For a forced update, the dialog is not dismissed, so it is still showing when
                // the user comes back from the store.
                if (forceUpdateFlag != 1) {
                    updateDialog.dismiss();
                }

                MarketUtils.openMarket(SettingActivity.this);
                bundle = new Bundle();
                bundle.putString("sign_up_method", "update app");
                analytics.logEvent("level_up", bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 订阅
     */
    private void updatePushSubscription(final String type, final boolean isSubscribe) {
        if (pushSubscriber == null) {
            pushSubscriber = new PushSubscriber();
        }

        // The callback is replaced on every call, so it captures this call's isSubscribe and acts
        // on the typeName reported back.
        pushSubscriber.setCallback(new TopicCallback() {

            @Override
            public void onSubscribeSuccess(String typeName) {
                Log.i(TAG, "subscribeSuccess");
                hideLoading();
                // Subscribe success sets the matching switch to the requested state and saves
                // true. Promotions also logs promotions_close with value -1, and the unsubscribe
                // path logs 1.
                if (typeName.equalsIgnoreCase("promotions")) {
                    promotionsSwitch.setChecked(isSubscribe);
                    PrefsUtil.putBoolean(SettingActivity.this, "app_setting", "push_promotions", true);

                    Bundle bundle = new Bundle();
                    bundle.putInt("value",-1);
                    analytics.logEvent("promotions_close", bundle);
                } else if (typeName.equalsIgnoreCase("Order")) {
                    orderSwitch.setChecked(isSubscribe);

                    PrefsUtil.putBoolean(SettingActivity.this, "app_setting", "push_order", true);
                }

            }

            @Override
            public void onSubscribeFailure(String typeName) {
                // On failure, the switch and preferences stay as they were, and only the loading
                // indicator is hidden.
                Log.i(TAG, "subscribeFailure");
                hideLoading();
            }

            @Override
            public void onUnsubscribeSuccess(String typeName) {
                Log.i(TAG, "unSubscribeSuccess");
                hideLoading();
                // Unsubscribe success mirrors the subscribe path, but saves false for the matching
                // preference.
                if (typeName.equalsIgnoreCase("promotions")) {
                    promotionsSwitch.setChecked(isSubscribe);
                    PrefsUtil.putBoolean(SettingActivity.this, "app_setting", "push_promotions", false);

                    Bundle bundle = new Bundle();
                    bundle.putInt("value",1);
                    analytics.logEvent("promotions_close", bundle);
                } else if (typeName.equalsIgnoreCase("Order")) {
                    orderSwitch.setChecked(isSubscribe);
                    PrefsUtil.putBoolean(SettingActivity.this, "app_setting", "push_order", false);
                }
            }

            @Override
            public void onUnsubscribeFailure(String typeName) {
                Log.i(TAG, "unSubscribeFailure");
                hideLoading();
            }
        });

        if (isSubscribe) {
            if (type.equalsIgnoreCase("promotions")) {
                pushSubscriber.subscribe("promotions");
            } else if (type.equalsIgnoreCase("Order")) {
                pushSubscriber.subscribe("Order");
            }
        } else {
            if (type.equalsIgnoreCase("promotions")) {
                pushSubscriber.unsubscribe("promotions");
            } else if (type.equalsIgnoreCase("Order")) {
                pushSubscriber.unsubscribe("Order");
            }
        }

        // Fallback that hides the loading indicator after 60 seconds if no callback has done so.
        // The no-argument Handler posts to the current thread's Looper, which here is the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideLoading();
            }
        }, 60000);
    }

    /**
     * 缓冲清理提示窗
     */
    private void showClearCacheDialog() {
        // Clearing starts only from the positive button; the presenter then reports back through
        // onClearCacheResult.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(getString(R.string.sure_clear_cache));
        commonDialog.setNegativeButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                presenter.clearCache();
            }
        });
        commonDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before setPresenter was called.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
