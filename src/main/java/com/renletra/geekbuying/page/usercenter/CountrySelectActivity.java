package com.renletra.geekbuying.page.usercenter;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.data.util.prefs.PrefsUtil;
import lib.base.common.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.entities.response.CountryListRes;
import com.renletra.geekbuying.page.usercenter.adapter.CountryAdapter;
import com.renletra.geekbuying.presenter.CountryPresenter;
import com.renletra.geekbuying.presenter.view.CountryView;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.CustomEditText;
import com.renletra.geekbuying.widget.indexview.suspension.SuspensionDecoration;
import com.renletra.geekbuying.widget.indexview.widget.IndexBar;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a country from a list that puts hot countries first, then all countries, and returns the
 * chosen one to the caller as a result bundle.
 */
public class CountrySelectActivity extends WhiteBaseActivity implements CountryView {

    private static final String TAG = CountrySelectActivity.class.getSimpleName();
    private CountryPresenter presenter;
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SuspensionDecoration decoration;
    private List<CountryEntity> countries;
    private IndexBar indexBar;
    private TextView hintView;
    private EditText searchEdit;
    private int hotCount;
    private int sourceId;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_country_select);
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.rv);
        indexBar = findViewById(R.id.indexBar);
        hintView = findViewById(R.id.tvSideBarHint);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchEdit = (CustomEditText) findViewById(R.id.edt_search);
        sourceId = getIntent().getIntExtra("id", -1);
        countries = new ArrayList<>();

        adapter = new CountryAdapter(this, countries, sourceId);
    }

    @Override
    public void initData() {
        setTitle(getResources().getString(R.string.select_country));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration = new SuspensionDecoration(this, countries, R.dimen.padding_10));
        if (presenter == null) {
            presenter = new CountryPresenter(this);
        }

        // version control
        int currentVersion = NetworkUtils.getVersionCode(GKApplication.getInstance().getApplicationContext());
        // The list is fetched only when the installed version code is higher than the one stored
        // with the last saved response, so a fresh install (stored 0) or an upgrade refetches once
        // and later opens use the cache.
        int cachedVersion = PrefsUtil.getInt(GKApplication.getInstance(), "app_cach", "country_version", 0);
        boolean madeRequest = currentVersion > cachedVersion;
        if (madeRequest) presenter.requestCountries();

        // fill in at first
        String json = PrefsUtil.getString(GKApplication.getInstance(), "app_cach", "country", "");
        // The cached JSON is shown at once even when a request is in flight; when the response
        // arrives, showCountries clears and refills the same list.
        if (!TextUtils.isEmpty(json)) {
            getLoadLayout().setLayoutState(2);
            Gson gson = new Gson();
            CountryListRes response = gson.fromJson(json, new TypeToken<CountryListRes>() {
            }.getType());
            showCountries(response);
        }
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener((view, position) -> returnSelectedCountry(view, position));
        TextWatcher countryWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                if (!keyword.equalsIgnoreCase("") && countries != null) {
                    int countLen = countries.size();
                    // The search starts after the hot entries, so a keyword matches in the full
                    // list and not a hot duplicate. With 5 hot countries, index 5 is the first one
                    // tried.
                    for (int i = hotCount; i < countLen; i++) {
                        String name = countries.get(i).getName();
                        // Matching is a case-insensitive prefix test on the name; the first match
                        // wins and the scan stops.
                        if (name.toUpperCase().startsWith(keyword.toUpperCase())) {
                            scrollToIndex(i, true);
                            break;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        searchEdit.addTextChangedListener(countryWatcher);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = manager.findFirstCompletelyVisibleItemPosition();
                // Positions up to hotCount show "A". The hot block fills 0..hotCount-1, so index
                // hotCount (the first full-list row) shows "A" too. A position of -1 (nothing
                // fully visible) also lands here.
                if (pos > hotCount) {
                    String tag = countries.get(pos).getName();
                    if (tag != null) {
                        // The letter shown is the first character of the name, so an empty name
                        // would throw here.
                        tag = String.valueOf(tag.charAt(0));
                        indexBar.setUp(tag);
                    }
                } else {
                    indexBar.setUp("A");
                }
            }
        });
    }


    @Override
    public void onError(int errorCode, String errorMsg) {
        ToastUtils.show(errorMsg);
        getLoadLayout().setLayoutState(3);
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                if (presenter != null) {
                    presenter.requestCountries();
                }
            }
        });
    }

    @Override
    public void onCountryListLoaded(CountryListRes response) {
        if (response != null) {
            Gson gson = new Gson();
            String json = gson.toJson(response);
            // The cache and its version are saved together, so the version check in initData
            // matches the stored list.
            PrefsUtil.putString(GKApplication.getInstance(), "app_cach", "country", json);
            int currentVersion = NetworkUtils.getVersionCode(GKApplication.getInstance().getApplicationContext());
            PrefsUtil.putInt(GKApplication.getInstance(), "app_cach", "country_version", currentVersion);
            if (!CollectionUtils.isEmpty(response.getCountries())) {
                // Only a non-empty full list is written to the database and marks the global
                // country list as initialised.
                DaoManager.getInstance().getDaoSession().getCountryEntityDao().insertOrReplaceInTx(response.getCountries());
                GlobalControlHelper.getInstance().getBaseData().setInitCountyList(true);
            }
        }
        // A null response still reaches showCountries, which switches the layout to the empty
        // state (4).
        showCountries(response);
    }

    private void showCountries(CountryListRes response) {
        if (response != null) {
            // the cached list may already be shown
            this.countries.clear();
            String hot = this.getResources().getString(R.string.hot_country);
            List<CountryEntity> hotCountries = response.getHotCountries();
            if (!CollectionUtils.isEmpty(hotCountries)) {
                // hotCount keeps its old value when a later response has no hot list. The search
                // and the index bar both use it as the offset of the first full-list row.
                hotCount = hotCountries.size();
                for (int i = 0; i < hotCountries.size(); i++) {
                    // Hot entries are flagged and share the hot-country label as their index tag,
                    // so the decoration groups them under one header.
                    hotCountries.get(i).setTop(true);
                    hotCountries.get(i).setBaseIndexTag(hot);
                }
                this.countries.addAll(hotCountries);
            }
            if (!CollectionUtils.isEmpty(response.getCountries())) {
                this.countries.addAll(response.getCountries());
            }
            refreshIndex();
            getLoadLayout().setLayoutState(2);
        } else {
            getLoadLayout().setLayoutState(4);
        }
    }

    /**
     * @param position item position
     */
    private void returnSelectedCountry(View view, int position) {
        // Position indexes the combined list, so a hot country and the same country lower in the
        // list return the same extras.
        CountryEntity c = countries.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", c.getId());
        bundle.putString("code", c.getCode());
        bundle.putString("flag", c.getFlag());
        bundle.putString("name", c.getName());
        bundle.putString("area_code", c.getAreaCode());
        bundle.putString("defaultCurrencyCode", c.getDefaultCurrencyCode());
        bundle.putString("defaultLanguageName", c.getDefaultLanguageName());
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        this.finish();
        // The flag is set after finish(); finish only schedules the close, so the assignment still
        // runs.
        GKApplication.getInstance().needRefresh = true;
    }

    /**
     * 滑动到对应某个item位置
     *
     * @param position item index
     */
    private void scrollToIndex(int position, boolean top) {
        Logger.d(TAG, "scrollRecyclerViewToPosition position = " + position);
        if (top) {
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // When the target is at or below the first visible row, it is pushed down by the
            // visible span minus one. scrollToPosition then brings it near the top. For example,
            // first=10, last=20, target=30 gives 39.
            if (position >= firstPosition) {
                position += lastPosition - firstPosition;
                position -= 1;
            }
            Logger.d(TAG, "scrollRecyclerViewToPosition position = " + position + ", firstPosition =" + firstPosition + ", lastPosition = " + lastPosition);
        }
        // Clamps to the last index so the shifted position never goes past the list.
        if (countries != null && position > countries.size() - 1) {
            position = countries.size() - 1;
        }
        layoutManager.scrollToPosition(position);
    }

    private void refreshIndex() {
        // Sorting is on for countries, unlike currencies, so the bar's letters follow the sorted
        // data.
        indexBar.setHintTextView(hintView)
                .setNeedRealIndex(false)
                .setNeedSort(true)
                .setLayoutManager(layoutManager)
                .setSourceData(countries)
                .invalidate();
        adapter.setData(countries);
        adapter.notifyDataSetChanged();
        // The adapter and decoration get the same list instance, so the headers line up with the
        // rows.
        decoration.setData(countries);
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
