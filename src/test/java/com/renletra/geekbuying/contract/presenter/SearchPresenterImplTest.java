/*
 * Drives the search presenter against a view that only records what it is handed, then reads the
 * history and suggestions back from that view's fields. Before each presenter is built,
 * ApiUrls.host is pointed at server.url(), so the presenter's requests go there.
 */
package com.renletra.geekbuying.contract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renletra.geekbuying.entities.common.SearchAutoCompletionEntity;
import com.renletra.geekbuying.entities.db.SearchWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lib.core.app.constant.ApiUrls;
import sdk.core.mvp.contract.SearchPresenter;
import sdk.core.mvp.contract.SearchView;
import com.renletra.geekbuying.host.PageTest;

@RunWith(RobolectricTestRunner.class)
public class SearchPresenterImplTest extends PageTest {

    /**
     * Only showHistory and showAutoCompletion keep their argument. Each call replaces the last
     * list, so a field holds what was shown most recently, or null if nothing was shown.
     */
    static class View implements SearchView {
        List<SearchWord> history;
        List<SearchAutoCompletionEntity> suggestions;

        public void setPresenter(SearchPresenter presenter) { }
        public void onLoadingDismissed() { }
        public void showHistory(List<SearchWord> words) { history = words; }
        public void showAutoCompletion(List<SearchAutoCompletionEntity> entities) { suggestions = entities; }
        public void onAutoCompleteHidden() { }
        public void showHotWords(List<SearchWord> words) { }
    }

    private static SearchWord word(String text, long time) {
        SearchWord word = new SearchWord();
        word.setWord(text);
        word.setTime(time);
        return word;
    }

    @Test
    public void aWordSearchedAgainMovesToTheFrontOfTheHistoryOnce() {
        ApiUrls.host = server.url();
        View view = new View();
        SearchPresenterImpl presenter = new SearchPresenterImpl(view);
        // "phone" is saved twice around "lamp", and the test expects two entries with the later
        // "phone" first. A repeated word therefore replaces its older entry rather than adding a
        // third.
        presenter.saveSearchWord(word("phone", 1));
        presenter.saveSearchWord(word("lamp", 2));
        presenter.saveSearchWord(word("phone", 3));
        assertEquals(2, view.history.size());
        assertEquals("phone", view.history.get(0).getWord());
        // start() comes after clearHistory so the view is handed the stored history again. The
        // empty list then shows that the clear reached storage, not only the view.
        presenter.clearHistory();
        presenter.start();
        assertTrue(view.history.isEmpty());
    }

    @Test
    public void suggestionsFindGoodsAndLeaveOutWordsThatFindNone() throws Exception {
        ApiUrls.host = server.url();
        View view = new View();
        SearchPresenterImpl presenter = new SearchPresenterImpl(view);
        presenter.setKeyword("phone");
        presenter.loadAutoCompletion();
        // settle() sits between the request and the assertions so that the answer has reached the
        // view before suggestions is read.
        settle();
        assertTrue(view.suggestions.size() > 1);
        for (SearchAutoCompletionEntity s : view.suggestions) {
            assertTrue(s.getWord().toLowerCase().contains("phone"));
            assertTrue(s.getProductQty() > 0);
        }
        // The first suggestion must count at least as many goods as the second, so the list is
        // expected in descending goods count.
        assertTrue(view.suggestions.get(0).getProductQty() >= view.suggestions.get(1).getProductQty());
    }
}
