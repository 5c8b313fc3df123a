/*
 * Runs a Google Pay checkout for one order. It reads the order details from the launch extras,
 * asks Google Pay whether the user can pay, opens the payment sheet, takes the card nonce from the
 * returned JSON and hands it to the presenter for server checkout. Control runs from onCreate to
 * checkReadyToPay to requestPaymentData, returns through onActivityResult to handlePaymentData,
 * and the presenter then answers through showAddress, showCheckoutResult or showCheckoutError. The
 * awaitingAddressSave flag links handlePaymentData with showAddress, so that checkout waits until
 * an address is known. The failure, pending and success outcomes each open their own page and
 * finish this activity.
 */
package com.renletra.geekbuying.payment;

import lib.common.base.log.Logger;
import lib.base.common.util.ToastUtils;
import lib.common.mvp.contract.PayPresenter;
import lib.common.mvp.contract.PayView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.contract.presenter.PaymentLogger;
import com.renletra.geekbuying.contract.presenter.PaymentPresenter;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.CardListEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PayView for a PayPresenter that arrives through setPresenter. Every use of paymentPresenter
 * relies on initData having created the PaymentPresenter first.
 */
public class GooglePayActivity extends BaseActivity implements PayView {
    private BraintreeFragment braintreeFragment;
    private PayPresenter paymentPresenter;
    private PaymentsClient paymentsClient;
    /**
     * True while a nonce has been handed over but checkout is waiting for the address load.
     * showAddress clears it and starts checkout, so checkout runs once per nonce.
     */
    private boolean awaitingAddressSave;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Client token from the launch extras, used to create the BraintreeFragment.
     */
    private String paymentToken;
    /**
     * Amount sent in the payment data request and forwarded to the failure page.
     */
    private String paymentAmount;
    private String paymentCurrency;
    private String amountDisplay;
    /**
     * Stays 0 when the extras lack the key.
     */
    private int orderId;
    /**
     * This field, priceList and nameList are passed unchanged to the result pages and to the
     * analytics events.
     */
    private ArrayList<String> orderList;
    private String priceList;
    private String nameList;

