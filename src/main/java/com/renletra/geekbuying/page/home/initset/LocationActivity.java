/*
 * Setup screen where the user confirms country, currency and language before reaching the home
 * screen. Current values come from GlobalControlHelper in initData. Tapping a row opens a
 * selection screen with request code 21 for country, 20 for currency or 22 for language, and
 * onActivityResult copies the returned extras into the in-memory objects and labels.
 * submitLocation checks that all three are present, saves them, marks location setup as done and
 * opens HomeActivity with the application's needRefresh flag set. The submit button, the toolbar
 * navigation and the back key all go through submitLocation.
 */
package com.renletra.geekbuying.page.home.initset;

import lib.data.util.prefs.PrefsUtil;
import lib.base.common.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.Country;
import com.renletra.geekbuying.cachedeal.datacontrol.Currency;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.Language;
import com.renletra.geekbuying.db.CountryEntityDao;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.usercenter.CountrySelectActivity;
import com.renletra.geekbuying.page.usercenter.CurrencySelectActivity;
import com.renletra.geekbuying.page.usercenter.LanguageSelectActivity;
import com.renletra.geekbuying.util.CacheCleaner;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.LanguageUtil;

public class LocationActivity extends WhiteBaseActivity implements View.OnClickListener{
    private RelativeLayout countryLayout;
    private RelativeLayout currencyLayout;
    private LinearLayout flagFrame;
    private TextView countryText;
    private TextView currencyText;
    private TextView languageText;
    private ImageView flagImage;
    private TextView submitButton;
    private TextView noticeText;
    /**
     * Working copies that the result handler edits; only submitLocation saves them.
     */
    private Country country;
    private Currency currency;
    private Language language;
    /**
     * The flag URL and country code feed loadFlag, and loadCountry or a country result sets them.
     */
    private String flagUrl;
    private String countryCode;
    private String countryName;
    private String languageNativeName;
    private int countryId;
    /**
     * Becomes true only when a language comes back from the language screen; submitLocation saves
     * and applies a language only then.
     */
    private boolean languageChosen;

    @Override
    protected int getToolbarStyle() {
        return 2;
    }

