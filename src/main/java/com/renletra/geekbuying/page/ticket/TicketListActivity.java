/*
 * Lists the user's support tickets with pull-to-refresh and paging. A TicketListPresenter supplies
 * the data: refresh, load-more and the load-layout retry call into it. showTickets,
 * showMoreTickets and the two error methods receive the results, and each ends the matching
 * refresh or load-more animation. Tapping a ticket clears its unread count locally and opens
 * TicketDetailsActivity; the create button opens CreateTicketActivity.
 */
package com.renletra.geekbuying.page.ticket;

import lib.base.common.util.CollectionUtils;
import lib.core.app.contract.TicketListPresenter;
import lib.core.app.contract.TicketListView;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.TicketListPresenterImpl;
import com.renletra.geekbuying.entities.response.TicketListEntity;
import com.renletra.geekbuying.page.msgcenter.MessageCenterHelper;
import com.renletra.geekbuying.page.usercenter.adapter.TicketAdapter;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TicketListActivity extends WhiteBaseActivity implements TicketListView, BGARefreshLayout.RefreshDelegate {

  private TicketListPresenter presenter;

  private TicketAdapter adapter;
  private RecyclerView listView;
  private BGARefreshLayout refreshLayout;

  @Override
  public void initContentView() {
    setContentView(R.layout.activity_ticket_list);
  }

  @Override
  protected void initViews() {
    listView = findViewById(R.id.rv_list);
    refreshLayout = findViewById(R.id.rl_refresh);
    listView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override
  protected void initListeners() {

    findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openActivity(CreateTicketActivity.class, null);
      }
    });
  }

  @Override
  public void initData() {
    adapter = new TicketAdapter(this, new ArrayList<>());
    adapter.setOnItemClickListener((v, position)->onItemClick(v, position));

    listView.setAdapter(adapter);

    // presenter is assigned only through setPresenter, which the retry callback and the refresh
    // delegate depend on.
    new TicketListPresenterImpl(this);
    getLoadLayout().setCallback(new LoadLayoutCallback() {
      @Override
      public void onRetry() {
        presenter.start();
      }
    });
    setTitle(R.string.ticket);
    refreshLayout.setDelegate(this);
    // Configured after setDelegate, so refresh and load-more gestures reach onRefresh and
    // onLoadMore.
    RefreshUtils.initRefreshLayout(refreshLayout, this, true);
  }

  private void onItemClick(View view, int position) {
    // Zeroes the tapped ticket's unread count and redraws that row. It asks MessageCenterHelper to
    // refresh, then opens the details screen for the ticket's number.
    if (!CollectionUtils.isEmpty(adapter.getData())) {
      adapter.getData().get(position).setUnreadCount(0);
      adapter.notifyItemChanged(position);
      MessageCenterHelper.getInstance().refresh();
      TicketDetailsActivity.launch(this, adapter.getData().get(position).getNumber());
    }
  }

  @Override
  public void setPresenter(TicketListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onRefresh(BGARefreshLayout refreshLayout) {
    presenter.refresh();
  }

  @Override
  public boolean onLoadMore(BGARefreshLayout refreshLayout) {
    // Returns true after asking the presenter for the next page; showMoreTickets or
    // showLoadMoreError ends the footer animation.
    presenter.loadMore();
    return true;
  }

  @Override
  public void showTickets(List<TicketListEntity> tickets) {
    getLoadLayout().setLayoutState(2);
    adapter.setData(tickets);
    refreshLayout.endRefreshing();
  }

  @Override
  public void showMoreTickets(List<TicketListEntity> tickets) {
    // An empty or null page adds nothing, but the load-more animation still stops.
    if (!CollectionUtils.isEmpty(tickets)) {
      adapter.addData(tickets);
    }
    refreshLayout.endLoadingMore();
  }

  @Override
  public void showTicketsError(String msg) {
    // Shows load-layout state 3 and stops the pull animation, so a failed refresh does not leave
    // the spinner running.
    getLoadLayout().setLayoutState(3);
    refreshLayout.endRefreshing();
  }

  @Override
  public void showLoadMoreError(String message) {
    refreshLayout.endLoadingMore();
  }
}