    /**
     * Packs every argument into the intent extras under the keys that initData reads back, so a
     * key renamed here must also be renamed there.
     */
    public static void start(Context context, String amountDisplay, int orderId, String paymentToken, String paymentAmount, String paymentCurrency, ArrayList<String> orderList, String nameList, String priceList) {
        Intent startIntent = new Intent(context, GooglePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount_display", amountDisplay);
        bundle.putInt("payment_order", orderId);
        bundle.putString("payment_token", paymentToken);
        bundle.putString("payment_amount", paymentAmount);
        bundle.putString("payment_currency", paymentCurrency);
        bundle.putStringArrayList("payment_order_list", orderList);
        bundle.putString("payment_name_list", nameList);
        bundle.putString("payment_price_list", priceList);
        startIntent.putExtras(bundle);
        context.startActivity(startIntent);
    }


    /**
     * Asks Google Pay whether the user is able to pay with a supported payment method and
     * passes the answer on to {@link #onReadyToPayResult(boolean)}.
     */
    private void checkReadyToPay() {
        // A null from the helper means no request could be built; the readiness check is then not
        // made and nothing else is started.
        JSONObject isReadyToPayJson = GooglePayHelper.getIsReadyToPayRequest();
        if (isReadyToPayJson == null) {
            return;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
        if (request == null) {
            return;
        }

        // The call is asynchronous and the listener runs later. An ApiException is only logged as
        // a warning and never reaches onReadyToPayResult.
        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                try {
                    boolean result = task.getResult(ApiException.class);
                    onReadyToPayResult(result);
                } catch (ApiException exception) {
                    Log.w("isReadyToPay failed", exception);
                }
            }
        });
    }

    /**
     * Requests the payment sheet when Google Pay is available, otherwise opens the failure page.
     *
     * @param result - result
     */
    private void onReadyToPayResult(boolean result) {
        if (result) {
            requestPaymentData(paymentAmount);
        } else {
            navigateToFailed();
        }
    }

    /**
     * Lets AutoResolveHelper show the Google Pay sheet for the given amount. The outcome comes
     * back through onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE, so that constant must
     * match the case there.
     */
    public void requestPaymentData(String amount) {
        JSONObject paymentDataRequestJson = GooglePayHelper.getPaymentDataRequest(amount);
        if (paymentDataRequestJson == null) {
            return;
        }
        Logger.d("paymentDataRequestJson", "paymentDataRequestJson: " + paymentDataRequestJson.toString());

        PaymentDataRequest request =
                PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
        // A null request means the sheet is not opened.
        if (request != null) {
            AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(request),
                    this,
                    LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    /**
     * Records a checkout_failed analytics event and a cancel log entry, then opens the failure
     * page with an empty message. finish() follows, so going back does not return to this screen.
     */
    private void navigateToFailed() {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, orderId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "checkout_failed");
        firebaseAnalytics.logEvent("checkout_failed", bundle);

        PaymentLogger.log("cancel", "google pay", "pay cancel dealPayCancel", String.valueOf(orderId));

        PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.google_pay),
                paymentAmount, paymentCurrency, 2, orderList, "", nameList, priceList);
        finish();
    }

    /**
     * PaymentData response object contains the payment information, as well as any additional
     * requested information, such as billing and shipping address.
     *
     * @param paymentData A response object returned by Google after a payer approves payment.
     */
    private void handlePaymentData(PaymentData paymentData) {
        String paymentInformation = paymentData.toJson();
        Logger.d("paymentInformation", "paymentInformation: " + (paymentInformation != null ? "received" : "null"));

        if (paymentInformation == null) {
            return;
        }
        JSONObject paymentMethodData;

        try {
            // getJSONObject and getString throw JSONException when a key is missing, so any absent
            // field ends in the catch below.
            paymentMethodData = new JSONObject(paymentInformation).getJSONObject("paymentMethodData");
            // Warn when the placeholder "example" gateway is still configured.

            if (paymentMethodData.getJSONObject("tokenizationData").getString("type").equals(
                    "PAYMENT_GATEWAY") && paymentMethodData.getJSONObject("tokenizationData").getString(
                            "token").equals("examplePaymentMethodToken")) {


                // The dialog has only an OK button with no listener, and processing continues past
                // it to the token parsing.
                AlertDialog alertDialog =
                        new AlertDialog.Builder(this)
                                .setTitle("Warning")
                                .setMessage("Gateway name set to \"example\" - please modify "
                                        + "GoogleConstants.java and replace it with your own gateway" +
                                        ".")
                                .setPositiveButton("OK", null)
                                .create();
                alertDialog.show();
            }


            // The token field is itself a JSON string, so it is parsed a second time. The nonce is
            // read from the first entry of its androidPayCards array, as in
            // {"androidPayCards":[{"nonce":…}]}.
            JSONObject tokenizationData = new JSONObject(paymentMethodData.getJSONObject("tokenizationData").getString("token"));
            // An empty array makes get(0) throw JSONException, which is also caught below.
            JSONObject jsonObject = (JSONObject) tokenizationData.getJSONArray("androidPayCards").get(0);
            String nonce = jsonObject.getString("nonce");

            // An empty nonce leaves the activity open without starting checkout.
            if (!TextUtils.isEmpty(nonce)) {
                paymentPresenter.setNonce(nonce);
                // If an address is already loaded, checkout starts now. Otherwise the flag is
                // raised and the address is loaded again, so that showAddress can start checkout
                // when it arrives.
                if (paymentPresenter.hasAddress()) {
                    paymentPresenter.checkout();
                    awaitingAddressSave = false;
                } else {
                    awaitingAddressSave = true;
                    paymentPresenter.loadAddress();
                }
            }

        } catch (JSONException e) {
            // A parse failure is only logged: no failure page opens and the activity stays open.
            PaymentLogger.log("failure", "google pay", "pay failure : " + e.toString(), String.valueOf(orderId));
            return;
        }


    }

    /**
     * Logs the error code, shows a toast and opens the failure page.
     *
     * @param statusCode the status code delivered with the error result.
     */
    private void onPaymentLoadFailed(int statusCode) {
        // Only this path shows a toast before the failure page; the cancel path opens the page
        // without one.
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode));
        ToastUtils.show(getString(R.string.pay_failed));
        navigateToFailed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_pay_pal layout. initViews and initListeners are empty, so no views
        // are bound to it.
        setContentView(R.layout.activity_pay_pal);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // checkReadyToPay needs paymentsClient, so the client must be created first.
        paymentsClient = GooglePayHelper.createPaymentsClient(this);
        checkReadyToPay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a presenter that was never set.
        if (paymentPresenter != null)
            paymentPresenter.detachView();
    }

    /**
     * Links the result of loadPaymentData to its case in onActivityResult. Any other request code
     * is ignored there, and so is any other result code.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    // RESULT_OK carries the chosen PaymentData in the returned intent.
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentData(paymentData);
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user cancelled without selecting a payment method.
                        navigateToFailed();
                        break;
                    // RESULT_ERROR carries a Status, whose code is logged before the failure page
                    // opens.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        onPaymentLoadFailed(status.getStatusCode());
                        break;
                }
                break;
        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initContentView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the order list instead of the previous screen, logs a cancel and returns
        // true, which consumes the key event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            OrderListActivity.start(this, 1);
            PaymentLogger.log("cancel", "google pay", "pay cancel on key down", String.valueOf(orderId));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setPresenter(PayPresenter presenter) {
        paymentPresenter = presenter;
    }

    @Override
    public void showAddress(AddressEntity addressEntity) {
        // The check of awaitingAddressSave, its clearing and the checkout call happen together
        // under the activity's lock. Checkout starts only if handlePaymentData raised the flag, so
        // the address load begun in initData does nothing here by itself.
        synchronized (this) {
            if (addressEntity != null && awaitingAddressSave) {
                awaitingAddressSave = false;
                paymentPresenter.checkout();
            }
        }
    }

    @Override
    public void showCheckoutResult(PlaceOrderCheckoutEntity entity) {
        // An unsuccessful response opens the failure page and passes it the server message.
        if (!entity.isSuccess()) {


            PaymentLogger.log("failure", "google pay", "Server validation failed", String.valueOf(orderId));
            PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.google_pay),
                    paymentAmount, paymentCurrency, 2, orderList, entity.getMessage(), nameList, priceList);

        } else {
            // payStatus 1 leads to the pending page and any other value to the success page. Both
            // branches log the same purchase event first.
            if (entity.getPayStatus() == 1) {


                Bundle bundle = new Bundle();
                bundle.putString("add_payment_info", getString(R.string.google_pay));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, nameList);
                bundle.putString(FirebaseAnalytics.Param.PRICE, priceList);
                bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, entity.getOrderId() + "");
                // Currency is always logged as USD together with the USD amount, whatever
                // paymentCurrency holds.
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                // getUsdAmount is parsed here and again for the result page; a non-numeric value
                // throws NumberFormatException.
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(entity.getUsdAmount()));
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);

                PayPendingActivity.startPendingPage(this, entity.getOrderId(), amountDisplay,
                        getString(R.string.google_pay), orderList, 20, Double.parseDouble(entity.getUsdAmount()));
            } else {


                Bundle bundle = new Bundle();
                bundle.putString("add_payment_info", getString(R.string.google_pay));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, nameList);
                bundle.putString(FirebaseAnalytics.Param.PRICE, priceList);
                bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, entity.getOrderId() + "");
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(entity.getUsdAmount()));

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);

                PaySuccessActivity.startSuccessPage(this, entity.getOrderId(), amountDisplay,
                        getString(R.string.google_pay), orderList, 20, Double.parseDouble(entity.getUsdAmount()));
            }
        }
        // Runs after every branch, so the activity closes once a result page is open.
        finish();
    }

    @Override
    public void showCheckoutError(String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, orderId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "checkout_failed");

        // Unlike showCheckoutResult, this path sends the server message only to the log; the
        // failure page gets an empty message.
        PaymentLogger.log("failure", "google pay", "Server validation failed  " + message, String.valueOf(orderId));
        PayFailedActivity.start(this, orderId, amountDisplay, getString(R.string.payment_state_credit),
                paymentAmount, paymentCurrency, 2, orderList, "", nameList, priceList);
        ToastUtils.show(getString(R.string.pay_failed));
        finish();
    }

    @Override
    public void initData() {
        // The presenter hands itself over through setPresenter.
        new PaymentPresenter(this);

        // The extras come from start. Without them every field keeps its default and the presenter
        // gets no order id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            amountDisplay = bundle.getString("payment_amount_display");
            orderId = bundle.getInt("payment_order", 0);
            paymentToken = bundle.getString("payment_token");
            paymentAmount = bundle.getString("payment_amount");
            paymentCurrency = bundle.getString("payment_currency");
            orderList = bundle.getStringArrayList("payment_order_list");
            priceList = bundle.getString("payment_price_list");
            nameList = bundle.getString("payment_name_list");
            paymentPresenter.setOrderId(orderId);

            if (!TextUtils.isEmpty(paymentToken)) {
                TextUtils.isEmpty(amountDisplay);
            }
        }


        // Overwrites the shared GoogleConstants.currencyCode, so later Google Pay requests use
        // this order's currency. A missing or empty currency keeps whatever value was set last.
        if (!TextUtils.isEmpty(paymentCurrency)) {
            GoogleConstants.currencyCode = paymentCurrency;
        }

        // The address load starts right away, so hasAddress can already be true when the payment
        // sheet returns.
        paymentPresenter.loadAddress();

        try {
            // On an invalid token the fragment stays null and device data collection below is
            // skipped.
            braintreeFragment = BraintreeFragment.newInstance(this, paymentToken);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        if (braintreeFragment != null) {
            // The collected device data reaches the presenter through this callback.
            DataCollector.collectDeviceData(braintreeFragment, "YOUR_KOUNT_MERCHANT_ID", new BraintreeResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    paymentPresenter.setDeviceData(result);
                }
            });
        }
    }


    @Override
    public String getTag() {
        return null;
    }

    /**
     * The remaining PayView callbacks are empty, so presenter calls to them have no visible effect
     * on this screen.
     */
    @Override
    public void showCardTypes(List<String> typeList) {

    }

    @Override
    public void showCountryRegions(List<CountryRegionsEntity> typeList) {

    }

    @Override
    public void showStringList(List<String> typeList) {

    }

    @Override
    public void showCardList(List<CardListEntity> typeList) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void showToast(String tipText) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showMessage(String message) {

    }

}