    /**
     * The toolbar navigation submits like the button does, so leaving that way also needs complete
     * choices.
     */
    @Override
    protected void initListeners() {
        countryLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLocation();
            }
        });
    }

    @Override
    protected void initViews() {
        countryLayout = (RelativeLayout) findViewById(R.id.rl_loction);
        currencyLayout = (RelativeLayout) findViewById(R.id.rl_currency);
        flagFrame = (LinearLayout) findViewById(R.id.ll_flag_fram);
        countryText = (TextView) findViewById(R.id.tv_country);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        languageText = (TextView) findViewById(R.id.tv_language);
        flagImage = (ImageView) findViewById(R.id.iv_country_flag);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        noticeText = (TextView) findViewById(R.id.tv_notice);
    }
    /**
     * Fills the three rows from the global store, and a missing currency leaves its label as the
     * layout set it. The label joins code and symbol with two spaces, so code USD and symbol $
     * give "USD  $".
     */
    @Override
    public void initData() {
        getToolbar().setBackgroundResource(R.color.white);
        getToolbar().setNavigationIcon(null);
        tabDividerLine.setVisibility(View.GONE);
        loadCountry();
        loadLanguage();
        currency = GlobalControlHelper.getInstance().getCurrency();
        if(currency != null){
            currencyText.setText(currency.getCode()+"  "+currency.getSymbol());
        }
    }
    @Override
    public void initContentView() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_location_layout);
        getLoadLayout().setLayoutState(2);
    }

    /**
     * Fills the country row only when a stored country has a non-empty code. The flag URL comes
     * from that country or, when that is empty, from the local country table looked up by code. If
     * neither has a flag, no image is loaded.
     */
    private void loadCountry(){
        country = GlobalControlHelper.getInstance().getCountry();
        if(country != null && !TextUtils.isEmpty(country.getCode())){
            countryId = country.getId();
            countryCode = country.getCode();
            flagUrl = country.getFlag();
            countryName = country.getName();
            countryText.setText(countryName);
            noticeText.setText(Html.fromHtml(String.format(getString(R.string.loction_notice), countryName)));
            if(!TextUtils.isEmpty(country.getFlag())){
                flagUrl = country.getFlag();
                loadFlag();
            }else {
                CountryEntity countryEntity = DaoManager.getInstance().getDaoSession().getCountryEntityDao().queryBuilder()
                        .where(CountryEntityDao.Properties.Code.eq(country.getCode())).unique();
                // flagUrl is assigned inside the condition, so loadFlag sees the value from the
                // table.
                if(countryEntity != null && !TextUtils.isEmpty(flagUrl = countryEntity.getFlag())){
                    loadFlag();
                }
            }
        }
    }

    private void loadLanguage(){
        language = GlobalControlHelper.getInstance().getLanguage();
        if(language != null){
            languageText.setText(language.getNativeName());
            languageNativeName = language.getNativeName();
        }
    }

    /**
     * Country code "NP", in any case, gets no frame background and CENTER_INSIDE scaling.
     * countryCode must be set before this runs.
     */
    private void loadFlag(){
        if(countryCode.equalsIgnoreCase("NP")){
            flagFrame.setBackground(null);
            flagImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        ImageLoader2.getInstance().loadImage(this, ImageUrlUtils.formatUrl(flagUrl), flagImage);
    }

    /**
     * Checks country, then currency, then language. The first one missing shows its toast, and
     * nothing is saved or closed.
     */
    private void submitLocation(){
        if(country == null || TextUtils.isEmpty(country.getCode())){
            ToastUtils.show(R.string.country_notice);
            return;
        }
        if(currency == null || TextUtils.isEmpty(currency.getCode())){
            ToastUtils.show(R.string.currency_notice);
            return;
        }
        if(language == null || TextUtils.isEmpty(language.getNativeName())){
            ToastUtils.show(R.string.language_notice);
            return;
        }
        //Country
        if(country != null){
            country.saveCacheValue();
            // Saving the country also marks the base data as having a country set.
            BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
            if(baseData != null){
                baseData.setSetCounty(true);
                baseData.saveCacheValue();
            }
        }
        // Records in preferences that the initial location setup is done.
        PrefsUtil.putBoolean(GKApplication.getInstance(), "app_cach", "loction_init", true);
        if(currency != null){
            currency.saveCacheValue();
        }
        // The language is saved and applied only when it was picked on this screen. The app
        // language is set from its native name, a WebView is created and destroyed at once, and
        // the cache is cleared.
        if(languageChosen && language != null){
            language.saveCacheValue();
            LanguageUtil.setLanguage(this, language.getNativeName());
            WebView web = new WebView(this);
            web.destroy();
            CacheCleaner.clean();
        }
        // Closes any LocationActivity instances and opens the home screen, which reloads for the
        // new choices.
        GKApplication.getInstance().needRefresh = true;
        getActivityManager().finishActivity(LocationActivity.class);
        openActivity(HomeActivity.class, null);
        finish();
    }

    /**
     * Results other than RESULT_OK are ignored. Each case expects the returned intent to carry
     * extras and reads nothing when they are empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case 22:
                // The native name is read from the COUNTRY_NATIVE_NAME key. A new Language is
                // created when none was stored, and languageChosen makes submitLocation save it.
                if(!data.getExtras().isEmpty()){
                    Bundle bundle = data.getExtras();
                    String cultrue = bundle.getString("LANGUAGE_CULTURE");
                    String name = bundle.getString("LANGUAGE_NAME");
                    String nativeName = bundle.getString("COUNTRY_NATIVE_NAME");
                    languageChosen = true;
                    if(language == null){
                        language = new Language();
                    }
                    languageText.setText(nativeName);
                    language.setName(name);
                    language.setCulture(cultrue);
                    language.setNativeName(nativeName);
                }
                break;
            case 20:
                // Updates the label, creates a Currency when none was stored, and then copies the
                // code, symbol and culture.
                if(!data.getExtras().isEmpty()){
                    Bundle bundle = data.getExtras();
                    String symbol = bundle.getString("symbol");
                    String code = bundle.getString("code");
                    String culture = bundle.getString("culture");
                    currencyText.setText(code+"  "+symbol);
                    if(currency == null){
                        currency = new Currency();
                    }
                    currency.setCode(code);
                    currency.setSymbol(symbol);
                    currency.setCulture(culture);
                }
                break;
            case 21:
                // The labels, notice and flag always update, but the stored country changes only
                // when one was loaded. With none loaded, submitLocation still reports the country
                // as missing.
                if(!data.getExtras().isEmpty()){
                    Bundle bundle = data.getExtras();
                    countryId = bundle.getInt("id");
                    countryName = bundle.getString("name");
                    countryText.setText(countryName);
                    countryCode = bundle.getString("code");
                    flagUrl = bundle.getString("flag");
                    String areaCode = bundle.getString("area_code");
                    String currencyCode = bundle.getString("defaultCurrencyCode");
                    String language = bundle.getString("defaultLanguageName");
                    noticeText.setText(Html.fromHtml(String.format(getString(R.string.loction_notice), countryName)));
                    loadFlag();
                    if(country != null){
                        country.setId(countryId);
                        country.setCode(countryCode);
                        country.setName(countryName);
                        country.setFlag(flagUrl);
                        country.setAreaCode(areaCode);
                        country.setDefaultCurrencyCode(currencyCode);
                        country.setDefaultLanguageName(language);
                    }
                }
                break;
        }


    }

    @Override
    public void onBackPressed() {
        // Back submits the choices like the button: it leaves only when they are complete
        // (submitLocation finishes), otherwise a toast asks for the missing one.
        submitLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_loction:
                //国家
                Intent intent = new Intent(this, CountrySelectActivity.class);
                // Sends the current id to the country screen, whose result returns under request
                // code 21.
                intent.putExtra("id", countryId);
                startActivityForResult(intent, 21);
                break;
            // The currency screen is started with request code 20, which matches the currency case
            // in onActivityResult.
            case R.id.rl_currency:
                //货币
                CurrencySelectActivity.start(this, 1, 20);
                break;
            case R.id.rl_language:
                //语言
                Intent languageIntent = new Intent(this, LanguageSelectActivity.class);
                // The language screen's result returns under request code 22.
                languageIntent.putExtra("from", 1);
                startActivityForResult(languageIntent, 22);
                break;
            case R.id.tv_submit:
                //确定
                submitLocation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
