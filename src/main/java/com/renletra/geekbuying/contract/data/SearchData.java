/*
 * Holds the current search key and a list of saved search words; the key reads as "" when null,
 * while the history list is returned as stored and may be null.
 */
package com.renletra.geekbuying.contract.data;

import com.renletra.geekbuying.entities.db.SearchWord;

import java.util.List;

public class SearchData {

    private List<SearchWord> history;
    private String searchKey;

    public List<SearchWord> getHistory() {
        return history;
    }

    public String getSearchKey() {
        return searchKey == null ? "" : searchKey;
    }

    public void setHistory(List<SearchWord> history) {
        this.history = history;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
