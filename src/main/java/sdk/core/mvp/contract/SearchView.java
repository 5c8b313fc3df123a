/*
 * The callbacks the search presenter makes on its screen: the stored history, the hot words and
 * the suggestions each arrive as a list, with separate calls for a finished load and for hiding
 * the suggestions.
 */
package sdk.core.mvp.contract;

import com.renletra.geekbuying.entities.common.SearchAutoCompletionEntity;
import com.renletra.geekbuying.entities.db.SearchWord;

import java.util.List;

public interface SearchView {

    void setPresenter(SearchPresenter presenter);

    void onLoadingDismissed();

    void showHistory(List<SearchWord> words);

    void showAutoCompletion(List<SearchAutoCompletionEntity> entities);

    void onAutoCompleteHidden();

    void showHotWords(List<SearchWord> words);
}
