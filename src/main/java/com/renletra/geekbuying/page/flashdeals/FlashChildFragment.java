/*
 * Shows one page of flash-deal goods, either deals on sale now (type "0") or coming soon (any
 * other type), with paged loading and a live countdown. Pull-to-refresh and load-more both go
 * through requestData, which sends a paging cursor (lastId and lastSort) to FlashVM. The deals
 * observer fills the adapter, moves the cursor forward and starts the countdown once. A Timer
 * thread works out the countdown parts each second and posts them to the main thread for display.
 * Wish taps change the item's flag before the request is sent, and the error callback undoes that
 * change.
 */
package com.renletra.geekbuying.page.flashdeals;

import app.date.time.util.AppVersion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.base.viewmodel.ViewModelErrorCallback;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.net.FlashDeals;
import com.renletra.geekbuying.page.flashdeals.adapter.FlashAdapter;
import com.renletra.geekbuying.page.flashdeals.vm.FlashVM;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.roundbutton.RoundButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FlashChildFragment extends BaseFragment {

    /**
     * Four countdown parts (days, hours, minutes, seconds) written by the timer thread and read on
     * the main thread.
     */
    private String[] countdownParts;
    private SmartRefreshLayout refreshLayout;
    private String flashType;
    private Map<String, String> requestParams;
    private FlashAdapter adapter;
    private RecyclerView recyclerView;
    private int pageSize = 20;
    /**
     * Paging cursor: the sort value and id of the last item received; zero for both means the next
     * request is for the first page.
     */
    private int lastSort;
    private long lastId;
    /**
     * Lets only the first onResume fetch data, because requestData clears this flag.
     */
    private boolean loadOnResume = true;
    private LoadLayout loadLayout;
    private Timer countdownTimer;
    private RoundButton dayButton;
    private RoundButton hourButton;
    private RoundButton minutesButton;
    private RoundButton secondsButton;
    private FlashVM viewModel;
    private TextView timePlayText;
    private LinearLayout timerLayout;
    private FlashDeals.Response response;
    private GoodsEntity2 selectedGoods;
    private long endTimeMillis;


    @Override
    protected boolean isLazyEnabled() {
        // Views are looked up and the adapter is built here, before onViewCreated sets up the view
        // model, so no listener can call viewModel before it exists.
        loadLayout = findView(R.id.load);
        loadLayout.setLayoutState(1);
        recyclerView = findView(R.id.recycleView);
        refreshLayout = findView(R.id.refreshLayout);
        dayButton = findView(R.id.btn_day);
        hourButton = findView(R.id.btn_hour);
        minutesButton = findView(R.id.btn_minutes);
        secondsButton = findView(R.id.btn_seconds);
        timePlayText = findView(R.id.tv_time_play);
        timerLayout = findView(R.id.ll_timer);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            flashType = bundle.getString("flashType");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // flashType must be a numeric string supplied through newInstance, or parseInt throws.
        adapter = new FlashAdapter(Integer.parseInt(flashType));
        recyclerView.setAdapter(adapter);


        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_common, null);
        adapter.addFooterView(header);

        // Type "0" labels the countdown as an end time; any other type labels it as a start time,
        // which matches the time startCountdown counts toward.
        timePlayText.setText(getStringCompat(flashType.equals("0") ? R.string.ends_in2 : R.string.begins_in));

        bindListeners();
        requestParams = new HashMap<>();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            // Stops the once-a-second task so it no longer posts updates to the views after the
            // fragment is destroyed.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadOnResume) {
            requestData();
        }
    }

    private void startCountdown() {
        // Starts the countdown at most once, even though every page of results calls this method.
        if (countdownTimer != null) {
            return;
        }

        // Leaves the timer hidden and unstarted when the relevant time is empty, so a later page
        // that has the time can still start it.
        if (flashType.equals("0")) {
            if (EmptyUtils.isEmpty(response.stopTime)) {
                return;
            }
        } else {
            if (EmptyUtils.isEmpty(response.startTime)) {
                return;
            }
        }

        timerLayout.setVisibility(View.VISIBLE);

        // The server time arrives as "yyyy-MM-dd'T'HH:mm:ss'Z'" and is reformatted to "yyyy-MM-dd
        // HH:mm:ss" before parsing; on-sale deals count down to stopTime and coming-soon deals
        // count down to startTime.
        Date endDate = AppVersion.parseDate(DateUtils.convertFormat(flashType.equals("0") ? response.stopTime : response.startTime, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"));
        endTimeMillis = endDate.getTime() ;

        countdownTimer = new Timer();
        countdownParts = new String[4];
        // The first run is immediate, with a 1000 ms period, so the buttons fill as soon as the
        // first page arrives.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DateUtils.fillCountdown(endTimeMillis, countdownParts);
                // Timer runs on a background thread, so the view updates are posted to the main
                // handler.
                EventBus.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dayButton.setText(countdownParts[0]);
                        hourButton.setText(countdownParts[1]);
                        minutesButton.setText(countdownParts[2]);
                        secondsButton.setText(countdownParts[3]);
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeViewModel();
    }

    private void setLoadRetryCallback() {
        // Installs the retry callback only the first time, so repeated errors do not replace it.
        if (loadLayout.getmCallback() == null) {
            loadLayout.setCallback(new LoadLayoutCallback() {
                @Override
                public void onRetry() {
                    requestData();
                }
            });
        }
    }

    private void bindListeners() {
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                switch (view.getId()) {
                    case R.id.rl_goods_item:
                    case R.id.btn_grab_it:
                        // Opens the goods details only when both the list and the tapped item are
                        // non-empty.
                        if (!EmptyUtils.isEmpty(adapter.getData()) && !EmptyUtils.isEmpty(adapter.getData().get(i))) {
                            GoodsDetailsActivity.start(getContext(), adapter.getData().get(i).getId(), false);
                        }
                        break;

                    default:
                        // For any other child view, the wish change is dropped when offline.
                        // Otherwise the flag is flipped right away, before the view model reports
                        // a result.
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            return;
                        }
                        // Kept so the error callback can find this item and undo the flag change.
                        selectedGoods = adapter.getData().get(i);
                        if (selectedGoods.isWish()) {
                            viewModel.removeWish((int) selectedGoods.getId());
                            selectedGoods.setWish(false);
                        } else {
                            viewModel.addWish(selectedGoods.getId());
                            selectedGoods.setWish(true);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_WISH", "");
                        // The bundle is sent as a change payload, so the adapter can rebind just
                        // the wish part of the row.
                        adapter.notifyItemChanged(i, bundle);
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor to zero makes the observer treat the answer as a first page
                // and clear the list.
                lastSort = 0;
                lastId = 0;
                requestData();
            }
        });
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(GKApplication.getInstance())).get(FlashVM.class);
        viewModel.getDeals().observe(getViewLifecycleOwner(), new Observer<FlashDeals.Response>() {
            @Override
            public void onChanged(FlashDeals.Response response) {
                // Stored for startCountdown, which reads stopTime or startTime from it.
                FlashChildFragment.this.response = response;
                // A zero lastId means this answer is for a refresh, because the cursor has not
                // moved yet.
                if (lastId == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // An empty page leaves the adapter's existing items in place and does not start
                // the countdown.
                if (EmptyUtils.isEmpty(response.items)) {
                    loadLayout.setLayoutState(4);
                    return;
                }
                loadLayout.setLayoutState(2);
                // first page: drop the old items before the paging cursor moves on
                if (lastId == 0) {
                    adapter.getData().clear();
                }
                // The cursor moves only while the server reports more data. For example, if the
                // last item has id 1234 and sort 7, the next request sends lastId=1234 and
                // lastSort=7.
                if (response.hasMore) {
                    lastId = response.items.get(response.items.size() - 1).getId();
                    lastSort = response.items.get(response.items.size() - 1).getSort();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                startCountdown();
                adapter.addData(response.items);
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.setCallback(new ViewModelErrorCallback() {
            @Override
            public void onError(int code) {
                setLoadRetryCallback();
                dismissLoading();
                // Code 1 is handled as a failed list load. The empty-list layout state is set only
                // when nothing was loaded before, so items already shown stay visible.
                if (code == 1) {
                    if (lastId == 0) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    if (EmptyUtils.isEmpty(adapter.getData())) {
                        loadLayout.setLayoutState(3);
                    }
                } else {
                    // Every other code is handled as a failed wish change: the selected item's
                    // flag is set back to false and its row is redrawn.
                    selectedGoods.setWish(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_WISH", "");
                    adapter.notifyItemChanged(adapter.getData().indexOf(selectedGoods), bundle);
                }
            }
        });
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flash_deal;
    }

    @Override
    protected String createTag() {
        return null;
    }

    /**
     * The type goes in the arguments so it is restored when the fragment is recreated;
     * FlashFragment passes "0" and "1".
     */
    public static FlashChildFragment newInstance(String type) {
        FlashChildFragment fragment = new FlashChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flashType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The same map is reused, so each call overwrites all four keys with the current cursor, page
     * size and type.
     */
    private void requestData() {
        requestParams.put("lastSort", String.valueOf(lastSort));
        requestParams.put("lastId", String.valueOf(lastId));
        requestParams.put("size", String.valueOf(pageSize));
        requestParams.put("flashType", flashType);
        viewModel.loadDeals(requestParams);
        loadOnResume = false;
    }

    @Override
    public void onLazyLoad() {

    }
}
