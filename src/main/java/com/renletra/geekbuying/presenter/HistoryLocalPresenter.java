/*
 * Reads and deletes browsing-history rows through the history DAO, which is fetched on first use
 * if init was not called. Queries run on the calling thread, but the page or the error is posted
 * to the main looper. release clears the view, so a post that runs later does nothing.
 */
package com.renletra.geekbuying.presenter;

import android.os.Handler;
import android.os.Looper;

import com.renletra.geekbuying.db.HistoryEntityDao;
import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.db.HistoryEntity;
import com.renletra.geekbuying.presenter.view.BrowsingHistoryView;

import java.util.List;

/**
 * The browsing history in the local database (browse_history), newest first, a page at a time;
 * results reach the view on the main thread's next turn, and cancelTasks drops those not yet
 * delivered.
 */
public class HistoryLocalPresenter {

    private BrowsingHistoryView view;
    private HistoryEntityDao dao;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HistoryLocalPresenter(BrowsingHistoryView view) {
        this.view = view;
    }

    public void init() {
        dao = DaoManager.getInstance().getDaoSession().getHistoryEntityDao();
    }

    public void loadHistory(int pageSize, int offset) {
        if (dao == null) {
            init();
        }
        final List<HistoryEntity> page;
        try {
            // A negative offset is clamped to 0, and pageSize goes straight to limit. Example:
            // pageSize 20 and offset 40 return the 41st to 60th rows by descending Time.
            page = dao.queryBuilder().orderDesc(HistoryEntityDao.Properties.Time)
                    .offset(Math.max(0, offset)).limit(pageSize).list();
        } catch (RuntimeException e) {
            // A query exception becomes a message for the view instead of propagating;
            // String.valueOf turns a null message into the text "null".
            handler.post(() -> {
                if (view != null) {
                    view.showError(String.valueOf(e.getMessage()));
                }
            });
            return;
        }
        handler.post(() -> {
            if (view != null) {
                view.showHistoryList(page);
            }
        });
    }

    public void deleteHistory(List<HistoryEntity> items) {
        if (dao == null) {
            init();
        }
        // Deletes all the items in one transaction on the calling thread; the view is not told, so
        // the caller refreshes it.
        dao.deleteInTx(items);
    }

    public void cancelTasks() {
        // Removes every pending post on this handler, both pages and errors.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        view = null;
    }
}
