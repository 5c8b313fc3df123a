package com.renletra.geekbuying.page.search;

import lib.base.common.util.CollectionUtils;
import sdk.core.mvp.contract.SearchPresenter;
import sdk.core.mvp.contract.SearchView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.SearchPresenterImpl;
import com.renletra.geekbuying.entities.common.SearchAutoCompletionEntity;
import com.renletra.geekbuying.entities.db.SearchWord;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.usercenter.adapter.SearchAutoCompletionAdapter;
import com.renletra.geekbuying.page.usercenter.adapter.SearchHotAdapter;
import com.renletra.geekbuying.util.EmailUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen. It shows history tags, hot words in a 2-column grid, and an autocomplete list
 * that overlays them while the user types.
 */
public class SearchActivity extends WhiteBaseActivity implements SearchView {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private SearchPresenter presenter;
    private SearchAutoCompletionAdapter autoCompleteAdapter;
    private SearchHotAdapter hotAdapter;
    private RecyclerView autoCompleteView;
    private LinearLayout historyLayout;
    private TagFlowLayout historyTagLayout;
    private RecyclerView hotRecyclerView;
    private LayoutInflater inflater;
    private String keyword;

    @Override
    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadingDismissed() {

    }

    private boolean isAutoCompleteVisible() {
        return autoCompleteView.getVisibility() == View.VISIBLE;
    }

    private void hideAutoComplete() {
        autoCompleteView.setVisibility(View.GONE);
    }

    private void showAutoComplete() {
        autoCompleteView.setVisibility(View.VISIBLE);
    }

    // 根据关键字的跳转类型打开对应页面  类型：0-搜索结果页，1-H5页，2-商品详情页，3、4-商品列表页
    private void openSearchWord(SearchWord word) {
        switch (word.getRedirectType()) {
            case 1:
                BrowseActivity.startBrowse(this,word.getWord(), word.getLinkUrl(),true);
                break;
            case 2:
                // For type 2, linkUrl holds the goods id, and
                // for type 3 a list id.
                GoodsDetailsActivity.start(SearchActivity.this,EmailUtils.parseLong(word.getLinkUrl()),false);
                break;
            case 3:
                GoodsListActivity.startCategory(SearchActivity.this, EmailUtils.parseInt(word.getLinkUrl()), word.getWord());
                break;
            case 4:
                GoodsListActivity.startWarehouse(SearchActivity.this, word.getLinkUrl(), word.getWord());
                break;
            case 0:
                GoodsListActivity.startSearch(SearchActivity.this, word.getWord(), word.getWord());
                break;
        }
    }

