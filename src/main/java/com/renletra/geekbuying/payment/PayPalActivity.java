/*
 * Runs a PayPal payment through the Braintree SDK for one order. initData checks the token,
 * display amount and order id from the extras, builds a BraintreeFragment from the token and
 * starts a presenter. When the view receives onAddressSelected, it asks PayPal for a one-time
 * authorize payment. The returned nonce and the saved address go to the presenter's checkout,
 * which reports back through onOrderPlaced or onValidationFailed. Every outcome is routed by
 * isFormOrder: from the order flow it opens the failure, pending, success or order-list screen
 * itself; otherwise it returns payment_status 0, 1, 2 or 100 to the caller as the result.
 */
package com.renletra.geekbuying.payment;

import lib.common.base.log.Logger;
import lib.base.common.util.ToastUtils;
import app.common.mvp.contract.PayPalPresenter;
import app.common.mvp.contract.PayPalView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.contract.presenter.PaymentLogger;
import com.renletra.geekbuying.contract.presenter.PayPalPresenterImpl;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PayPalActivity extends AppCompatActivity implements PaymentMethodNonceCreatedListener,
        BraintreeCancelListener,
        BraintreeErrorListener,
        PayPalView {

    /**
     * Keys for the launch bundle only; the result intent uses the literal keys payment_status,
     * payment_error_message, payment_error_code and payment_usd, which the caller reads.
     */
    private static final String PAY_PAL_AMOUNT = "payment_amount";
    private static final String PAY_PAL_AMOUNT_DISPLAY = "payment_amount_display";
    private static final String PAY_PAL_TOKEN = "payment_token";
    private static final String PAYMENT_ORDER = "payment_order";
    private static final String PAYMENT_CURRENCY = "payment_currency";
    private static final String PAYMENT_ORDER_LIST = "payment_order_list";
    private static final String PAYMENT_NAME_LIST = "payment_name_list";
    private static final String PAYMENT_PRICE_LIST = "payment_price_list";
    /**
     * Stored in isFormOrder; it decides whether outcomes open screens here or are returned as an
     * activity result.
     */
    private static final String PAYMENT_FORM_ORDER = "payment_form_order";

    // 执行PayPal
    private PayPalPresenter presenter;
    // 金额
    private String amount;
    // 货币
    private String currency;
    // 订单ID
    private int orderId;
    /**
     * Set by onAddressSelected and given to the presenter when the nonce arrives.
     */
    private AddressEntity address;
    // 是否从下单流程进来的
    private boolean isFormOrder;
    // 金额
    private String amountDisplay;
    /**
     * Stays null when the extras are missing or the validation fails; onDestroy removes this
     * activity as its listener only if it was created.
     */
    private BraintreeFragment braintreeFragment;
    private ArrayList<String> orderList;
    private String nameList;
    private String priceList;
    // 用来统计
    private FirebaseAnalytics analytics;

    /**
     * When the token, display amount or order id is missing, or the token is invalid, the failure
     * is reported at once (onRequestFailed / onError) and the screen closes; no presenter is
     * created.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String token = bundle.getString(PAY_PAL_TOKEN);
            // The default of 0 is treated as a missing order id by the check below.
            orderId = bundle.getInt(PAYMENT_ORDER, 0);
            amountDisplay = bundle.getString(PAY_PAL_AMOUNT_DISPLAY);
            amount = bundle.getString(PAY_PAL_AMOUNT);
            currency = bundle.getString(PAYMENT_CURRENCY);
            // isFormOrder and the other values are read before the validation, so an early failure
            // is routed with the correct flag and carries these values along.
            isFormOrder = bundle.getBoolean(PAYMENT_FORM_ORDER, false);
            orderList = bundle.getStringArrayList(PAYMENT_ORDER_LIST);
            priceList = bundle.getString(PAYMENT_PRICE_LIST);
            nameList = bundle.getString(PAYMENT_NAME_LIST);
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(amountDisplay) || orderId == 0) {
                onRequestFailed();
                return;
            }
            try {
                // 向PayPal动态加载库片段至activity中
                braintreeFragment = BraintreeFragment.newInstance(this, token);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                onError(e);
                return;
            }
        }
        // Also reached with no extras at all; the presenter then starts with order id 0. The
        // presenter field is assigned through setPresenter during this construction.
        new PayPalPresenterImpl(this);
        presenter.setOrderId(orderId);
        presenter.start();
    }

    public static void start(Activity activity, String amountDisplay, int orderId, String token,
                             String amount, String currency, ArrayList<String> orderList, boolean isAddr, int code,
                             String nameList, String priceList) {
        // Started for a result with the caller's request code; isAddr becomes the order-flow flag,
        // and passing false makes the outcome come back through onActivityResult.
        activity.startActivityForResult(getIntent(activity, amountDisplay, orderId, token, amount, currency, orderList
                , isAddr, nameList, priceList)
                , code);
    }

    private static Intent getIntent(Activity activity, String amountDisplay, int orderId, String token,
                                    String amount, String currency, ArrayList<String> orderList, boolean isAddr,
                                    String nameList, String priceList) {
        Intent intent = new Intent(activity, PayPalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PAY_PAL_AMOUNT_DISPLAY, amountDisplay);
        bundle.putInt(PAYMENT_ORDER, orderId);
        bundle.putString(PAY_PAL_TOKEN, token);
        bundle.putString(PAY_PAL_AMOUNT, amount);
        bundle.putString(PAYMENT_CURRENCY, currency);
        bundle.putStringArrayList(PAYMENT_ORDER_LIST, orderList);
        bundle.putBoolean(PAYMENT_FORM_ORDER, isAddr);
        bundle.putString(PAYMENT_NAME_LIST, nameList);
        bundle.putString(PAYMENT_PRICE_LIST, priceList);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public String getTag() {
        return "PayPalActivity";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal);
        // analytics is assigned only after initData, so the early failure paths inside initData do
        // not use it; onValidationFailed and onOrderPlaced use it later.
        initData();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * 接收支付结果
     *
     * @param paymentMethodNonce nonce
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        Logger.d("Pay success");
        String nonce = paymentMethodNonce.getNonce();
        AddressEntity billingAddress = new AddressEntity();
        // 获取创建账户的相关信息
        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;
            String firstName = payPalAccountNonce.getFirstName();
            String lastName = payPalAccountNonce.getLastName();
            String phone = payPalAccountNonce.getPhone();

            PostalAddress billingAddressPayPal = payPalAccountNonce.getBillingAddress();
            billingAddress.setFirstName(firstName);
            billingAddress.setLastName(lastName);
            billingAddress.setTelPhone(phone);
            billingAddress.setStreetAddr1(billingAddressPayPal.getStreetAddress());
            billingAddress.setCountryName(billingAddressPayPal.getCountryCodeAlpha2());
            billingAddress.setZip(billingAddressPayPal.getPostalCode());
        }
        Logger.d("address = " + billingAddress.toString());
        //从PayPal返回的nonce将被发送到创建订单的API.
        presenter.setOrderId(orderId);
        presenter.setNonce(nonce);
        presenter.setAddress(address);
        presenter.checkout();
    }

    @Override
    public void onCancel(int requestCode) {
        Logger.d("Pay cancel");
        PaymentLogger.log("cancel",
                "paypal",
                "Pay cancel",
                String.valueOf(orderId));
        // From the order flow a cancel opens the order list; otherwise it returns status 100,
        // which the caller maps to the order list.
        if (isFormOrder) {
            OrderListActivity.start(this, 1);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("payment_status", 100);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (braintreeFragment != null) {
            braintreeFragment.removeListener(this);
        }
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed unless the screen came from the order flow, so the caller gets
        // its result only through the payment callbacks.
        if (!isFormOrder && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 出现错误时调用
     *
     * @param error exception
     */
    @Override
    public void onError(Exception error) {
        // Also reached from initData when the token is invalid; the failure is logged with the
        // order id and then routed by isFormOrder.
        PaymentLogger.log("failure",
                "paypal",
                error.toString(),
                String.valueOf(orderId));
        if (isFormOrder) {
            PayFailedActivity.start(this, orderId,
                    amountDisplay,
                    getString(R.string.paypal),
                    amount,
                    currency,
                    1,
                    orderList,
                    "",
                    nameList,
                    priceList);
            ToastUtils.show(getString(R.string.pay_failed));
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("payment_status", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setPresenter(PayPalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAddressSelected(AddressEntity addressEntity) {
        //获取账单地址
        this.address = addressEntity;

        //创建PayPal请求
        PayPalRequest request = new PayPalRequest(amount)
                .currencyCode(currency)
                .shippingAddressRequired(true)
                .userAction(PayPalRequest.USER_ACTION_COMMIT)
                .intent(PayPalRequest.INTENT_AUTHORIZE);  //发送“授权”，以执行两步事务

        // Needs braintreeFragment, so it works only after initData has created the fragment from a
        // valid token.
        PayPal.requestOneTimePayment(braintreeFragment, request);
    }

    @Override
    public void onValidationFailed(String error) {
        // Records a checkout_failed analytics event and a payment log, then routes the failure the
        // same way as onError.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, orderId + "");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "checkout_failed");
        analytics.logEvent("checkout_failed", params);
        PaymentLogger.log("failure",
                "paypal",
                "Server validation failed  : " + error,
                String.valueOf(orderId));
        if (isFormOrder) {
            PayFailedActivity.start(this,
                    orderId,
                    amountDisplay,
                    getString(R.string.paypal),
                    amount,
                    currency,
                    1,
                    orderList,
                    "",
                    nameList,
                    priceList);
            ToastUtils.show(getString(R.string.pay_failed));
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("payment_status", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 请求失败时调用
     */
    @Override
    public void onRequestFailed() {
        // finish runs in both branches; when called from initData, this closes the screen before
        // any presenter exists.
        if (isFormOrder) {
            PayFailedActivity.start(this,
                    orderId,
                    amountDisplay,
                    getString(R.string.paypal),
                    amount,
                    currency,
                    1,
                    orderList,
                    "",
                    nameList,
                    priceList);
            ToastUtils.show(getString(R.string.pay_failed));
        } else {
            Intent intent = new Intent();
            intent.putExtra("payment_status", 0);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 下单结果返回时调用
     *
     * @param entity order info
     */
    @Override
    public void onOrderPlaced(PlaceOrderCheckoutEntity entity) {
        // A null entity is ignored, and the screen stays open.
        if (entity != null) {
            Bundle params = new Bundle();
            params.putString("add_payment_info", "PayPal_Success");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, nameList);
            params.putString("price", priceList);
            // 生成交易id ，
            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId + "");
            // The purchase event always reports USD, paired with the entity's USD amount.
            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            params.putString(FirebaseAnalytics.Param.PRICE, entity.getUsdAmount());
            analytics.logEvent("ecommerce_purchase", params);
            if (isFormOrder) {
                if (entity.isSuccess()) {
                    // Pay status 1 means pending; any other status on a successful entity opens
                    // the success page.
                    if (entity.getPayStatus() == 1) {
                        PayPendingActivity.startPendingPage(this,
                                entity.getOrderId(),
                                entity.getAmountDisplay(),
                                getString(R.string.paypal),
                                orderList,
                                1,
                                Double.parseDouble(entity.getUsdAmount()));
                    } else {
                        PaySuccessActivity.startSuccessPage(this,
                                entity.getOrderId(),
                                entity.getAmountDisplay(),
                                getString(R.string.paypal),
                                orderList,
                                1,
                                Double.parseDouble(entity.getUsdAmount()));
                    }
                    finish();
                } else {
                    // Without an error code the plain failure screen is used; with one,
                    // startWithErrorCode passes it on so that the failure screen can react to code
                    // "2074".
                    if (TextUtils.isEmpty(entity.getErrorCode())) {
                        PayFailedActivity.start(this,
                                orderId,
                                amountDisplay,
                                getString(R.string.paypal),
                                amount,
                                currency,
                                1,
                                orderList,
                                entity.getMessage(),
                                nameList,
                                priceList);
                    } else {
                        PayFailedActivity.startWithErrorCode(this,
                                orderId,
                                amountDisplay,
                                getString(R.string.paypal),
                                amount,
                                currency,
                                1,
                                orderList,
                                entity.getMessage(),
                                entity.getErrorCode(),
                                nameList,
                                priceList);
                    }
                    PaymentLogger.log("failure",
                            "paypal",
                            "Server validation failed : isSuccess = false",
                            String.valueOf(orderId));
                    finish();
                }
            } else {
                // For the caller: success returns payment_usd with status 1 (pending) or 2 (paid);
                // failure returns status 0 with the message and the error code.
                Intent intent = new Intent();
                if (entity.isSuccess()) {
                    intent.putExtra("payment_usd", entity.getUsdAmount());
                    if (entity.getPayStatus() == 1) {
                        intent.putExtra("payment_status", 1);
                    } else {
                        intent.putExtra("payment_status", 2);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent.putExtra("payment_status", 0);
                    intent.putExtra("payment_error_message", entity.getMessage());
                    intent.putExtra("payment_error_code", entity.getErrorCode());
                    PaymentLogger.log("failure",
                            "paypal",
                            "Server validation failed : isSuccess = false " + entity.getMessage(),
                            String.valueOf(orderId));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
