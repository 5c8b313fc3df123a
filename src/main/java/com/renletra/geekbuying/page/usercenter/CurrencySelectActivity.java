/*
 * Lets the user choose a currency, and either returns it to the caller or applies it app-wide,
 * depending on the "from" extra. It shows a cached JSON reply first, and requests a new list from
 * CurrencyPresenter only when the app version code is newer than the one stored with that cache.
 * Hot currencies are placed ahead of the full list in one shared currencies list, read by the
 * adapter, the sticky-header decoration and the index bar. Search text jumps to the first currency
 * whose code starts with it. Scrolling updates the index bar with the first letter of the code in
 * view.
 */
package com.renletra.geekbuying.page.usercenter;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.data.util.prefs.PrefsUtil;
import lib.base.common.util.ToastUtils;

import android.content.Context;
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

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.Currency;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.CurrencyEntity;
import com.renletra.geekbuying.entities.response.CurrencyListRes;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.usercenter.adapter.CurrencyAdapter;
import com.renletra.geekbuying.presenter.CurrencyPresenter;
import com.renletra.geekbuying.presenter.view.CurrencyView;
import com.renletra.geekbuying.util.CacheCleaner;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.CustomEditText;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.indexview.suspension.SuspensionDecoration;
import com.renletra.geekbuying.widget.indexview.widget.IndexBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CurrencySelectActivity extends WhiteBaseActivity implements CurrencyView {

    private static final String TAG = CountrySelectActivity.class.getSimpleName();
    private CurrencyPresenter presenter;
    private RecyclerView recyclerView;
    private CurrencyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SuspensionDecoration decoration;
    private List<CurrencyEntity> currencies;
    private IndexBar indexBar;
    private TextView hintView;
    private EditText searchEdit;
    private int hotCount;
    /**
     * Holds the "from" extra read in initData. A value of 1 returns the pick as a result; any
     * other value, including the default -1, applies it globally and reopens HomeActivity.
     */
    private int source = -1;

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
        // made here: initListeners (run before initData) sets the adapter's listener
        currencies = new ArrayList<>();
        // The adapter and this activity share the currencies list instance that showCurrencies
        // refills.
        adapter = new CurrencyAdapter(this, currencies);
    }

    @Override
    public void initData() {
        source = getIntent().getIntExtra("from", -1);
        setTitle(getResources().getString(R.string.select_currency));

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration = new SuspensionDecoration(this, currencies, R.dimen.padding_10));
        if (presenter == null) {
            presenter = new CurrencyPresenter(this);
        }

        // version control
        int currentVersion = NetworkUtils.getVersionCode(GKApplication.getInstance().getApplicationContext());
        // Stored under "currency_version", separate from the country cache version, so the two
        // lists are refreshed independently.
        int cachedVersion = PrefsUtil.getInt(GKApplication.getInstance(), "app_cach", "currency_version", 0);
        boolean madeRequest = currentVersion > cachedVersion;
        if (madeRequest) presenter.requestCurrencies();

        // fill in at first
        String json = PrefsUtil.getString(GKApplication.getInstance(), "app_cach", "currency_new", "");
        // The cache key "currency_new" is the same key that onCurrencyListLoaded writes.
        if (!TextUtils.isEmpty(json)) {
            getLoadLayout().setLayoutState(2);
            Gson gson = new Gson();
            CurrencyListRes response = gson.fromJson(json, new TypeToken<CurrencyListRes>() {
            }.getType());
            showCurrencies(response);
        }
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes currencies, which is the adapter's list in the same order.
                CurrencyEntity entity = currencies.get(position);
                if (entity != null) {
                    // When started with from = 1 (see start), only the code, symbol and culture go
                    // back in the result, and global settings are left unchanged.
                    if (source == 1) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("symbol", entity.getSymbol());
                        bundle.putString("code", entity.getCode());
                        bundle.putString("culture", entity.getCulture());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    } else {
                        // Otherwise the pick becomes the app-wide currency and is persisted
                        // through saveCacheValue before the home screen opens.
                        Currency currency = GlobalControlHelper.getInstance().getCurrency();
                        currency.setCode(entity.getCode());
                        currency.setSymbol(entity.getSymbol());
                        currency.setCulture(entity.getCulture());
                        currency.saveCacheValue();
                        GKApplication.getInstance().needRefresh = true;
                        // Finishes instances of this activity tracked by the activity manager,
                        // opens HomeActivity and then runs CacheCleaner.clean. The finish() below
                        // closes this instance in both branches.
                        getActivityManager().finishActivity(CurrencySelectActivity.class);
                        openActivity(HomeActivity.class, null);
                        CacheCleaner.clean();
                    }
                    finish();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = manager.findFirstCompletelyVisibleItemPosition();
                // Only position 0, or -1 when nothing is fully visible, shows "A". Every later
                // row, hot ones included, shows the first character of its code.
                if (pos > 0) {
                    String tag = currencies.get(pos).getCode();
                    if (tag != null) {
                        tag = String.valueOf(tag.charAt(0));
                        indexBar.setUp(tag);
                    }
                } else {
                    indexBar.setUp("A");
                }
            }
        });
        TextWatcher currencyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Clearing the box scrolls back to the top and resets the index bar to "A".
                if (keyword.equalsIgnoreCase("")) {
                    scrollToIndex(0, false);
                    indexBar.setUp("A");
                } else if (currencies != null) {
                    int countLen = currencies.size();
                    // The search starts at index 0, so the hot block is matched first, using an
                    // upper-case prefix test on the code. For example, typing "eu" stops at the
                    // first row whose code starts with "EU", even if that row is a hot one.
                    for (int i = 0; i < countLen; i++) {
                        String tag = currencies.get(i).getCode();
                        if (tag.toUpperCase().startsWith(keyword.toUpperCase())) {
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
        searchEdit.addTextChangedListener(currencyWatcher);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ToastUtils.show(errorMsg);
        // Shows the message, sets load state 3 and makes the layout's retry request the list
        // again.
        getLoadLayout().setLayoutState(3);
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                if (presenter != null) {
                    presenter.requestCurrencies();
                }
            }
        });
    }


    /**
     * Called by the presenter. A non-null reply is cached as JSON together with the current
     * version code. The load state set here is set again by showCurrencies.
     */
    @Override
    public void onCurrencyListLoaded(CurrencyListRes response) {
        if (response != null) {
            Gson gson = new Gson();
            String json = gson.toJson(response);
            // Unlike the country flow, the list is not written to the database here.
            PrefsUtil.putString(GKApplication.getInstance(), "app_cach", "currency_new", json);
            int currentVersion = NetworkUtils.getVersionCode(GKApplication.getInstance().getApplicationContext());
            PrefsUtil.putInt(GKApplication.getInstance(), "app_cach", "currency_version", currentVersion);
            getLoadLayout().setLayoutState(2);
        } else {
            getLoadLayout().setLayoutState(4);
        }
        showCurrencies(response);
    }

    private void showCurrencies(CurrencyListRes response) {
        // A null reply sets state 4 and leaves any rows already shown.
        if (response != null) {
            // the cached list may already be shown
            this.currencies.clear();
            String hot = this.getResources().getString(R.string.hot_country);
            List<CurrencyEntity> hotCurrencies = response.getHotCurrencyList();
            // Hot currencies reuse the hot-country label as their index tag and are marked top, so
            // they group under one header before the full list.
            if (!CollectionUtils.isEmpty(hotCurrencies)) {
                hotCount = hotCurrencies.size();
                for (int i = 0; i < hotCurrencies.size(); i++) {
                    hotCurrencies.get(i).setTop(true);
                    hotCurrencies.get(i).setBaseIndexTag(hot);
                }
                this.currencies.addAll(hotCurrencies);
            }
            if (!CollectionUtils.isEmpty(response.getCurrencyList())) {
                this.currencies.addAll(response.getCurrencyList());
            }
            // Runs after the list is rebuilt, so the index bar, adapter and decoration all see the
            // new rows.
            refreshIndex();
            getLoadLayout().setLayoutState(2);
        } else {
            getLoadLayout().setLayoutState(4);
        }
    }

    /**
     * 滑动到对应某个item位置
     *
     * @param position item index
     */
    private void scrollToIndex(int position, boolean top) {
        Logger.d(TAG, "scrollRecyclerViewToPosition position = " + position);
        // With top set, a target at or below the first visible row is moved down by the visible
        // span minus one. Without this, scrollToPosition would stop as soon as the row is visible
        // and leave it at the bottom.
        if (top) {
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // For example, with rows 0 to 9 visible, target 20 becomes 20 + 9 - 1 = 28. Bringing
            // 28 into view at the bottom shows rows 19 to 28, which puts 20 second from the top.
            if (position >= firstPosition) {
                position += lastPosition - firstPosition;
                position -= 1;
            }
            Logger.d(TAG, "scrollRecyclerViewToPosition position = " + position + ", firstPosition =" + firstPosition + ", lastPosition = " + lastPosition);
        }
        // Clamps the shifted index so it stays inside the list.
        if (currencies != null && position > currencies.size() - 1) {
            position = currencies.size() - 1;
        }
        layoutManager.scrollToPosition(position);
    }

    private void refreshIndex() {
        // The index bar is rebuilt with sorting switched off and is given the hint view and the
        // layout manager.
        indexBar.setHintTextView(hintView)
                .setNeedRealIndex(false)
                .setLayoutManager(layoutManager)
                .setSourceData(currencies)
                .setNeedSort(false)
                .invalidate();
        adapter.setData(currencies);
        adapter.notifyDataSetChanged();
        decoration.setData(currencies);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Starts this screen for a result, storing source as the "from" extra. context must be a
     * BaseActivity, or the cast throws ClassCastException. Passing 1 returns the pick in the
     * result instead of changing the app currency.
     */
    public static void start(Context context, int source, int requestCode) {
        Intent intent = new Intent(context, CurrencySelectActivity.class);
        intent.putExtra("from", source);
        ((BaseActivity) context).startActivityForResult(intent, requestCode);
    }
}
