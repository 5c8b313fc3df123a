/*
 * Lets the user pick a country from a list of hot countries followed by the full list, and returns
 * the chosen country's id, name, code, flag and area code as the activity result. On entry, the
 * list is shown from a JSON cache in preferences. If the app's version code is higher than the one
 * stored with that cache, the presenter also reloads it, and onCountriesLoaded rewrites both the
 * cache and the stored version. showCountries refills the shared countries list in place, and
 * updateList pushes that same list to the adapter, the index bar and the suspension decoration.
 * hotCountryCount marks where the hot block ends and the rest begins; the search box and the
 * scroll listener both rely on it.
 */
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.entities.common.AddressCountryEntity;
import com.renletra.geekbuying.entities.request.AddressCountryItem;
import com.renletra.geekbuying.page.usercenter.adapter.AddressCountryAdapter;
import com.renletra.geekbuying.presenter.CountryPresenter;
import com.renletra.geekbuying.presenter.view.CountrySelectView;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.CustomEditText;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.indexview.suspension.SuspensionDecoration;
import com.renletra.geekbuying.widget.indexview.widget.IndexBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AddressCountrySelectActivity extends WhiteBaseActivity implements CountrySelectView {

    /**
     * Used both for the debug logs in scrollToPosition and as the value returned by getTag.
     */
    private static final String tag = AddressCountrySelectActivity.class.getSimpleName();


    private RecyclerView recyclerView;
    private TextView indexHint;
    private IndexBar indexBar;
    private EditText searchEdit;
    private SuspensionDecoration suspensionDecoration;

    //数据列表
    private List<AddressCountryEntity> countries;
    private AddressCountryAdapter adapter;
    private LinearLayoutManager layoutManager;

    private CountryPresenter presenter;
    /**
     * Number of leading hot entries in countries. Search starts at this index, and the scroll
     * listener uses it to decide the index bar letter. showCountries resets it on every fill.
     */
    private int hotCountryCount;

    /**
     * Taken from the "id" extra, or -1 when absent, and passed to the adapter.
     */
    private long countryId;


    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes countries directly, which is the same list instance
                // the adapter was built with.
                AddressCountryEntity countryEntity = countries.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong("countryId", countryEntity.getId());
                bundle.putString("countryName", countryEntity.getName());
                bundle.putString("countryCode", countryEntity.getCode());
                bundle.putString("countryFlag", countryEntity.getFlag());
                bundle.putString("areaCode", countryEntity.getAreaCode());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                AddressCountrySelectActivity.this.finish();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Empty text or a missing list does nothing. Otherwise the hot entries are skipped
                // and the first later name with a case-insensitive prefix match is scrolled to.
                // For example, with 5 hot entries, "ch" finds the first name from index 5 on that
                // begins with "CH".
                if (text.equalsIgnoreCase("") || countries == null) {
                    return;
                }
                int size = countries.size();
                for (int i = hotCountryCount; i < size; i++) {
                    String countryName = countries.get(i).getName();
                    if (countryName.toUpperCase().startsWith(text.toUpperCase())) {
                        // Passing true shifts the target by the visible span so the match lands
                        // near the top of the screen rather than at the bottom.
                        scrollToPosition(i, true);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        searchEdit.addTextChangedListener(textWatcher);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The comparison is strict, so the first entry after the hot block, and the -1
                // returned when no row is fully visible, both fall to "A". Further down, the bar
                // follows the first letter of the top fully visible name.
                if (firstVisibleItemPosition > hotCountryCount) {
                    String indexName = countries.get(firstVisibleItemPosition).getName();
                    if (indexName != null) {
                        String targetTag = String.valueOf(indexName.charAt(0));
                        indexBar.setUp(targetTag);
                    }
                } else {
                    indexBar.setUp("A");
                }

            }
        });
    }

    /**
     * 首次进入时的views初始化.
     */
    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.rv);
        indexBar = findViewById(R.id.indexBar);
        indexHint = findViewById(R.id.tvSideBarHint);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchEdit = (CustomEditText) findViewById(R.id.edt_search);
        // The same id is passed to the adapter.
        countryId = getIntent().getLongExtra("id", -1);
        // This single list instance is shared with the adapter, the decoration and the index bar.
        // showCountries clears and refills it rather than replacing it, so all three see the same
        // entries.
        countries = new ArrayList();
        adapter = new AddressCountryAdapter(this, countries, countryId);

    }

    /**
     * 首次进入时的初始数据初始化.
     */
    @Override
    public void initData() {
        setTitle(getResources().getString(R.string.select_country));
        recyclerView.setAdapter(adapter);

        suspensionDecoration = new SuspensionDecoration(this, countries, R.dimen.padding_10);
        recyclerView.addItemDecoration(suspensionDecoration);

        if (presenter == null) {
            presenter = new CountryPresenter(this);
        }
        // With nothing stored, the saved version reads as 0, so any positive version code starts a
        // network load. Otherwise only the cache is used.
        if (NetworkUtils.getVersionCode(GKApplication.getInstance().getApplicationContext()) > PrefsUtil.getInt(GKApplication.getInstance(), "app_cach", "address_country_version", 0)) {
            presenter.loadCountries();
        }
        // The cache is shown right away even when a network load was started, so stale data
        // appears first and the loaded result replaces it later.
        String countryJson = PrefsUtil.getString(GKApplication.getInstance(), "app_cach", "address_country", "");
        if (!TextUtils.isEmpty(countryJson)) {
            // Gson rebuilds the whole AddressCountryItem that onCountriesLoaded serialized,
            // including both the hot and full lists.
            AddressCountryItem countryItem = new Gson().fromJson(countryJson, new TypeToken<AddressCountryItem>() {
            }.getType());
            showCountries(countryItem);
        }
    }


    @Override
    public void onCountriesLoaded(AddressCountryItem countryItem) {
        // A null result is neither cached nor stored as a version, but it is still passed to
        // showCountries, which then sets state 4.
        if (countryItem != null) {
            PrefsUtil.putString(GKApplication.getInstance(), "app_cach", "address_country", new Gson().toJson(countryItem));
            PrefsUtil.putInt(GKApplication.getInstance(), "app_cach", "address_country_version", NetworkUtils.getVersionCode(GKApplication.getInstance().getApplicationContext()));
        }
        showCountries(countryItem);
    }


    @Override
    public void onError(int errorType, String errorMsg) {
        ToastUtils.show(errorMsg);
        // Each error installs a fresh retry callback that reloads from the network. The null check
        // guards retry before a presenter exists.
        getLoadLayout().setLayoutState(3);
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                if (presenter != null) {
                    presenter.loadCountries();
                }
            }
        });
    }

    @Override
    public String getTag() {
        return tag;
    }


    /**
     * Entries replace any previously shown list, and hotCountryCount is overwritten. A null item
     * shows state 4.
     */
    private void showCountries(AddressCountryItem countryItem) {

        if (countryItem != null) {
            countries.clear();
            // The count is reset before the hot block is added, so a list without hot countries
            // starts searching at index 0.
            hotCountryCount = 0;
            String hotTg = getResources().getString(R.string.hot_country);
            List<AddressCountryEntity> hotCountries = countryItem.getHotCountries();
            if (!CollectionUtils.isEmpty(hotCountries)) {
                hotCountryCount = hotCountries.size();
                for (int i = 0; i < hotCountries.size(); i++) {
                    // Each hot entity is flagged and given the hot-country heading, so the
                    // decoration and index bar group them under that label instead of their own
                    // letters.
                    hotCountries.get(i).setTop(true);
                    hotCountries.get(i).setBaseIndexTag(hotTg);
                }
                countries.addAll(hotCountries);
            }
            if (!CollectionUtils.isEmpty(countryItem.getCountries())) {
                countries.addAll(countryItem.getCountries());
            }
            // The views are refreshed before the load layout switches to state 2, so the content
            // is in place when it is shown.
            updateList();
            getLoadLayout().setLayoutState(2);
        } else {
            getLoadLayout().setLayoutState(4);
        }

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_country_select);
    }

    /**
     * RecyclerView 滚动到指定项的方法.
     *
     * @param position 滚动到的目标项
     * @param smooth   是否按当前可见项数调整目标位置
     */
    private void scrollToPosition(int position, boolean smooth) {
        Logger.d(tag, "scrollRecyclerViewToPosition position = " + position);
        if (smooth) {
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // Targets at or below the first visible row are moved forward by the visible span
            // minus one. For example, with rows 10 to 19 visible, target 30 becomes 30 + 9 − 1 =
            // 38, so scrolling 38 into view at the bottom leaves 30 near the top. Targets above
            // the first visible row are left as they are.
            if (position >= firstPosition) {
                position += (lastPosition - firstPosition);
                position -= 1;
            }
            Logger.d(tag, "scrollRecyclerViewToPosition position = " + position
                    +", firstPosition ="+firstPosition+", lastPosition = "+lastPosition);
        }
        // The shifted target can run past the end, so it is capped at the last index. For example,
        // with 40 entries, 45 becomes 39.
        if (countries != null && position > countries.size() - 1) {
            position = countries.size() - 1;
        }
        layoutManager.scrollToPosition(position);

    }

    private void updateList() {

        // Sorting is turned off so the hot block stays first in the server's order, and the bar
        // reads its letters from the same countries list the adapter shows.
        indexBar.setHintTextView(indexHint)
                .setNeedSort(false)
                .setNeedRealIndex(true)
                .setLayoutManager(layoutManager)
                .setSourceData(countries)
                .invalidate();
        adapter.setData(countries);
        adapter.notifyDataSetChanged();
        // 更新数据源
        suspensionDecoration.setData(countries);
    }

}
