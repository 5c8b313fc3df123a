/*
 * Keeps per-user search history in a local SQL table and fetches hot words and keyword suggestions
 * from the server. History rows are keyed by the signed-in user's email or by one shared guest
 * value, so every read, insert and delete is scoped to whoever is signed in when it runs. Each
 * read also refreshes the cached list in SearchData, which holds the current keyword too, so a
 * late suggestion answer can be checked against what is typed now. Views receive results only
 * until detachView().
 */
package com.renletra.geekbuying.contract.presenter;

import android.database.Cursor;
import android.text.TextUtils;

import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.SearchAutoCompletionEntity;
import com.renletra.geekbuying.entities.db.SearchWord;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.contract.data.SearchData;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.base.common.util.CollectionUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;
import sdk.core.mvp.contract.SearchPresenter;
import sdk.core.mvp.contract.SearchView;

/**
 * Search: the history of the signed-in user (or of the guest) in the local database's table
 * search_word, newest first; hot words and suggestions from the server.
 */
public class SearchPresenterImpl implements SearchPresenter {

    private SearchView view;
    private final SearchData data = new SearchData();

    public SearchPresenterImpl(SearchView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Every access goes through here, and CREATE TABLE IF NOT EXISTS makes sure the table exists
     * before the first query; on later calls it does nothing.
     */
    private static Database db() {
        Database db = DaoManager.getInstance().getDaoSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS search_word (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, user TEXT,"
                + " link_url TEXT, redirect_type INTEGER, time INTEGER)");
        return db;
    }

    private static String user() {
        UserData user = GlobalControlHelper.getInstance().getUserData();
        // A signed-out user or one without an email gets the same fallback value, so all such
        // sessions share one guest history.
        return user != null && user.isLogin() && user.getEmail() != null ? user.getEmail() : "";
    }

    private List<SearchWord> history() {
        List<SearchWord> words = new ArrayList<>();
        // Newest first by time; rows with equal time fall back to the higher id, which is the
        // later insert.
        try (Cursor c = db().rawQuery("SELECT id, word, user, link_url, redirect_type, time FROM search_word WHERE user = ? ORDER BY time DESC, id DESC",
                new String[]{user()})) {
            while (c.moveToNext()) {
                SearchWord word = new SearchWord();
                word.setId(c.getLong(0));
                word.setWord(c.getString(1));
                word.setUser(c.getString(2));
                word.setLinkUrl(c.getString(3));
                word.setRedirectType(c.getInt(4));
                word.setTime(c.getLong(5));
                words.add(word);
            }
        }
        // The list just read is also cached in data, keeping it in step with the latest query.
        data.setHistory(words);
        return words;
    }

    @Override
    public void start() {
        if (view != null) {
            // History is read synchronously on the calling thread, before the hot-words request
            // goes out.
            view.showHistory(history());
        }
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.SEARCH_HOT_URL, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<List<SearchWord>>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<List<SearchWord>> answer) {
                        if (view != null) {
                            // Loading is dismissed on success and on failure alike, so the
                            // indicator never stays up.
                            view.onLoadingDismissed();
                            view.showHotWords(answer.getData());
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.onLoadingDismissed();
                        }
                    }
                });
    }

    @Override
    public void saveSearchWord(SearchWord word) {
        // A null word or empty text is ignored, and nothing is written.
        if (word == null || TextUtils.isEmpty(word.getWord())) {
            return;
        }
        Database db = db();
        // Delete-then-insert keeps one row per word and user, and an existing word moves to the
        // top with the time the caller set. Example: with history apple, phone, saving phone again
        // gives phone, apple.
        db.execSQL("DELETE FROM search_word WHERE user = ? AND word = ?", new Object[]{user(), word.getWord()});
        db.execSQL("INSERT INTO search_word (word, user, link_url, redirect_type, time) VALUES (?, ?, ?, ?, ?)",
                new Object[]{word.getWord(), user(), word.getLinkUrl(), word.getRedirectType(), word.getTime()});
        if (view != null) {
            view.showHistory(history());
        }
    }

    @Override
    public void setKeyword(String keyword) {
        data.setSearchKey(keyword);
    }

    @Override
    public boolean isKeywordEmpty(String keyword) {
        // Whitespace-only text counts as empty, so "  " triggers no request.
        return keyword == null || keyword.trim().isEmpty();
    }

    @Override
    public void loadAutoCompletion() {
        final String keyword = data.getSearchKey();
        if (isKeywordEmpty(keyword)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Trimmed for the request, while the untrimmed keyword is kept for the staleness check in
        // the callback.
        params.put("keyword", keyword.trim());
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.SEARCH_AUTOCOMPLETE_URL, params, RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<List<SearchAutoCompletionEntity>>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<List<SearchAutoCompletionEntity>> answer) {
                        // an answer for a keyword typed over since is dropped
                        if (view == null || !keyword.equals(data.getSearchKey())) {
                            return;
                        }
                        if (CollectionUtils.isEmpty(answer.getData())) {
                            view.onAutoCompleteHidden();
                        } else {
                            view.showAutoCompletion(answer.getData());
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.onAutoCompleteHidden();
                        }
                    }
                });
    }

    @Override
    public void clearHistory() {
        // Removes only the current user's rows and empties the cached list without reading the
        // table again.
        db().execSQL("DELETE FROM search_word WHERE user = ?", new Object[]{user()});
        data.setHistory(new ArrayList<>());
    }

    @Override
    public void detachView() {
        view = null;
    }
}
