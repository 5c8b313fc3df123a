/*
 * Callbacks for the browsing history screen; HistoryLocalPresenter calls showHistoryList and
 * showError only on the main thread.
 */
package com.renletra.geekbuying.presenter.view;

import com.renletra.geekbuying.entities.db.HistoryEntity;

import java.util.List;

/**
 * The browsing history screen as HistoryLocalPresenter sees it.
 */
public interface BrowsingHistoryView {
    /** One page of the history, newest first. */
    void showHistoryList(List<HistoryEntity> result);

    void showError(String message);

    void onSelectedChanged(boolean selected);

    void onDataChanged();
}
