/*
 * setKeyword and loadAutoCompletion go as a pair, since the load takes no text of its own.
 * saveSearchWord and clearHistory change the stored history that start shows, and isKeywordEmpty
 * lets the screen test its text.
 */
package sdk.core.mvp.contract;

import com.renletra.geekbuying.entities.db.SearchWord;

/** Search: the history kept in the local database, hot words and suggestions from the server. */
public interface SearchPresenter {

    /** Shows the history and loads the hot words. */
    void start();

    void detachView();

    /** Keeps the word first in the history (a word already there moves up). */
    void saveSearchWord(SearchWord word);

    void setKeyword(String keyword);

    boolean isKeywordEmpty(String keyword);

    /** Loads the suggestions for the keyword set last. */
    void loadAutoCompletion();

    void clearHistory();
}
