/*
 * Drives SearchActivity through PageTest's open and settle helpers and checks what each action
 * starts. Typed text fills the suggestion list rv_ac. A tapped suggestion, hot word or history tag
 * starts a goods list, goods details, browser, category or warehouse screen, and the searched word
 * lands among the tf_history tags. Rows are read back as text through texts and row, and started
 * screens through Robolectric's shadow, whose getNextStartedActivity hands back each started
 * intent once, in start order. Search history is kept in the app's database through DaoManager, so
 * rows written there appear in a SearchActivity opened afterwards.
 */
package com.renletra.geekbuying.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.common.SearchAutoCompletionEntity;
import com.renletra.geekbuying.host.PageTest;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.goods.GoodsListPagesTest;
import com.renletra.geekbuying.page.usercenter.adapter.SearchAutoCompletionAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The search screen's suggestions, history and the pages its words open, against the stand-in server. */
public class SearchTest extends PageTest {

    @Test
    public void aSuggestionTappedSearchesItAndBackClosesTheSuggestionsFirst() throws Exception {
        SearchActivity search = open(SearchActivity.class, null);
        EditText edit = search.getSearchEditView();
        RecyclerView suggestions = search.findViewById(R.id.rv_ac);
        edit.setText("vacuum");
        // settle is called after every text change and before any view is read, so the suggestion
        // list reflects the new text when it is checked.
        settle();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        List<String> shown = texts(suggestions);
        assertTrue(shown.toString(), shown.toString().toLowerCase().contains("robot vacuum"));

        // Back while suggestions show only hides them: the list goes GONE and the activity keeps
        // running.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, suggestions.getVisibility());
        assertFalse(search.isFinishing());

        // A word with no matches hides the list, so the next step retypes vacuum to fill it again
        // before a row is tapped.
        edit.setText("xyzzy");
        settle();
        assertEquals(View.GONE, suggestions.getVisibility());
        edit.setText("vacuum");
        settle();
        View first = row(suggestions, 0);
        // The row's first text is taken as its word; the search keyword only has to be contained
        // in it, because the row may show more than the keyword.
        String word = texts(first).get(0);
        first.performClick();
        settle();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(word, word.contains(list.getExtras().getString("keyword")));
        // The same tap also records the keyword as a history tag on this screen.
        assertTrue(texts(search.findViewById(R.id.tf_history)).contains(list.getExtras().getString("keyword")));
    }

    /** Each suggestion finds goods: its search (the app searches a suggestion's words) lists as many as it counts. */
    @Test
    public void eachSuggestionsSearchListsTheGoodsItCounts() throws Exception {
        SearchActivity search = open(SearchActivity.class, null);
        RecyclerView suggestions = search.findViewById(R.id.rv_ac);
        search.getSearchEditView().setText("scooter");
        settle();
        // Copied into a new list so the loop walks the suggestions as first offered, whatever the
        // adapter holds after each retype.
        List<SearchAutoCompletionEntity> offered = new ArrayList<>(((SearchAutoCompletionAdapter) suggestions.getAdapter()).getData());
        assertTrue(offered.size() > 1);
        for (int i = 0; i < offered.size(); i++) {
            // Each round retypes the text, because the previous round's tap started a search, and
            // row i must come from a freshly filled list.
            search.getSearchEditView().setText("scooter");
            settle();
            row(suggestions, i).performClick();
            settle();
            // openNext opens the screen the tap started; the product count the suggestion reports
            // must equal the names found in that screen's goods_list, with the word as the failure
            // message.
            RecyclerView found = openNext(search, GoodsListActivity.class).findViewById(R.id.goods_list);
            assertEquals(offered.get(i).getWord(), offered.get(i).getProductQty(), GoodsListPagesTest.names(found).size());
        }
    }

    /** Redirect types: 0 result list, 1 web page, 2 goods, 3 category, 4 warehouse; clearing empties the history. */
    @Test
    public void wordsOpenThePageOfTheirTypeAndClearingEmptiesTheHistory() throws Exception {
        SearchActivity search = open(SearchActivity.class, null);
        RecyclerView hot = search.findViewById(R.id.rv_hot);
        rowShowing(hot, "wireless earbuds").performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("wireless earbuds", list.getExtras().getString("keyword"));
        // The hot word for goods is expected to be the best seller. The loop keeps the row with
        // the highest soldQty, and the first one wins ties because only a strictly greater count
        // replaces it.
        JsonObject seller = null;
        for (JsonElement g : server.store.table("goods")) {
            if (seller == null || g.getAsJsonObject().get("soldQty").getAsInt() > seller.get("soldQty").getAsInt()) {
                seller = g.getAsJsonObject();
            }
        }
        // A hot word naming goods opens GoodsDetailsActivity with that goods' id under goods_id,
        // instead of a result list.
        rowShowing(hot, seller.get("name").getAsString()).performClick();
        Intent goods = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(seller.get("id").getAsInt(), goods.getExtras().getInt("goods_id"));

        // Each row is word, link_url and redirect_type, bound in that order to the three
        // placeholders below; user is empty and time is 1.
        Object[][] words = {{"Help page", "https://m.shop.example/help", 1}, {"Audio", "5", 3}, {"Spain", "ES", 4}};
        for (Object[] w : words) {
            // The rows go straight into the search_word table rather than through the screen, so a
            // new SearchActivity is opened to show them.
            DaoManager.getInstance().getDaoSession().getDatabase().execSQL(
                    "INSERT INTO search_word (word, user, link_url, redirect_type, time) VALUES (?, '', ?, ?, 1)", w);
        }
        SearchActivity again = open(SearchActivity.class, null);
        View history = again.findViewById(R.id.tf_history);
        tap(history, "Help page");
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.shop.example/help", web.getStringExtra("url"));
        tap(history, "Audio");
        // The link_url text becomes the extra: the int 5 under CATEGORY_ID for type 3, and the
        // string ES under warehouse_id for type 4.
        assertEquals(5, shadowOf(again).getNextStartedActivity().getExtras().getInt("CATEGORY_ID"));
        tap(history, "Spain");
        assertEquals("ES", shadowOf(again).getNextStartedActivity().getExtras().getString("warehouse_id"));

        // Clearing hides rl_history at once, and the next open shows it hidden too, so the clear
        // reaches the stored words and not just the shown tags.
        again.findViewById(R.id.tv_history_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.rl_history).getVisibility());
        SearchActivity cleared = open(SearchActivity.class, null);
        assertEquals(View.GONE, cleared.findViewById(R.id.rl_history).getVisibility());
    }

    /** Taps the history tag showing text. */
    private static void tap(View root, String text) {
        texts(root);
        TextView tag = find(root, text);
        assertTrue("no tag " + text, tag != null);
        tag.performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text. It checks a
     * view before its children and the children in index order, and returns null when none match,
     * which tap turns into a failure.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
