/*
 * Shows the result screen after a failed payment and lets the user retry it. initData reads the
 * order, amount and error details from the intent extras. It fills the views and picks a failure
 * message by error code, then by error message, then by payment status. It also asks Google Pay
 * whether it is ready, without waiting for the answer. The pay-again dialog records the chosen
 * method in paymentStatus or in the presenter's payment type. The presenter then calls back
 * openPaymentByStatus, openPaymentPage, openApacPay, openIpayLinks or onOxxoVoucher, and each of
 * these routes to the matching screen. PayPal is launched for a result, and onActivityResult sends
 * the user on to a failed, pending, success or order-list screen.
 */
package com.renletra.geekbuying.payment;

import lib.common.base.log.Logger;
import lib.base.common.util.ToastUtils;
import app.common.mvp.contract.PayFailedPresenter;
import app.common.mvp.contract.PayFailedView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.contract.presenter.PayFailedPresenterImpl;
import com.renletra.geekbuying.entities.response.Order3DDetailsEntity;
import com.renletra.geekbuying.entities.response.PaymentMethodEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.ticket.CreateTicketActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.widget.dialog.PayMethodDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayFailedActivity extends WhiteBaseActivity implements PayFailedView {

    /**
     * Extra keys shared by start, startWithErrorCode and initData; PAYMENT_STATUS,
     * PAYMENT_ERROR_MESSAGE and PAYMENT_ERROR_CODE have the same values as the literal keys
     * PayPalActivity puts in its result intent, so onActivityResult can read that result with
     * them.
     */
    private static final String PAYMENT_AMOUNT = "payment_amount";
    private static final String PAYMENT_MODEL = "payment_model";
    private static final String PAYMENT_ORDER_AMOUNT = "payment_order_amount";
    private static final String PAYMENT_CURRENCY = "payment_currency";
    private static final String PAYMENT_STATUS = "payment_status";
    private static final String PAYMENT_ORDER = "payment_order";
    private static final String PAYMENT_ERROR_MESSAGE = "payment_error_message";
    private static final String PAYMENT_ORDER_LIST = "payment_order_list";
    private static final String PAYMENT_NAME_LIST = "payment_name_list";
    private static final String PAYMENT_PRICE_LIST = "payment_price_list";
    private static final String PAYMENT_ERROR_CODE = "payment_error_code";

    /**
     * PayPal 支付的请求码
     */
    private static final int REQUEST_GO_PAY = 101;
    private TextView orderView;
    private TextView amountView;
    private TextView modelView;
    private TextView thankView;
    private TextView dateView;
    private TextView statusView;
    private TextView failedStatusView;
    private TextView goToOrderButton;
    private TextView payAgainButton;
    private TextView geekStateView;

    private int orderId;
    private String amount;
    private String currency;
    private String orderAmount;
    /**
     * Starts as the status from the extras, which selects the message in showErrorState; the retry
     * choice overwrites it with 1 (PayPal), 9 (credit card) or 20 (Google Pay) so that
     * openPaymentByStatus can route the token it receives.
     */
    private int paymentStatus;
    private String errorMessage;
    private String errorCode;
    /**
     * Written asynchronously by checkReadyToPay; the pay-again dialog receives whatever value is
     * current when it is opened, so it stays false until the readiness task completes
     * successfully.
     */
    private boolean readyToPay = false;
    private PaymentsClient walletClient;

    /**
     * Null until the presenter delivers onPaymentMethodsLoaded; passed as is to every
     * PayMethodDialog.
     */
    private List<PaymentMethodEntity> paymentMethods;
    private PayFailedPresenter presenter;
    private String modelText;
    /**
     * These three values are not used for display; they are only carried unchanged into each next
     * payment or result screen.
     */
    private ArrayList<String> orderList;
    private String nameList;
    private String priceList;


    /**
     * Packs every value except an error code, so a screen opened this way reads a null errorCode
     * and never takes the "2074" branch of showErrorState.
     */
    public static void start(Context activity, int orderId,
                             String amount, String modelTex, String orderAmount,
                             String currency, int paymentStatus, ArrayList<String> orderList, String errorMessage,
                             String nameList, String priceList) {
        Bundle bundle = new Bundle();
        bundle.putString(PAYMENT_AMOUNT, amount);
        bundle.putString(PAYMENT_MODEL, modelTex);
        bundle.putString(PAYMENT_ORDER_AMOUNT, orderAmount);
        bundle.putString(PAYMENT_CURRENCY, currency);
        bundle.putString(PAYMENT_ERROR_MESSAGE, errorMessage);
        bundle.putInt(PAYMENT_STATUS, paymentStatus);
        bundle.putInt(PAYMENT_ORDER, orderId);
        bundle.putStringArrayList(PAYMENT_ORDER_LIST, orderList);
        bundle.putString(PAYMENT_NAME_LIST, nameList);
        bundle.putString(PAYMENT_PRICE_LIST, priceList);
        Intent intent = new Intent(activity, PayFailedActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same as start but also stores errorCode, which showErrorState and the state-text click
     * handler check against "2074".
     */
    public static void startWithErrorCode(Context activity, int orderId,
                                          String amount, String modelTex, String orderAmount,
                                          String currency, int paymentStatus, ArrayList<String> orderList, String errorMessage,
                                          String errorCode, String nameList, String priceList) {
        Bundle bundle = new Bundle();
        bundle.putString(PAYMENT_AMOUNT, amount);
        bundle.putString(PAYMENT_MODEL, modelTex);
        bundle.putString(PAYMENT_ORDER_AMOUNT, orderAmount);
        bundle.putString(PAYMENT_CURRENCY, currency);
        bundle.putString(PAYMENT_ERROR_MESSAGE, errorMessage);
        bundle.putInt(PAYMENT_STATUS, paymentStatus);
        bundle.putInt(PAYMENT_ORDER, orderId);
        bundle.putStringArrayList(PAYMENT_ORDER_LIST, orderList);
        bundle.putString(PAYMENT_ERROR_CODE, errorCode);
        bundle.putString(PAYMENT_NAME_LIST, nameList);
        bundle.putString(PAYMENT_PRICE_LIST, priceList);
        Intent intent = new Intent(activity, PayFailedActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        orderView = findViewById(R.id.tv_order);
        amountView = findViewById(R.id.tv_amount);
        modelView = findViewById(R.id.tv_model);
        thankView = findViewById(R.id.tv_thank);
        dateView = findViewById(R.id.tv_date);
        statusView = findViewById(R.id.tv_status);
        failedStatusView = findViewById(R.id.tv_failed_status);
        goToOrderButton = findViewById(R.id.btn_go_to_order);
        payAgainButton = findViewById(R.id.btn_pay_again);
        geekStateView = findViewById(R.id.tv_geek_state);
    }

    @Override
    public void showEmptyLayout() {
        // Sets the same layout state (2) that onPaymentMethodsLoaded sets.
        getLoadLayout().setLayoutState(2);
    }

    @Override
    public void showErrorToast(String errorMsg) {
        hideLoading();
        ToastUtils.show(errorMsg);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_geek_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With error code "2074" the state text shows the PayPal error text instead, and
                // tapping it does nothing; otherwise it opens ticket creation for this order id.
                if (!"2074".equals(errorCode)) {
                    CreateTicketActivity.start(PayFailedActivity.this, String.valueOf(orderId));
                }
            }
        });
        goToOrderButton.setOnClickListener(this::onGoToOrderClick);

        payAgainButton.setOnClickListener(this::onPayAgainClick);
    }

    private void onGoToOrderClick(View view) {
        // Opens the order details and closes this screen, so going back does not return to the
        // failure page.
        OrderDetailsActivity.start(this, orderId);
        finish();
    }

    private void onPayAgainClick(View view) {
        // A new dialog is built on each tap, so it always uses the current paymentMethods list and
        // readyToPay flag.
        PayMethodDialog dialog = new PayMethodDialog(this, new PayMethodDialog.OnPayMethodSelectedListener() {
            @Override
            public void onGooglePaySelected() {
                //GooglePay
                paymentStatus = 20;
                // paymentStatus is set before the token is requested, because openPaymentByStatus
                // chooses PayPal, card or Google Pay by this field when the token arrives.
                presenter.requestPaymentToken();
                showLoading();
            }

            @Override
            public void onPayPalSelected() {
                //PayPal
                paymentStatus = 1;
                presenter.requestPaymentToken();
                showLoading();
            }

            @Override
            public void onApacPaySelected() {
                // No type is set here; openApacPay uses the fixed type 13 instead of
                // presenter.getPaymentType().
                presenter.requestApacPay();
            }

            @Override
            public void onDotpaySelected() {
                // The type must be set before requestLocalPayment; openPaymentPage and
                // getPaymentMethodName read it back (22 gives the Dotpay name).
                presenter.setPaymentType(22);
                presenter.requestLocalPayment();
            }

            @Override
            public void onOxxoSelected() {
                presenter.requestOxxo();
            }

            @Override
            public void onIdealSelected() {
                presenter.setPaymentType(25);
                presenter.requestLocalPayment();
            }

            @Override
            public void onGiropaySelected() {
                presenter.setPaymentType(23);
                presenter.requestLocalPayment();
            }

            @Override
            public void onMxccSelected() {
                // The MXCC, Boleto and BRCC screens take over the payment directly with the
                // carried values, and this screen closes.
                MXCCActivity.launch(PayFailedActivity.this, amount, orderId, orderList, orderAmount, currency, nameList, priceList);
                finish();
            }

            @Override
            public void onBoletoSelected() {
                BoletoActivity.start(PayFailedActivity.this, amount, orderId, orderList, orderAmount, currency, nameList, priceList);
                finish();
            }

            @Override
            public void onCreditCardSelected() {
                //CreditCard
                paymentStatus = 9;
                presenter.requestPaymentToken();
                showLoading();
            }

            @Override
            public void onSofortSelected() {
                presenter.setPaymentType(24);
                presenter.requestLocalPayment();
            }

            @Override
            public void onBrccSelected() {
                BRCCActivity.start(PayFailedActivity.this, amount, orderId, orderList, orderAmount, currency, nameList, priceList);
                finish();
            }

            @Override
            public void onIpayLinksSelected() {
                // Type 12 has no entry in getPaymentMethodName; openIpayLinks supplies its own
                // title.
                presenter.setPaymentType(12);
                presenter.requestIpayLinks();
            }
        }, paymentMethods, readyToPay);
        dialog.show();
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethodEntity> paymentMethodEntities) {
        getLoadLayout().setLayoutState(2);
        paymentMethods = paymentMethodEntities;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_pay_wrong);
    }

    @Override
    public void initData() {
        // Runs at first creation and again from onNewIntent, so all fields and views are refilled
        // from the current intent each time.
        hideTabDivider();

        Bundle bundle = getIntent().getExtras();

        // Without extras only the state text is set; orderId keeps its current value (0 on first
        // creation) and currency may be null when given to the presenter.
        if (bundle != null) {
            orderId = bundle.getInt(PAYMENT_ORDER);
            amount = bundle.getString(PAYMENT_AMOUNT);
            modelText = bundle.getString(PAYMENT_MODEL);
            orderAmount = bundle.getString(PAYMENT_ORDER_AMOUNT);
            currency = bundle.getString(PAYMENT_CURRENCY);
            errorMessage = bundle.getString(PAYMENT_ERROR_MESSAGE);
            errorCode = bundle.getString(PAYMENT_ERROR_CODE);
            paymentStatus = bundle.getInt(PAYMENT_STATUS);
            orderList = bundle.getStringArrayList(PAYMENT_ORDER_LIST);
            priceList = bundle.getString(PAYMENT_PRICE_LIST);
            nameList = bundle.getString(PAYMENT_NAME_LIST);
            orderView.setText(String.valueOf(orderId));
            modelView.setText(modelText);
            amountView.setText(amount);
            // Called only after errorCode, errorMessage and paymentStatus are read, because it
            // chooses the message from them.
            showErrorState();
        } else {
            geekStateView.setText(getStateText());
        }

        // The wallet client must exist before checkReadyToPay uses it below.
        walletClient = GooglePayHelper.createPaymentsClient(this);
        // The presenter field is assigned only in setPresenter, and the lines below use it
        // straight after this constructor call.
        new PayFailedPresenterImpl(this);
        presenter.setOrderId(orderId);
        presenter.setCurrency(currency);
        presenter.start();

        //判断是否支持GooglePlay
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Without Play services no readiness check runs, so readyToPay keeps its previous value
        // (false on first creation).
        if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
            checkReadyToPay();
        }
        dateView.setText(DateUtils.getCurrentDate());
    }

    /**
     * Returns without changing readyToPay if the request JSON or the parsed request is null; an
     * ApiException in the callback is only logged, and the previous value is kept.
     */
    private void checkReadyToPay() {
        JSONObject json = GooglePayHelper.getIsReadyToPayRequest();
        if (json == null) {
            return;
        }
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(json.toString());
        if (request == null) {
            return;
        }

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        Task<Boolean> task = walletClient.isReadyToPay(request);
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                try {
                    readyToPay = task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    Log.w("isReadyToPay failed", exception);
                }
            }
        });
    }

    private void showErrorState() {
        // Checks run in priority order: error code "2074" first, then a non-empty error message,
        // then the payment status; pay-again text is set in every case.
        if ("2074".equals(errorCode)) {
            failedStatusView.setText(R.string.paypal_error);
            geekStateView.setText(getPayPalErrorText());
        } else if (!TextUtils.isEmpty(errorMessage)) {
            failedStatusView.setText(errorMessage);
            geekStateView.setText(getStateText());
        } else {
            geekStateView.setText(getStateText());
            // For example, status 14 with no message sets only statusView to the waiting text and
            // leaves failedStatusView unchanged; status 20 with no message shows the card failure
            // text.
            switch (paymentStatus) {
                case 1:
                    failedStatusView.setText(R.string.pay_faild_paypal);
                    break;
                case 9:
                case 20:
                    failedStatusView.setText(R.string.pay_faild_card);
                    break;
                case 13:
                case 16:
                case 17:
                    failedStatusView.setText(R.string.pay_faild_card);
                    break;
                case 14:
                case 15:
                    statusView.setText(R.string.payment_wait);
                    break;
                default:
                    failedStatusView.setText(R.string.payment_failed_wrong);
                    break;
            }
        }
        payAgainButton.setText(R.string.pay_again);
    }

    /**
     * Maps only the local method types 22–25 to display names; any other type, such as 12 or 13,
     * yields an empty string.
     */
    private String getPaymentMethodName() {
        String name = "";
        switch (presenter.getPaymentType()) {
            case 24:
                name = getString(R.string.payment_sofort);
                break;
            case 25:
                name = getString(R.string.payment_ideal);
                break;
            case 22:
                name = getString(R.string.payment_dotpay);
                break;
            case 23:
                name = getString(R.string.payment_giropay);
                break;
        }
        return name;
    }

    private SpannableString getStateText() {
        String state = getResources().getString(R.string.pay_state_geekbuying);
        SpannableString spannableString = new SpannableString(state);
        // Colours characters 20 to 29 (the end index 30 is exclusive), so the string resource must
        // be at least 30 characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResColor(R.color.blue_157efb)), 20, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    private SpannableString getPayPalErrorText() {
        String state = getResources().getString(R.string.use_paypal);
        SpannableString spannableString = new SpannableString(state);
        // Colours characters 12 to 25, so the resource string must be at least 26 characters long.
        spannableString.setSpan(new ForegroundColorSpan(getResColor(R.color.blue_157efb)), 12, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    @Override
    public void openPaymentPage(String url) {
        // Called with a URL after requestLocalPayment; the title and type both come from the type
        // that the dialog set.
        BrowseActivity.startPayment(this,
                getPaymentMethodName(),
                url,
                orderId,
                amount,
                orderAmount,
                currency,
                presenter.getPaymentType(),
                orderList,
                nameList,
                priceList
        );
        hideLoading();
        finish();
    }

    @Override
    public void openPaymentByStatus(String token) {
        // Amount, display amount and currency come from the presenter's order details, not from
        // this screen's extras.
        Order3DDetailsEntity entity = presenter.getOrderDetails();
        if (paymentStatus == 1) {
            // PayPal alone is started for a result with REQUEST_GO_PAY; this screen stays open
            // with loading shown until onActivityResult or onResume hides it.
            PayPalActivity.start(
                    this,
                    entity.getAmountDisplay(),
                    orderId,
                    token,
                    String.valueOf(entity.getAmount()),
                    entity.getCurrencyCode(),
                    orderList,
                    false,
                    REQUEST_GO_PAY,
                    nameList,
                    priceList
            );
            showLoading();
        } else if (paymentStatus == 9) {
            // Card and Google Pay payments continue in their own screens, so this one closes.
            CreditCardActivity.start(
                    this,
                    entity.getAmountDisplay(),
                    orderId,
                    token,
                    String.valueOf(entity.getAmount()),
                    entity.getCurrencyCode(),
                    orderList,
                    nameList,
                    priceList
            );
            finish();
        } else if (paymentStatus == 20) {
            GooglePayActivity.start(
                    this,
                    entity.getAmountDisplay(),
                    orderId,
                    token,
                    String.valueOf(entity.getAmount()),
                    entity.getCurrencyCode(),
                    orderList,
                    nameList,
                    priceList
            );
            hideLoading();
            finish();
        }
    }

    @Override
    public void openApacPay(String url) {
        // Type 13 is passed fixed, and the ApacPay title is used.
        BrowseActivity.startPayment(this,
                getString(R.string.apacpay),
                url,
                orderId,
                amount,
                orderAmount,
                currency,
                13,
                orderList,
                nameList,
                priceList
        );
        hideLoading();
        finish();
    }

    @Override
    public void openIpayLinks(String url) {
        BrowseActivity.startPayment(this,
                getString(R.string.payment_ipaylinks),
                url,
                orderId,
                amount,
                orderAmount,
                currency,
                presenter.getPaymentType(),
                orderList,
                nameList,
                priceList
        );
        hideLoading();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the PayPal result; missing data is treated as a failure and re-opens this
        // screen with status 1 and an empty message, without finishing this instance.
        if (requestCode == REQUEST_GO_PAY) {
            hideLoading();
            if (data == null) {
                start(this,
                        orderId,
                        amount,
                        getString(R.string.paypal),
                        orderAmount,
                        currency,
                        1,
                        orderList,
                        "",
                        nameList,
                        priceList);
                Logger.d("payFailed");
                return;
            }
            // A missing status reads as 0 (failure). An empty payment_usd becomes "0" so that the
            // parsing below has a number: for example, status 2 with payment_usd "12.5" opens the
            // success page with 12.5.
            int status = data.getIntExtra(PAYMENT_STATUS, 0);
            String message = data.getStringExtra(PAYMENT_ERROR_MESSAGE);
            String paymentUsd = data.getStringExtra("payment_usd");
            if (TextUtils.isEmpty(paymentUsd)) {
                paymentUsd = "0";
            }
            // Status 0 re-opens the failure screen and passes the error code along, which the next
            // screen checks for "2074"; this instance is not finished here.
            if (status == 0) {
                //真的支付失败
                startWithErrorCode(this,
                        orderId,
                        amount,
                        getString(R.string.paypal),
                        orderAmount,
                        currency,
                        1,
                        orderList,
                        message,
                        data.getStringExtra(PAYMENT_ERROR_CODE),
                        nameList,
                        priceList);
                Logger.d("payFailed");
            } else if (status == 1) {
                //支付待处理
                PayPendingActivity.startPendingPage(this,
                        orderId,
                        paymentUsd,
                        getString(R.string.paypal),
                        orderList,
                        1,
                        Double.parseDouble(paymentUsd));
                finish();
            } else if (status == 2) {
                //支付成功
                PaySuccessActivity.startSuccessPage(this,
                        orderId,
                        paymentUsd,
                        getString(R.string.paypal),
                        orderList,
                        1,
                        Double.parseDouble(paymentUsd));
                finish();
            } else if (status == 100) {
                //取消支付
                OrderListActivity.start(this, 1);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if initData has not run, so detach is guarded.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onPaymentError() {
        hideLoading();
        ToastUtils.show(getString(R.string.pay_failed));
    }

    @Override
    public void onPaymentStopped(String errorMessage) {
        hideLoading();
    }

    @Override
    public void onPaymentFailed(String errorMessage) {
        hideLoading();
    }

    @Override
    public void onRequestDone() {
        hideLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored before initData, because initData reads its extras through
        // getIntent.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator left by a flow that was launched from here once the user
        // returns.
        hideLoading();
    }

    @Override
    public void setPresenter(PayFailedPresenter presenter) {
        // This is the only place the presenter field is set; initData depends on it being called
        // while the presenter implementation is constructed.
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }


    @Override
    public void startPayment() {
        // Hands the payment step back to the presenter when it asks the view to start.
        presenter.pay();
    }

    @Override
    public void onOxxoVoucher(PlaceOrderCheckoutEntity entity) {
        // OXXO ends on the success page with type 15 and the voucher URL; the USD amount string
        // from the entity is parsed to a double.
        PaySuccessActivity.startSuccessPageWithNativeUrl(this,
                orderId,
                amount,
                getString(R.string.oxxo),
                orderList,
                15,
                entity.getVoucherUrl(),
                Double.parseDouble(entity.getUsdAmount()));
        hideLoading();
        finish();
    }
}
