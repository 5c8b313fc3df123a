/*
 * Shows a paged list of messages with pull-to-refresh and a read-all button, leaving all loading
 * to a presenter behind MessageCenterPresenterContract. User actions go to the presenter: pulling,
 * scrolling to the end, tapping a row or tapping read-all. The presenter answers through
 * showMessages, showMoreMessages, showError and showLoadMoreError. The presenter field is filled
 * only through setPresenter, so every call here assumes that callback has run by the end of
 * initData. Positions handed to the presenter are adapter row indexes.
 */
package com.renletra.geekbuying.page.msgcenter;

import lib.base.common.util.ToastUtils;
import lib.base.mvp.contract.MessageCenterPresenterContract;
import lib.base.mvp.contract.MessageCenterViewContract;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.MessageCenterPresenter;
import com.renletra.geekbuying.entities.common.MessagesEntity;
import com.renletra.geekbuying.page.msgcenter.adapter.MessageCenterAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心Activity
 */
public class MessageCenterActivity extends WhiteBaseActivity implements BGARefreshLayout.RefreshDelegate, MessageCenterViewContract {

    private BGARefreshLayout refreshLayout;
    private RecyclerView messageList;
    /**
     * Null until setPresenter runs; only onDestroy checks for that, every other method
     * dereferences it directly.
     */
    private MessageCenterPresenterContract presenter;
    // data is reloaded on every resume except the first one
    private boolean isFirstResume = true;
    /**
     * Created in initData, so showMessages and showMoreMessages must not be reached before that.
     */
    private MessageCenterAdapter adapter;


    @Override
    protected boolean shouldShowRightView() {
        return true;
    }

    private void refreshData() {
        // Used as the load layout's callback, so the first load and its retries go through the
        // same start call that onResume uses for reloads.
        presenter.start();
    }

    private void openMessage(int position) {
        // Passes the adapter row index unchanged.
        presenter.onItemClick(position);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.rl_recyclerview_refresh);
        messageList = findViewById(R.id.rv_message);
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        refreshLayout.setDelegate(this);

        // The header's search slot is reused as the read-all button: its image is shown and its
        // edit field hidden.
        showSearchImage();
        hideSearchEdit();

        getSearchImage().setImageResource(R.mipmap.ic_read_all);
        getSearchImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is hidden again only in showMessages or showError, so it
                // stays up until the presenter answers readAll with one of them.
                showLoading();
                presenter.readAll();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // Returns true while a page request is under way; with no more pages it stops the footer
        // at once and returns false, so the layout is not left spinning.
        if (presenter.hasMore()) {
            presenter.loadMore();
            return true;
        } else {
            refreshLayout.endLoadingMore();
            return false;
        }
    }

    @Override
    public void showMessages(List<MessagesEntity> messages) {
        getLoadLayout().setLayoutState(2);
        refreshLayout.endRefreshing();
        hideLoading();
        // setData replaces every row, so a reload or read-all result drops pages appended earlier.
        adapter.setData(messages);
    }

    @Override
    public void showMoreMessages(List<MessagesEntity> messages) {
        refreshLayout.endLoadingMore();
        // addData appends after the current rows; nothing here filters duplicates.
        adapter.addData(messages);
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // A pull calls refresh rather than start, and no loading indicator is shown for it.
        presenter.refresh();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_message_center);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initData() {
        setTitle(R.string.my_messages);
        // The new object is not kept here; later presenter calls work only if setPresenter was
        // called with it by now.
        new MessageCenterPresenter(this);
        getLoadLayout().setCallback(this::refreshData);
        // messageList is assigned in initViews, so that method must run before this one.
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageCenterAdapter(this, new ArrayList<MessagesEntity>());
        messageList.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> openMessage(position));
        // a row opens what it points at itself; it hands its read mark back through this listener
        adapter.setOnMessageReadListener(id -> {
            // Every row is scanned and each one whose id equals the reported id is opened. With no
            // match nothing happens; with ids 5, 7, 5 a report of 5 opens positions 0 and 2.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getId() == id) {
                    openMessage(i);
                }
            }
        });
        // the first load: the loading state calls the callback
        getLoadLayout().setLayoutState(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows initData, whose state-1 load already asks for data, so calling
        // start would send a second request. Example: opening the screen skips it; coming back
        // from a message calls start and reloads the list.
        if (!isFirstResume) {
            presenter.start();
        }
        // Cleared after the check so that only the very first resume is skipped.
        isFirstResume = false;
    }

    @Override
    public void setPresenter(MessageCenterPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadMoreError(String errorReason) {
        // Only the footer stops; rows already shown stay, unlike showError.
        ToastUtils.show(errorReason);
        refreshLayout.endLoadingMore();
    }

    @Override
    public void showError(String errorReason) {
        // Also closes the indicator opened by read-all, then moves the load layout to state 3; the
        // adapter keeps its rows.
        hideLoading();
        getLoadLayout().setLayoutState(3);
        ToastUtils.show(errorReason);
    }
}
