/*
 * Binds order-list rows: order number, state, total, a nested goods list, and the action buttons
 * that fit the order's operation state. For a state-1 order, each row runs a CountDownTimer stored
 * in a SparseArray keyed by its time TextView's hashCode. Rebinding a row replaces the old timer
 * for that view. Button taps go to the OrderActionListener given through setListener and are
 * ignored while it is null. cancelAllTimers stops every stored timer.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsItems;
import com.renletra.geekbuying.entities.common.OrderListEntity;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.util.DateUtils;

import java.util.List;

public class OrderAdapter extends RecyclerBaseAdapter<OrderListEntity> {

    /**
     * Context used to build each row's nested goods adapter and layout manager.
     */
    private Context context;
    private List<OrderListEntity> orderList;


    //取消、支付、评论的回调
    private OrderActionListener listener;
    /**
     * Key is the hashCode of a row's time TextView; value is the timer counting down for the order
     * last bound to that row.
     */
    private SparseArray<CountDownTimer> countdownTimers; //倒计时类

    public OrderAdapter(@NonNull Context context, @NonNull List<OrderListEntity> list) {
        super(context, list);
        this.context = context;
        this.orderList = list;
        countdownTimers = new SparseArray<>();
    }

    private void openPaymentBill(OrderListEntity orderListEntity, View view) {//打开bill
        // Method 15 opens the bill titled with the oxxo string and 14 the one titled boleto, both
        // at the local bill URL; any other method does nothing.
        if (orderListEntity.getPaymentMethod() == 15) {
            BrowseActivity.startBrowse(getContext(), getContext().getString(R.string.oxxo), orderListEntity.getLocalPaymentBillUrl(), false);
        } else if (orderListEntity.getPaymentMethod() == 14) {
            BrowseActivity.startBrowse(getContext(), getContext().getString(R.string.boleto), orderListEntity.getLocalPaymentBillUrl(), false);
        }
    }

    @Override
    protected void convert(ViewHolder holder, final OrderListEntity order, final int position) {
        // A null order binds nothing, so a recycled row keeps its previous content.
        if (order == null) {
            return;
        }
        holder.getView(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole row opens the order details for this order's id.
                OrderDetailsActivity.start(getContext(), order.getId());
            }
        });
        TextView orderNoTextView = (TextView) holder.getView(R.id.tv_order_num);
        TextView orderStatusTextView = (TextView) holder.getView(R.id.tv_order_state);
        TextView orderPriceTextView = (TextView) holder.getView(R.id.tv_order_price);
        TextView timeTextView = (TextView) holder.getView(R.id.tv_time);
        RecyclerView goodsRecyclerView = (RecyclerView) holder.getView(R.id.rv_order_goods); // 商品列表
        TextView payButton = (TextView) holder.getView(R.id.btn_order_pay);//去付款
        TextView reviewButton = (TextView) holder.getView(R.id.btn_order_review);//待评论
        TextView tv_check_native = (TextView) holder.getView(R.id.btn_native_check); // 本地check
        TextView cancelButton = (TextView) holder.getView(R.id.btn_order_cancel);
        TextView showReviewButton = (TextView) holder.getView(R.id.btn_order_show_review); // 显示评论

        orderNoTextView.setText(String.valueOf(order.getId()));
        orderStatusTextView.setText(order.getStateDisplay());
        orderPriceTextView.setText(order.getTotalDisplay());

        // Each bind builds a new nested adapter over this order's items, shown in a vertical list.
        OrderListGoodsAdapter orderListGoodsAdapter = new OrderListGoodsAdapter(context, order.getItems());
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        goodsRecyclerView.setAdapter(orderListGoodsAdapter);

        // Every optional view is reset to GONE first, so a recycled row never keeps buttons from
        // the order it showed before.
        payButton.setVisibility(View.GONE);//去付款
        reviewButton.setVisibility(View.GONE);//待评论
        cancelButton.setVisibility(View.GONE);
        showReviewButton.setVisibility(View.GONE);
        timeTextView.setVisibility(View.GONE);
        tv_check_native.setVisibility(View.GONE);


        int operationState = order.getOperationState();
        // State 1 waits for payment, 2 waits for a review, 3 shows the review and 4 is a local
        // payment check; any other value leaves every optional view hidden.
        switch (operationState) {
            case 1://待付款
                // With no time left, the time, pay and cancel views stay hidden, but a timer is
                // still created below.
                if (order.getCountdown() > 0) {
                    timeTextView.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                }

                // Timers are keyed by the TextView's hashCode; a recycled row's old timer counts
                // another order's time, so it is stopped and this order's countdown started.
                CountDownTimer timer = countdownTimers.get(timeTextView.hashCode());
                // Because timer is set to null here, the next check always passes, so every
                // state-1 bind starts a fresh timer from the order's current countdown.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timer == null) {
                    // Shows the starting value at once, before the timer's first tick.
                    timeTextView.setText(DateUtils.formatCountdown(order.getCountdown()));
                    // Counts down from the order's countdown in milliseconds with 1000 ms ticks;
                    // for example, 5000 gives about five updates, then onFinish.
                    timer = new CountDownTimer(order.getCountdown(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String ts = DateUtils.formatCountdown(millisUntilFinished);
                            timeTextView.setText(ts);
                        }

                        @Override
                        public void onFinish() {
                            // Hides only the pay, cancel and time views, the ones state 1 made
                            // visible.
                            payButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            timeTextView.setVisibility(View.GONE);
                        }
                    };
                    timer.start();
                    // SparseArray.append with a key already present falls back to put and replaces
                    // the entry, so each view keeps at most one stored timer.
                    countdownTimers.append(timeTextView.hashCode(), timer);
                }
                break;
            case 2:
                reviewButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                showReviewButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (order.getPaymentMethod() == 15) {
                    tv_check_native.setVisibility(View.VISIBLE);
                    tv_check_native.setText(getContext().getString(R.string.payment_success_oxxo));
                } else if (order.getPaymentMethod() == 14) {
                    tv_check_native.setVisibility(View.VISIBLE);
                    tv_check_native.setText(getContext().getString(R.string.payment_success_boleto));
                }

                break;
        }

        // Listeners are set again on every bind, so each one captures the order and position of
        // the current bind.
        reviewButton.setOnClickListener(new View.OnClickListener() {//写评论
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReviewClick(order.getItems(), order.getId());
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {//去付款
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPayClick(order);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {//取消订单
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelClick(order, position);
                }
            }
        });

        showReviewButton.setOnClickListener(new View.OnClickListener() {//显示评价
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShowReviewClick(order.getItems(), order.getId());
                }
            }
        });

        // Only orders paid with method 14 or 15 open a bill, as decided in openPaymentBill.
        tv_check_native.setOnClickListener(v -> openPaymentBill(order, v));
    }

    public void cancelAllTimers() {// 取消所有的计时器
        // Timers are cancelled but left in the array; a later bind of the same view cancels the
        // stale one again before replacing it.
        if (countdownTimers != null) {
            int size = countdownTimers.size();
            for (int i = 0; i < size; i++) {
                // keyAt(i) walks the stored keys by index, so each entry is visited once.
                CountDownTimer timer = countdownTimers.get(countdownTimers.keyAt(i));
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false; RecyclerView attaches it
        // itself.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_order_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces any earlier listener; passing null turns the button actions off.
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row buttons; each gets the bound order or its items and id.
     */
    public interface OrderActionListener {

        /**
         * 立即评论按钮点击回调
         */
        void onReviewClick(List<GoodsItems> goodsList, int order_id);

        /**
         * 立即支付按钮点击回调
         */
        void onPayClick(OrderListEntity orderListEntity);

        /**
         * 取消订单按钮点击回调
         */
        void onCancelClick(OrderListEntity orderListEntity, int position);

        // 显示评分
        void onShowReviewClick(List<GoodsItems> goodsList, int order_id);
    }

}
