/*
 * Loads the server's language list into a RecyclerView and returns the tapped entry to the caller.
 * initData puts the load layout into state 1, which calls load through the callback, and the reply
 * sets the empty, content or failure state. choose builds the result bundle. Except for the
 * first-run caller, it also saves the choice as the cached Language, switches the app language and
 * clears caches before finishing.
 */
package com.renletra.geekbuying.page.usercenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.Language;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.LanguageEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.page.usercenter.adapter.LanguageAdapter;
import com.renletra.geekbuying.util.CacheCleaner;
import com.renletra.geekbuying.util.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * The languages to choose from. Started with extra "from" = 1 (first-run setup) it only hands the
 * choice back (LANGUAGE_CULTURE, LANGUAGE_NAME, COUNTRY_NATIVE_NAME); otherwise (settings) it also
 * makes the choice the app's language. Either way the result holds "name" (the native name).
 */
public class LanguageSelectActivity extends WhiteBaseActivity {

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    /**
     * The adapter is created over this list and later filled through setData.
     */
    private final List<LanguageEntity> languages = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_language_select);
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        setTitle(R.string.select_language);
        adapter = new LanguageAdapter(this, languages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> choose(adapter.getItem(position)));
        getLoadLayout().setCallback(this::load);
        getLoadLayout().setLayoutState(1);
    }

    private void load() {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.SETTING_LANGUAGES_URL, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<List<LanguageEntity>>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<List<LanguageEntity>> answer) {
                        adapter.setData(answer.getData());
                        // The data goes to the adapter before the check, so a null list is passed
                        // on as well; null or empty gives state 4, anything else state 2.
                        getLoadLayout().setLayoutState(answer.getData() == null || answer.getData().isEmpty() ? 4 : 2);
                    }

                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.show(message);
                        getLoadLayout().setLayoutState(3);
                    }
                });
    }

    private void choose(LanguageEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putString("LANGUAGE_CULTURE", entity.getCulture());
        bundle.putString("LANGUAGE_NAME", entity.getName());
        bundle.putString("COUNTRY_NATIVE_NAME", entity.getNativeName());
        bundle.putString("name", entity.getNativeName());
        // A missing extra reads as -1, so any caller that does not pass 1 gets the full apply
        // path.
        if (getIntent().getIntExtra("from", -1) != 1) {
            Language language = GlobalControlHelper.getInstance().getLanguage();
            // With no cached Language yet, a new one is filled in and saved.
            if (language == null) {
                language = new Language();
            }
            language.setName(entity.getName());
            language.setCulture(entity.getCulture());
            language.setNativeName(entity.getNativeName());
            language.saveCacheValue();
            // The locale is switched by native name, the same value put into the result as name;
            // caches are cleared afterwards.
            LanguageUtil.setLanguage(this, entity.getNativeName());
            CacheCleaner.clean();
        }
        // The bundle is returned in both modes, so the caller always gets all four keys.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
