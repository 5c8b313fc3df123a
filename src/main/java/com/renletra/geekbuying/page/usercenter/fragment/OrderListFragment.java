/*
 * Shows one order category, given by the order_type argument, as a pull-to-refresh list backed by
 * an OrderListContract presenter and an OrderAdapter. The adapter's row actions open the payment,
 * review, show-review and cancel screens. The fragment reloads only while its own type equals
 * selectType, which starts from the select_type argument and then follows each OrderStatusEvent
 * posted on the app EventBus. isLazyEnabled reads the arguments, then runs initViews before
 * bindListeners, because bindListeners uses the recycler view and load layout that initViews
 * finds. onDestroy undoes the presenter attachment, adapter timers and event observer set up by
 * bindListeners.
 */
package com.renletra.geekbuying.page.usercenter.fragment;

import lib.base.common.util.CollectionUtils;
import lib.base.common.dialog.CommonDialog;
import lib.core.mvp.contract.OrderListContract;
import lib.core.mvp.contract.OrderListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.nc.Event;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.contract.presenter.OrderListPresenter;
import com.renletra.geekbuying.entities.common.GoodsItems;
import com.renletra.geekbuying.entities.common.OrderListEntity;
import com.renletra.geekbuying.page.PayBrowseActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.usercenter.CancelMessageActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.page.usercenter.ShowReviewActivity;
import com.renletra.geekbuying.page.usercenter.WriteReviewActivity;
import com.renletra.geekbuying.page.usercenter.adapter.OrderAdapter;
import com.renletra.geekbuying.payment.GooglePayHelper;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements BGARefreshLayout.RefreshDelegate, OrderListView {

    private static final String TAG = OrderListFragment.class.getSimpleName();

    private Context context;
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private OrderListContract presenter;
    private OrderAdapter adapter;
    private List<OrderListEntity> orders;
    private int orderType;
    private LoadLayout loadLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * The first onResume does nothing except clear this flag.
     */
    private boolean firstResume = true;
    /**
     * Set when the write-review screen is opened, so the next onResume handles that return
     * differently from a plain resume.
     */
    private boolean needsRefresh = false;
    private PaymentsClient paymentsClient;
    /**
     * Filled asynchronously by checkGooglePayReady. It stays false if Play services are
     * unavailable or the check fails.
     */
    private boolean isReadyToPay = false;
    /**
     * The most recently selected order type, taken from the arguments or from an OrderStatusEvent;
     * loads happen only while it equals orderType.
     */
    private int selectType;

    private void bindListeners() {
        EventBus.getInstance().addObserver(this, OrderListActivity.OrderStatusEvent.class,
                new Event.Callback<OrderListActivity.OrderStatusEvent, OrderListFragment>() {
                    @Override
                    public void onEvent(OrderListActivity.OrderStatusEvent event, OrderListFragment caller) {
                        // Every fragment records the selected type, but only the one whose
                        // orderType matches reloads. For example, an event of type 2 restarts only
                        // the type-2 list.
                        selectType = event.type;
                        if (orderType == event.type) {
                            presenter.start();
                        }
                    }
                });
        // The context is cast to Activity here and for CancelMessageActivity below. The payments
        // client is created even without Play services, but the readiness check runs only when
        // they report SUCCESS.
        paymentsClient = GooglePayHelper.createPaymentsClient((Activity) context);
        if ((GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)) {
            checkGooglePayReady();
        }

        // The adapter receives the fragment's own new list instance.
        orders = new ArrayList<>();
        adapter = new OrderAdapter(context, orders);

        recyclerView.setAdapter(adapter);
        // The constructed presenter is not kept here. The field is set only through setPresenter,
        // and setOrderType below needs it to be non-null.
        if (presenter == null) {
            new OrderListPresenter(this);
        }
        presenter.setOrderType(orderType);

        adapter.setListener(new OrderAdapter.OrderActionListener() {
            @Override
            public void onPayClick(OrderListEntity data) {
                PayBrowseActivity.launch(context, data.getId());
            }

            @Override
            public void onReviewClick(List<GoodsItems> data, int orderId) {
                Intent intent = new Intent(context, WriteReviewActivity.class);
                // The goods are passed as a Gson JSON string under "goods", with the order id as
                // an int under "order".
                String orderString = new Gson().toJson(data);
                intent.putExtra("goods", orderString);
                intent.putExtra("order", orderId);
                // Marks this return from the review screen for onResume.
                needsRefresh = true;
                startActivity(intent);
            }

            @Override
            public void onShowReviewClick(List<GoodsItems> data, int orderId) {
                Intent intent = new Intent(context, ShowReviewActivity.class);
                String orderString = new Gson().toJson(data);
                intent.putExtra("goods", orderString);
                intent.putExtra("order", orderId);
                startActivity(intent);
            }

            @Override
            public void onCancelClick(OrderListEntity data, int position) {
                final CommonDialog dialog = new CommonDialog(context);
                dialog.setCancelable(true);
                dialog.setMessage(getResources().getString(R.string.dialog_cancel));
                dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order and its row are noted and the reason screen opened; the cancel
                        // is sent from there.
                        dialog.dismiss();
                        // The order and its adapter position are handed to the presenter before
                        // the reason screen opens.
                        presenter.cancelOrder(data, position);
                        dismissLoading();
                        CancelMessageActivity.startForResult((Activity) getContext(), data.getId());
                    }
                });
                dialog.show();
            }
        });

        loadLayout.setCallback(new LoadLayoutCallback() {
            @Override
            public void onRetry() {
                // A retry on a list that is not the selected category does nothing.
                if (orderType == selectType)
                    presenter.start();
            }
        });

    }

    private void initViews() {
        refreshLayout = findView(R.id.rl_recyclerview_refresh);
        emptyText = findView(R.id.tv_empty);
        loadLayout = findView(R.id.load);
        emptyLayout = findView(R.id.ll_empty);
        refreshLayout.setDelegate(this);
        RefreshUtils.initRefreshLayout(refreshLayout, context, true);
        findView(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.start(context ,0);
            }
        });
        recyclerView = findView(R.id.rv_order_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The empty text is set once here; showOrders only toggles the surrounding layout.
        emptyText.setText(R.string.text_order_empty);
    }

    /**
     * Both values travel in the arguments and are read back in isLazyEnabled with a default of 0.
     */
    public static OrderListFragment newInstance(int orderType, int selectType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", orderType);
        bundle.putInt("select_type", selectType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Determine if the user is ready to make payments using the Google Pay API. Uses the {@link
     * PaymentsClient} constructed by calling {@link GooglePayHelper#createPaymentsClient(Activity)}.
     */
    private void checkGooglePayReady() {
        final JSONObject isReadyToPayJson = GooglePayHelper.getIsReadyToPayRequest();
        // A null value at either step skips the check and leaves isReadyToPay unchanged.
        if (isReadyToPayJson == null) return;

        final IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
        if (request == null) return;

        Task<Boolean> task = paymentsClient.isReadyToPay(request);

        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                try {
                    // getResult rethrows a failed task's ApiException, which is only logged, so
                    // the previous value is kept.
                    boolean result = task.getResult(ApiException.class);
                    isReadyToPay = result;
                } catch (ApiException exception) {
                    Log.w("isReadyToPay failed", exception);
                }
            }
        });
    }

    @Override
    protected boolean isLazyEnabled() {
        // The arguments are read before initViews and bindListeners, because bindListeners passes
        // orderType to the presenter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("order_type", 0);
            selectType = bundle.getInt("select_type", 0);
        }
        initViews();
        bindListeners();
        return true;
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {

        // When more orders exist, mode 2 requests the next page and true keeps the footer loading.
        // Otherwise the footer is ended and false is returned.
        if (presenter.hasMoreOrders()) {
            presenter.loadOrders(2);
            return true;
        } else {
            refreshLayout.endLoadingMore();
        }

        return false;
    }

    @Override
    protected String createTag() {
        return TAG;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        presenter.loadOrders(1);
    }

    @Override
    public void setPresenter(OrderListContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrdersError() {
        // On failure the load layout gets state 3, and both the loading dialog and the refresh
        // spinner are stopped.
        loadLayout.setLayoutState(3);
        dismissLoading();
        refreshLayout.endRefreshing();
    }

    @Override
    public void onMoreOrdersLoaded(List<OrderListEntity> orders) {
        // Loading-more is ended after the append, whether or not the page had rows.
        if (!CollectionUtils.isEmpty(orders)) {
            adapter.addData(orders);
        }
        refreshLayout.endLoadingMore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The selected position must be below the row count. For example, with 5 rows,
            // position 4 is handled and position 5 is skipped. For order type 1 the row is
            // removed; for other types it is only redrawn. Every RESULT_OK then reloads the first
            // page with mode 1.
            if (adapter.getItemCount() > presenter.getSelectedPosition()){
                if(orderType == 1){
                    adapter.removeItem(presenter.getSelectedPosition());
                }else{
                    adapter.notifyItemChanged(presenter.getSelectedPosition());
                }
            }
            // refresh the list
            presenter.loadOrders(1);
        }
    }

    @Override
    public void onPresenterReleased() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These three steps undo what bindListeners registered: the presenter's view, the
        // adapter's timers and the EventBus observer.
        if (presenter != null) {
            presenter.detachView();
        }
        adapter.cancelAllTimers();

        EventBus.getInstance().removeObserver(this, OrderListActivity.OrderStatusEvent.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any loading dialog still showing is dismissed before deciding whether to reload.
        dismissLoading();

        // Only the selected list reacts, and never on the first resume. A return from writing a
        // review sets load layout state 1 and clears the flag without reloading. Any other resume
        // restarts the presenter and shows the loading dialog.
        if (!firstResume && orderType == selectType) {
            if (needsRefresh) {
                loadLayout.setLayoutState(1);
                needsRefresh = false;
            } else {
                presenter.start();
                showLoading();
            }
        }

        firstResume = false;
    }

    @Override
    public void showOrders(List<OrderListEntity> orders) {
        // Success sets layout state 2; the refresh spinner is ended only after the adapter has its
        // new data.
        loadLayout.setLayoutState(2);
        dismissLoading();
        // An empty result clears the previous orders from the adapter and shows the empty view.
        if (CollectionUtils.isEmpty(orders)) {
            adapter.setData(new ArrayList<OrderListEntity>());
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(orders);
        }
        refreshLayout.endRefreshing();
    }

    @Override
    public void onOrdersLoadComplete() {
        // Ends the load-more footer without changing the list data.
        refreshLayout.endLoadingMore();
    }
}
