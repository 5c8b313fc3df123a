/*
 * Loads one order by the id from the extras and fills the page with it: header, amounts, goods
 * list, shipping address and action buttons. loadOrder builds the detail URL; on success it stores
 * the entity in the shared OrderDetailsData before showOrder draws it, so onClick works only after
 * a load has succeeded. Pay and cancel show only in operation state 1 with time left, and a
 * CountDownTimer updates the time each second and hides them at zero. Operation state 4 shows the
 * bill button. A RESULT_OK from the cancel screen reloads the order.
 */
package com.renletra.geekbuying.page.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.data.OrderDetailsData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.GoodsItems;
import com.renletra.geekbuying.entities.response.OrderDetailsEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.PayBrowseActivity;
import com.renletra.geekbuying.page.usercenter.adapter.OrderListGoodsAdapter;
import com.renletra.geekbuying.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.shop.app.net.callback.JsonCallback;

/**
 * One order: its goods, address, amounts and status; an unpaid order can be paid (the pay page)
 * or cancelled while its time lasts, a boleto / oxxo order shows its bill.
 */
public class OrderDetailsActivity extends WhiteBaseActivity implements View.OnClickListener {

    /**
     * Holds the order id from the extras and the last loaded entity; onClick reads the entity and
     * ignores taps while it is null.
     */
    private final OrderDetailsData data = new OrderDetailsData();
    private TextView orderNumText, stateText, dateText, timeText, nameText, addressText, phoneText,
            paymentText, shippingText, insuranceText, discountText, totalText, payButton, cancelButton, billButton;
    private RecyclerView goodsList;
    /**
     * At most one live timer: showOrder cancels the old one before making a new one, and onDestroy
     * cancels it.
     */
    private CountDownTimer timer;

    /** Extra "order": the order id. */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        // A missing extra reads as 0 in initData.
        intent.putExtra("order", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_order_details);
    }

    @Override
    protected void initViews() {
        orderNumText = findViewById(R.id.tv_order_num);
        stateText = findViewById(R.id.tv_order_state);
        dateText = findViewById(R.id.tv_order_date);
        timeText = findViewById(R.id.tv_time);
        nameText = findViewById(R.id.tv_fullname);
        addressText = findViewById(R.id.tv_address_content);
        phoneText = findViewById(R.id.tv_phone);
        paymentText = findViewById(R.id.tv_payment_method);
        shippingText = findViewById(R.id.tv_shipping_cost);
        insuranceText = findViewById(R.id.tv_insurance);
        discountText = findViewById(R.id.tv_coupon_discount);
        totalText = findViewById(R.id.tv_order_price);
        payButton = findViewById(R.id.btn_order_pay);
        cancelButton = findViewById(R.id.btn_order_cancel);
        billButton = findViewById(R.id.btn_native_check);
        goodsList = findViewById(R.id.rv_order_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        // The goods list does not scroll by itself, so it moves with the page instead of in a
        // nested frame.
        goodsList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListeners() {
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        billButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitle(R.string.order_details);
        data.setOrderId(getIntent().getIntExtra("order", 0));
        // The order is read whenever the load layout calls this callback; reloads after cancelling
        // call loadOrder directly.
        getLoadLayout().setCallback(this::loadOrder);
    }

    private void loadOrder() {
        // Locale.US keeps the id in ASCII digits whatever the device locale, e.g. id 1234 is
        // always written as 1234 in the path.
        String url = ApiUrls.getBaseUrl() + String.format(Locale.US, ApiUrls.ORDER_DETAIL_URL, data.getOrderId());
        API.enqueue(API.service().get(url, new HashMap<>(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<OrderDetailsEntity>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<OrderDetailsEntity> answer) {
                        // A reply that arrives after the screen began finishing is dropped, so no
                        // views are updated on a closing page.
                        if (isFinishing()) {
                            return;
                        }
                        // Hides the dialog shown by onActivityResult before a reload; the first
                        // load uses only the layout state.
                        hideLoading();
                        data.setEntity(answer.getData());
                        showOrder(answer.getData());
                        getLoadLayout().setLayoutState(2);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        ToastUtils.show(message);
                        getLoadLayout().setLayoutState(3);
                    }
                });
    }

    private void showOrder(OrderDetailsEntity order) {
        orderNumText.setText(String.valueOf(order.getOrderId()));
        stateText.setText(order.getStateDisplay());
        dateText.setText(order.getDate());
        paymentText.setText(order.getPaymentMethodDisplay());
        shippingText.setText(order.getShippingCostDisplay());
        insuranceText.setText(order.getInsuranceDisplay());
        discountText.setText(order.getCouponDiscountDisplay());
        // The grand total is used when present; otherwise the plain total is shown.
        totalText.setText(order.getGrandTotalDisplay() != null ? order.getGrandTotalDisplay() : order.getTotalDisplay());
        // A null item list becomes an empty one, so the adapter always gets a list.
        goodsList.setAdapter(new OrderListGoodsAdapter(this,
                order.getItems() == null ? new ArrayList<GoodsItems>() : order.getItems()));
        AddressEntity address = order.getShippingAddress();
        // Without an address the three address fields keep their earlier text.
        if (address != null) {
            nameText.setText(address.getFirstName() + " " + address.getLastName());
            // Joins the parts as street1 [space street2], city, province zip, country; e.g.
            // street1 A, empty street2, city C, province P, zip Z, country N gives A, C, P Z, N.
            addressText.setText(address.getStreetAddr1()
                    + (TextUtils.isEmpty(address.getStreetAddr2()) ? "" : " " + address.getStreetAddr2()) + ", " + address.getCity()
                    + ", " + address.getProvince() + " " + address.getZip() + ", " + address.getCountryName());
            phoneText.setText(address.getTelPhone());
        }
        if (timer != null) {
            timer.cancel();
        }
        // Both conditions are needed: operation state 1 with a countdown of 0 or less hides pay,
        // cancel and the timer, and so does any other state with time left.
        boolean payable = order.getOperationState() == 1 && order.getCountdown() > 0;
        payButton.setVisibility(payable ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(payable ? View.VISIBLE : View.GONE);
        timeText.setVisibility(payable ? View.VISIBLE : View.GONE);
        billButton.setVisibility(order.getOperationState() == 4 ? View.VISIBLE : View.GONE);
        if (payable) {
            timeText.setText(DateUtils.formatCountdown(order.getCountdown()));
            // getCountdown is used as milliseconds left and ticks every 1000 ms; e.g. 90000 counts
            // down for 90 seconds before onFinish hides the same three views that payable showed.
            timer = new CountDownTimer(order.getCountdown(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(DateUtils.formatCountdown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    payButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        OrderDetailsEntity order = data.getEntity();
        if (order == null) {
            return;
        }
        if (v.getId() == R.id.btn_order_pay) {
            PayBrowseActivity.launch(this, order.getOrderId());
        } else if (v.getId() == R.id.btn_order_cancel) {
            CancelMessageActivity.startForResult(this, order.getOrderId());
        } else if (v.getId() == R.id.btn_native_check) {
            BrowseActivity.startBrowse(this, getString(R.string.payment_bill), order.getLocalPaymentBillUrl(), false);
        }
    }

    /** Back from the cancel screen: the order is read again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK reloads; the loading dialog covers the page until
        // loadOrder's reply hides it.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showLoading();
            loadOrder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from reaching timeText after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