    /**
     * historySearchKeyword is not used in this method.
     */
    public void showHistoryTags(List<SearchWord> strings, int historySearchKeyword) {
        historyTagLayout.setAdapter(new TagAdapter<SearchWord>(strings) {
            @Override
            public View getView(FlowLayout parent, int position, final SearchWord item) {
                View convertView = inflater.inflate(R.layout.item_search_hot_layout, parent, false);
                TextView hot = convertView.findViewById(R.id.tv_keyword);
                hot.setText(item.getWord());
                hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A fresh copy is saved with the current time, so the original history
                        // entry is not changed. The time lets the presenter order the history.
                        SearchWord word = new SearchWord();
                        word.setWord(item.getWord());
                        word.setTime(System.currentTimeMillis());
                        word.setLinkUrl(item.getLinkUrl());
                        word.setRedirectType(item.getRedirectType());
                        presenter.saveSearchWord(word);
                        presenter.setKeyword(word.getWord());
                        // setText here also triggers onTextChanged, which sets the keyword and
                        // starts an autocomplete request.
                        getSearchEditView().setText(word.getWord());
                        openSearchWord(word);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_term",item.getWord());
                        analytics.logEvent("search", bundle);
                    }
                });
                return convertView;
            }
        });
    }

    @Override
    protected void initListeners() {
        getSearchEditView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Only the IME search action with non-empty text is handled. Other actions
                    // fall through to return false, so the default editor handling still runs.
                    keyword = getSearchEditView().getText().toString();
                    if(!TextUtils.isEmpty(keyword)){
                        // A typed search has no redirect type or link, and it always opens the
                        // search result list directly.
                        SearchWord word = new SearchWord();
                        word.setWord(keyword);
                        word.setTime(System.currentTimeMillis());
                        presenter.saveSearchWord(word);
                        hideAutoComplete();
                        GoodsListActivity.startSearch(SearchActivity.this, keyword, keyword);
                        Bundle bundle = new Bundle();
                        bundle.putString("search_term",keyword);
                        analytics.logEvent("search", bundle);
                        return true;
                    }
                }
                return false;
            }
        });

        getSearchEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty or blank text hides the suggestions. Any other change sets the keyword and
                // requests new suggestions on every keystroke.
                if (!presenter.isKeywordEmpty(charSequence.toString())) {
                    autoCompleteAdapter.setKeyword(charSequence.toString());
                    presenter.setKeyword(charSequence.toString());
                    presenter.loadAutoCompletion();
                } else {
                    hideAutoComplete();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.tv_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyLayout.setVisibility(View.GONE);
                presenter.clearHistory();
            }
        });

        hotAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchWord item = hotAdapter.getItem(position);
                SearchWord word = new SearchWord();
                word.setWord(item.getWord());
                word.setTime(System.currentTimeMillis());
                word.setLinkUrl(item.getLinkUrl());
                word.setRedirectType(item.getRedirectType());
                presenter.saveSearchWord(word);
                presenter.setKeyword(word.getWord());
                getSearchEditView().setText(word.getWord());
                // The original hot item is opened, but its saved copy has the same word, link and
                // redirect type, so either gives the same result.
                openSearchWord(item);
                Bundle bundle = new Bundle();
                bundle.putString("search_term",item.getWord());
                analytics.logEvent("search", bundle);
            }
        });

        autoCompleteAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check guards against a click landing after the suggestion list has
                // been replaced with fewer items.
                if (autoCompleteAdapter.getData().size() > position) {
                    SearchAutoCompletionEntity entity = autoCompleteAdapter.getData().get(position);
                    presenter.setKeyword(entity.getWord());
                    getSearchEditView().setText(entity.getWord());
                    hideAutoComplete();

                    // Suggestions have no redirect info, so the saved word keeps the default
                    // redirect type that openSearchWord switches on.
                    SearchWord word = new SearchWord();
                    word.setWord(entity.getWord());
                    word.setTime(System.currentTimeMillis());
                    presenter.saveSearchWord(word);
                    openSearchWord(word);
                    Bundle bundle = new Bundle();
                    bundle.putString("search_term",entity.getWord());
                    analytics.logEvent("search", bundle);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        initSearchBar();
        getSearchEditView().setSelection(getSearchEditView().getText().length());
        historyLayout = (LinearLayout) findViewById(R.id.rl_history);
        historyTagLayout = (TagFlowLayout) findViewById(R.id.tf_history);
        hotRecyclerView = (RecyclerView) findViewById(R.id.rv_hot);
        autoCompleteView = (RecyclerView) findViewById(R.id.rv_ac);
        hotAdapter = new SearchHotAdapter(this, new ArrayList<SearchWord>());
        autoCompleteAdapter = new SearchAutoCompletionAdapter(this, new ArrayList<SearchAutoCompletionEntity>());
    }

    @Override
    public void showHistory(List<SearchWord> words) {
        if (!CollectionUtils.isEmpty(words)) {
            showHistoryTags(words, 1);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        hotRecyclerView.setLayoutManager(gridLayoutManager);
        hotRecyclerView.setAdapter(hotAdapter);

        autoCompleteView.setLayoutManager(new LinearLayoutManager(this));
        autoCompleteView.setAdapter(autoCompleteAdapter);
        // Presenter 创建时会回调 setPresenter
        new SearchPresenterImpl(this);

        inflater = LayoutInflater.from(this);
        presenter.start();

        // With no language set, or with en-US, the "search in English" hint is shown. Any other
        // culture gets the other hint.
        if(GlobalControlHelper.getInstance().getLanguage() == null || GlobalControlHelper.getInstance().getLanguage().getCulture().equals("en-US")){
            getSearchEditView().setHint(R.string.search_in_english);
        }else{
            getSearchEditView().setHint(R.string.search_english);
        }
    }

    @Override
    public void showAutoCompletion(List<SearchAutoCompletionEntity> entities) {
        showAutoComplete();
        // The list is made visible before items are set. An empty list still shows an empty
        // overlay.
        autoCompleteAdapter.setData(entities);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_search);
        // Removing the window background avoids drawing it under the layout's own background.
        getWindow().setBackgroundDrawable(null);
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void onDestroy() {
        // The view is detached before super.onDestroy, so presenter callbacks stop before the
        // activity tears down its views.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldShowRightView() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the autocomplete overlay. Only a second back press reaches the
                // default handling.
                if (isAutoCompleteVisible()) {
                    hideAutoComplete();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor back at the end of the text when returning from a result page, because
        // the text may have been set programmatically.
        getSearchEditView().setSelection(getSearchEditView().getText().length());
    }


    @Override
    public void onAutoCompleteHidden() {
        hideAutoComplete();
    }

    @Override
    public void showHotWords(List<SearchWord> hotWords) {
        // An empty or null hot-word list keeps the previous items, and the adapter is never
        // cleared.
        if(!CollectionUtils.isEmpty(hotWords)){
            hotAdapter.setData(hotWords);
        }
    }
}
