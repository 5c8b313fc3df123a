/*
 * Lists system messages page by page with pull-to-refresh and an empty placeholder, with a
 * MessageListPresenterContract doing the loading. Every request calls loadSystemMessages after
 * setting the presenter's load-more flag, false for a pull or retry and true for a further page.
 * Full results arrive in showMessages, extra pages in showMoreMessages, and failures in showError
 * or showLoadMoreError. The presenter field is assigned only through setPresenter, which has to
 * have run inside initData before the list is used.
 */
package com.renletra.geekbuying.page.msgcenter;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.base.mvp.contract.MessageListPresenterContract;
import lib.base.mvp.contract.MessageListViewContract;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.MessageListPresenter;
import com.renletra.geekbuying.entities.common.MessagesEntity;
import com.renletra.geekbuying.page.msgcenter.adapter.MessageCenterAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息页面
 */
public class SysMessageActivity extends WhiteBaseActivity implements BGARefreshLayout.RefreshDelegate, MessageListViewContract {

    private BGARefreshLayout refreshLayout;
    private RecyclerView messageList;
    private MessageListPresenterContract presenter;
    /**
     * Changed only by showMessages after a full reload; paging leaves it alone.
     */
    private LinearLayout emptyView;
    private MessageCenterAdapter adapter;


    /**
     * Gives the presenter the adapter row index directly.
     */
    private void openMessage(int position) {
        presenter.onItemClick(position);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.rl_recyclerview_refresh);
        messageList = findViewById(R.id.rv_message);
        emptyView = findViewById(R.id.ll_empty);
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        if (presenter.hasMore()) {
            // The flag has to come first so loadSystemMessages treats this call as a page request.
            presenter.setLoadMore(true);
            presenter.loadSystemMessages();
            return true;
        } else {
            // No further pages: the footer stops at once and false signals that nothing was
            // loaded.
            refreshLayout.endLoadingMore();
            return false;
        }
    }

    @Override
    public void showMessages(List<MessagesEntity> messages) {
        // A successful full load always leaves the load layout in state 2, whether it was in state
        // 1 or state 3.
        getLoadLayout().setLayoutState(2);
        refreshLayout.endRefreshing();
        hideLoading();
        adapter.setData(messages);
        // After setData the list holds exactly these rows, so the placeholder shows when there are
        // none and hides otherwise.
        if (CollectionUtils.isEmpty(messages)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMoreMessages(List<MessagesEntity> messages) {
        refreshLayout.endLoadingMore();
        // The page is added to the end; earlier rows and the placeholder are unchanged.
        adapter.addData(messages);
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // showMoreMessages does not hide this indicator, so the reload must go out with the flag
        // false to end in showMessages or showError.
        showLoading();
        presenter.setLoadMore(false);
        presenter.loadSystemMessages();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_message_center);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void initData() {
        // Not stored; the presenter field only works after setPresenter has been given this
        // instance.
        new MessageListPresenter(this);
        getLoadLayout().setCallback(new LoadLayoutCallback() {
            // A retry sends the same full reload as a pull but shows no loading indicator.
            @Override
            public void onRetry() {
                presenter.setLoadMore(false);
                presenter.loadSystemMessages();
            }
        });
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerViewLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(recyclerViewLayoutManager);
        // Empty at first so the list has an adapter before the first reply.
        adapter = new MessageCenterAdapter(this, new ArrayList<>());
        messageList.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> openMessage(position));
        // a row opens what it points at itself; it hands its read mark back through this listener
        adapter.setOnMessageReadListener(id -> {
            // Each row with the reported id is opened. For ids 2, 6, 2 a report of 2 opens
            // positions 0 and 2, while an id not in the list opens nothing.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getId() == id) {
                    openMessage(i);
                }
            }
        });
        setTitle(R.string.system_messages);
        // the first load: the loading state calls the callback
        getLoadLayout().setLayoutState(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against setPresenter never having run.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setPresenter(MessageListPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadMoreError(String errorReason) {
        ToastUtils.show(errorReason);
        // Earlier rows remain visible; only the footer spinner is stopped.
        refreshLayout.endLoadingMore();
    }

    @Override
    public void showError(String errorReason) {
        hideLoading();
        // Moves the load layout to state 3 and leaves adapter rows and the empty view unchanged.
        getLoadLayout().setLayoutState(3);
        ToastUtils.show(errorReason);
    }
}
