/*
 * Runs the order-confirmation screen. It shows the address, goods, freight options, extra
 * services, coupon state and totals that a PlaceOrderPresenter pushes through the PlaceOrderView
 * callbacks. Each user change (freight row, service switch, coupon, address result) goes back to
 * the presenter as a setter, then refreshOrder, then showLoading. The chosen payment method lives
 * in selectedPayType: updatePayTypeSelection turns that code into radio state, presenter calls and
 * the bottom total, while showPayMethod reveals each row the presenter offers. Pressing pay either
 * places a quick-pay order directly or checks the address first and places a regular order. The
 * success callbacks lower the cached cart count, open the next payment screen and finish this one.
 */
package com.renletra.geekbuying.page.goodscart;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.base.common.dialog.CommonDialog;
import lib.core.mvp.contract.PlaceOrderPresenter;
import lib.core.mvp.contract.PlaceOrderView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.data.PlaceOrderData;
import com.renletra.geekbuying.contract.presenter.PayMethodPresenter;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CartEntity2;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.response.FreightsEntity;
import com.renletra.geekbuying.entities.response.PlaceService;
import com.renletra.geekbuying.page.CheckoutActivity;
import com.renletra.geekbuying.page.PayBrowseActivity;
import com.renletra.geekbuying.page.goodscart.adapter.PlaceOrderGoodsAdapter;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.usercenter.EditAddressActivity;
import com.renletra.geekbuying.page.usercenter.adapter.OrderFreightAdapter;
import com.renletra.geekbuying.payment.GooglePayHelper;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.KeyboardHeightObserver;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.CustomEditText;
import com.renletra.geekbuying.widget.dialog.CouponListDialog;
import com.renletra.geekbuying.widget.nicespinner.NiceSpinner;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlaceOrderActivity extends WhiteBaseActivity implements View.OnClickListener, PlaceOrderView, CouponListDialog.CouponSelectListener {
    private TextView fullNameText, streetText, subtotalText, shippingFeeText, insuranceText, couponText;
    private RelativeLayout localLayout, insuranceLayout, couponLayout;
    private TextView localText, insurancePriceText, servicePriceText, serviceText, totalPriceText, couponSaveText, totalBottomText, paypalDiscountText, paypalDiscountAmountText, payTotalText;
    private View paypalDiscountLayout;
    private EditText suggestInput;
    private ImageView localNoteImage, insuranceNoteImage, brccNoteImage, mxccNoteImage, boletoNoteImage, oxxoNoteImage;
    private RecyclerView freightRecycler, goodsRecycler;
    private PlaceOrderGoodsAdapter goodsAdapter;
    private CheckBox termsCheckBox;
    private TextView termsText, brStateText, areaPhoneCodeText, payButton, addressNoteText;
    private CustomEditText couponCodeInput;
    private SwitchCompat insuranceSwitch, localSwitch, dropSwitch;
    private LinearLayout otherLayout, addressEmptyLayout, addressLayout;
    private LinearLayout contentLayout;
    /**
     * Hidden each time updatePayTypeSelection runs; nothing in this class makes it visible again.
     */
    private NiceSpinner currencySpinner;

    /**
     * Raw list reused by showSingleCoupon, which clears it and adds exactly one coupon before
     * building a dialog on it.
     */
    private ArrayList coupons = new ArrayList();
    /**
     * couponDialog is built once, on the first tap of the coupons row, and reused after that;
     * selectedCouponDialog is rebuilt on every showSingleCoupon call.
     */
    private CouponListDialog couponDialog, selectedCouponDialog;

    private LinearLayout suggestLayout, paypalLayout, cardLayout, oxxoLayout, boletoLayout, brccLayout, mxccLayout, apacpayLayout, idealLayout, dotpayLayout, giropayLayout, sofortLayout, ipaylinksLayout, googlePayLayout, payTotalLayout;
    private RadioButton suggest70Radio, suggestActualRadio, paypalRadio;
    private RadioButton creditCardRadio, boletoRadio, oxxoRadio, brccRadio, mxccRadio, apacpayRadio, googlePayRadio, dotpayRadio, giropayRadio, sofortRadio, idealRadio, ipaylinksRadio;
    /**
     * Both values feed only the begin_checkout analytics bundle. shippingMethod stays empty until
     * the user picks a freight row that is not already selected.
     */
    private String shippingMethod = "", paymentMethod = "PayPal";
    /**
     * Holds the numeric pay-type code used by the switch statements in updatePayTypeSelection,
     * showPayMethod and onClick. initData sets it to 1 before the first selection pass.
     */
    private int selectedPayType;

    /**
     * Non-null only when the current address lacks an id number and its country id is 54 or 231.
     * While it is set, the regular pay path shows it as a toast instead of placing the order.
     */
    private String addressNoteMessage;
    /**
     * Empty when the address has an area code. Otherwise it holds the address_area_phonecode text,
     * which blocks the regular pay path the same way addressNoteMessage does.
     */
    private String areaPhoneMessage;
    /**
     * Set only in showOrderData. If that call gave "$50.00" and a discount method later wrote its
     * pay amount "$48.00" into the bottom text, switching to a card row puts "$50.00" back from
     * here.
     */
    private String totalAmount;//切换支付方式时用于恢复总价

    private OrderFreightAdapter freightAdapter;

    private PlaceOrderPresenter presenter;
    private PaymentsClient paymentsClient;
    /**
     * Stays false until the asynchronous isReadyToPay task reports true. If the presenter offers
     * type 20 before that task finishes, showPayMethod leaves the Google Pay row hidden.
     */
    private boolean googlePayReady = false;

    /**
     * getResult(ApiException.class) rethrows the task's ApiException. On failure the flag keeps
     * its previous value and only a warning is logged.
     */
    private void onReadyToPayComplete(Task<Boolean> task) {
        try {
            googlePayReady = task.getResult(ApiException.class);
        } catch (ApiException exception) {
            Log.w("isReadyToPay failed", exception);
        }
    }

    /**
     * Overwrites the PayPal remark label only when the presenter has discount data with a
     * non-empty remark; otherwise the label keeps whatever text it already had.
     */
    private void showPaypalRemark() {
        if (presenter.getPaypalDiscount() != null) {
            String string = presenter.getPaypalDiscount().getRemark();

            if (!TextUtils.isEmpty(string)) {
                paypalDiscountText.setText(string);
            }
        }
    }

    /**
     * Builds the readiness request from GooglePayHelper's JSON. A null JSON or a null parsed
     * request returns silently, which leaves googlePayReady false.
     */
    private void checkGooglePayReady() {
        JSONObject isReadyToPayJson = GooglePayHelper.getIsReadyToPayRequest();

        if (isReadyToPayJson == null) {
            return;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());

        if (request == null) {
            return;
        }

        // The result arrives later through the completion listener, so googlePayReady is not yet
        // updated when this method returns.
        paymentsClient.isReadyToPay(request).addOnCompleteListener(task -> onReadyToPayComplete(task));
    }

    /**
     * First unticks every payment radio, hides the discount and pay-total rows and restores the
     * saved full total, then ticks the radio for selectedPayType and reports it to the presenter.
     * For a code with no case (for example 0), no radio ends up ticked and setPayType is not
     * called, but refreshPayType still runs.
     */
    private void updatePayTypeSelection() {
        paypalRadio.setChecked(false);
        creditCardRadio.setChecked(false);
        googlePayRadio.setChecked(false);
        boletoRadio.setChecked(false);
        oxxoRadio.setChecked(false);
        brccRadio.setChecked(false);
        mxccRadio.setChecked(false);
        apacpayRadio.setChecked(false);
        dotpayRadio.setChecked(false);
        idealRadio.setChecked(false);
        ipaylinksRadio.setChecked(false);
        giropayRadio.setChecked(false);
        sofortRadio.setChecked(false);

        // Hiding both rows first means a method without a discount never shows stale discount
        // figures. For codes 1 and 21, showPaypalDiscount shows them again below.
        paypalDiscountLayout.setVisibility(View.GONE);
        payTotalLayout.setVisibility(View.GONE);

        // Before the first showOrderData call totalAmount is null, so the bottom total keeps its
        // layout text.
        if (!TextUtils.isEmpty(totalAmount)) {
            totalBottomText.setText(totalAmount);
        }

        switch (selectedPayType) {
            case 1:
                presenter.setPayType(1);
                paypalRadio.setChecked(true);
                showPaypalDiscount();
                break;
            case 9:
                presenter.setPayType(9);
                creditCardRadio.setChecked(true);
                paymentMethod = "PayPal";
                break;
            case 14:
                presenter.setPayType(14);
                boletoRadio.setChecked(true);
                break;
            case 15:
                presenter.setPayType(15);
                oxxoRadio.setChecked(true);
                break;
            case 16:
                presenter.setPayType(16);
                brccRadio.setChecked(true);
                break;
            case 13:
                presenter.setPayType(13);
                apacpayRadio.setChecked(true);
                break;
            case 17:
                presenter.setPayType(17);
                mxccRadio.setChecked(true);
                break;
            case 12:
                presenter.setPayType(12);
                ipaylinksRadio.setChecked(true);
                break;
            case 20:
                presenter.setPayType(20);
                googlePayRadio.setChecked(true);
                break;
            case 22:
                presenter.setPayType(22);
                dotpayRadio.setChecked(true);
                break;
            case 25:
                presenter.setPayType(25);
                idealRadio.setChecked(true);
                break;
            case 23:
                presenter.setPayType(23);
                giropayRadio.setChecked(true);
                break;
            case 24:
                presenter.setPayType(24);
                sofortRadio.setChecked(true);
                break;
            case 21://21 按 PayPal 处理
                presenter.setPayType(1);
                paypalRadio.setChecked(true);
                showPaypalDiscount();
                break;
        }
        // refreshPayType gets the raw selectedPayType and not the mapped value. For code 21 the
        // presenter receives 1 through setPayType but 21 here.
        presenter.refreshPayType(selectedPayType);
        currencySpinner.setVisibility(View.GONE);
    }

    /**
     * Each part appears only when its display string is non-empty. A discount of "$2.00" is shown
     * as "-$2.00". A pay amount of "$48.00" fills both the pay-total row and the bottom total,
     * replacing the full amount until updatePayTypeSelection restores it.
     */
    private void showPaypalDiscount() {
        if (presenter.getPaypalDiscount() != null) {
            String discountAmount = presenter.getPaypalDiscount().getDiscountAmountDisplay();
            String payAmount = presenter.getPaypalDiscount().getPayAmountDisplay();

            if (!TextUtils.isEmpty(discountAmount)) {
                paypalDiscountLayout.setVisibility(View.VISIBLE);
                paypalDiscountAmountText.setText("-" + discountAmount);
            }

            if (!TextUtils.isEmpty(payAmount)) {
                payTotalLayout.setVisibility(View.VISIBLE);
                payTotalText.setText(payAmount);
                totalBottomText.setText(payAmount);
            }
        }
    }

    /**
     * Lowers the cached cart badge by the number of ordered goods, saves it, and posts a
     * CartCountEvent for the home screen. For example, a cart of 5 with 3 goods on this order
     * becomes 2. With no BaseData nothing changes and no event is posted.
     */
    private void updateCartCount() {
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();

        if (baseData != null) {
            baseData.setCartNum(baseData.getCartNum() - presenter.getGoodsCount());
            baseData.saveCacheValue();
            EventBus.getDefault().post(new HomeActivity.CartCountEvent());
        }
    }

    /**
     * Looks up every view this screen uses. initListeners and initData dereference these fields,
     * so they must not run before this method.
     */
    private void bindViews() {
        fullNameText = findViewById(R.id.tv_full_name);
        streetText = findViewById(R.id.tv_shipping_street);
        subtotalText = findViewById(R.id.tv_subtotal);
        shippingFeeText = findViewById(R.id.tv_shipping_fee);
        insuranceText = findViewById(R.id.tv_insurance);
        couponText = findViewById(R.id.tv_coupon);
        couponLayout = findViewById(R.id.rl_coupon);
        localText = findViewById(R.id.tv_local);
        totalPriceText = findViewById(R.id.tv_total_price);
        totalBottomText = findViewById(R.id.tv_total_bottom);
        couponCodeInput = findViewById(R.id.et_coupon_code);
        contentLayout = findViewById(R.id.ll_content);
        freightRecycler = findViewById(R.id.rv_freight);
        goodsRecycler = findViewById(R.id.rv_goods_list);
        creditCardRadio = findViewById(R.id.rb_credit_card);
        boletoRadio = findViewById(R.id.rb_boleto);
        brccRadio = findViewById(R.id.rb_brcc);
        oxxoRadio = findViewById(R.id.rb_oxxo);
        mxccRadio = findViewById(R.id.rb_mxcc);
        apacpayRadio = findViewById(R.id.rb_apacpay);

        suggestActualRadio = findViewById(R.id.rb_suggest_actual);
        suggest70Radio = findViewById(R.id.rb_suggest_70);
        paypalRadio = findViewById(R.id.rb_paypal);
        suggestInput = findViewById(R.id.et_suggest);
        payButton = findViewById(R.id.btn_pay);
        termsText = findViewById(R.id.tv_terms);
        termsCheckBox = findViewById(R.id.rb_terms);
        insuranceLayout = findViewById(R.id.rl_insurance);
        suggestLayout = findViewById(R.id.rl_suggest);
        localLayout = findViewById(R.id.rl_local);
        insuranceSwitch = findViewById(R.id.sc_insurance);
        dropSwitch = findViewById(R.id.sc_drop);
        localSwitch = findViewById(R.id.sc_local);
        servicePriceText = findViewById(R.id.tv_service_price);
        insurancePriceText = findViewById(R.id.tv_insurance_price);
        serviceText = findViewById(R.id.tv_service);
        insuranceNoteImage = findViewById(R.id.iv_insurance_note);
        localNoteImage = findViewById(R.id.iv_local_note);
        otherLayout = findViewById(R.id.ll_other);
        addressNoteText = findViewById(R.id.tv_address_note);
        brStateText = findViewById(R.id.tv_address_br_state);
        areaPhoneCodeText = findViewById(R.id.tv_address_areaphonecode);
        addressEmptyLayout = findViewById(R.id.ll_address_empty);
        addressLayout = findViewById(R.id.ll_address_);
        couponSaveText = findViewById(R.id.tv_coupon_save);
        paypalDiscountText = findViewById(R.id.tv_paypal_discount);
        paypalDiscountAmountText = findViewById(R.id.tv_paypal_discount_amount);
        paypalDiscountLayout = findViewById(R.id.rl_paypal_discount);
        currencySpinner = findViewById(R.id.sp_currency);
        payTotalLayout = findViewById(R.id.ll_pay_total);
        payTotalText = findViewById(R.id.tv_pay_total);

        // Widens the terms checkbox's tap target by 10 on each side so taps just outside it still
        // toggle the box.
        MoreTouchUtil.expandTouchArea(termsCheckBox, 10, 10, 10, 10);

        googlePayLayout = findViewById(R.id.ll_google_pay);
        boletoLayout = findViewById(R.id.rl_boleto);
        paypalLayout = findViewById(R.id.rl_paypal);
        cardLayout = findViewById(R.id.rl_card);
        oxxoLayout = findViewById(R.id.rl_oxxo);
        brccLayout = findViewById(R.id.rl_brcc);
        mxccLayout = findViewById(R.id.rl_mxcc);
        apacpayLayout = findViewById(R.id.rl_apacpay);
        dotpayLayout = findViewById(R.id.rl_dotpay);
        giropayLayout = findViewById(R.id.rl_giropay);
        sofortLayout = findViewById(R.id.rl_sofort);
        ipaylinksLayout = findViewById(R.id.rl_ipaylinks);
        idealLayout = findViewById(R.id.ll_ideal);

        googlePayRadio = findViewById(R.id.rb_google_pay);
        dotpayRadio = findViewById(R.id.rb_dotpay);
        giropayRadio = findViewById(R.id.rb_giropay);
        sofortRadio = findViewById(R.id.rb_sofort);
        idealRadio = findViewById(R.id.rb_ideal);
        ipaylinksRadio = findViewById(R.id.rb_ipaylinks);

        brccNoteImage=findViewById(R.id.iv_brcc_note);
        mxccNoteImage=findViewById(R.id.iv_mxcc_note);
        boletoNoteImage=findViewById(R.id.iv_boleto_note);
        oxxoNoteImage=findViewById(R.id.iv_oxxo_note);


    }

    /**
     * Hiding the keyboard needs the focused view's window token; with no focused view the call is
     * skipped.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Tapping the row that is already selected does nothing, which avoids a needless refresh.
     * Otherwise the row's name is kept for analytics, its id goes to the presenter, and the whole
     * order is recalculated.
     */
    private void onFreightItemClick(View view, int position) {
        FreightsEntity bean = freightAdapter.getData().get(position);

        if (bean != null && !bean.isSelected()) {
            shippingMethod = bean.getShippingMethodName();
            presenter.setFreightId(bean.getId());
            presenter.refreshOrder();
            showLoading();
        }
    }

    /**
     * Same pattern as the drop and local-service switches: store the flag, recalculate the order
     * and show loading. The indicator is cleared by whichever of the presenter's callbacks calls
     * hideLoading.
     */
    private void onInsuranceChecked(CompoundButton buttonView, boolean isChecked) {
        presenter.setInsurance(isChecked);
        presenter.refreshOrder();
        showLoading();
    }

    private void onDropChecked(CompoundButton buttonView, boolean isChecked) {
        presenter.setDrop(isChecked);
        presenter.refreshOrder();
        showLoading();
    }

    private void onLocalChecked(CompoundButton buttonView, boolean isChecked) {
        presenter.setLocalService(isChecked);
        presenter.refreshOrder();
        showLoading();
    }

    /**
     * Retry callback registered on the load layout in initData; it restarts the presenter from the
     * beginning instead of only refreshing the order.
     */
    private void reload() {
        presenter.start();
    }

    /**
     * Clears the loading indicator before switching the load layout to state 3. showContentLayout
     * uses state 2 for the normal content.
     */
    @Override
    public void showErrorLayout() {
        hideLoading();
        getLoadLayout().setLayoutState(3);
    }

    /**
     * Loading is shown before the presenter gets the state; no refresh is started from this class
     * here.
     */
    @Override
    public void onStateSelected(String state) {
        showLoading();
        presenter.setState(state);
    }

    /**
     * A null service hides the whole extra-services group. Otherwise the group's visibility
     * follows only whether a local-service price exists, and the insurance price is filled
     * whenever insurance data is present.
     */
    @Override
    public void showPlaceService(PlaceService service) {
        if (service == null) {
            otherLayout.setVisibility(View.GONE);
            return;
        }

        if (service.getInsurance() != null) {//保险费
            insurancePriceText.setText(service.getInsurance().getAmount());
        }

        if (service.getLocalService() != null) {
            otherLayout.setVisibility(View.VISIBLE);
            servicePriceText.setText(service.getLocalService().getAmount());
        } else {
            otherLayout.setVisibility(View.GONE);
        }

        // When the declare field is present, 70% is forced on, with the 70% row's declare type 1.
        if (service.getDeclare() != null) {//该字段不为null时，强制选中70%报关
            suggest70Radio.setChecked(true);
            suggestActualRadio.setChecked(false);
            presenter.setDeclareType(1);
        }
    }

    @Override
    public void showContentLayout() {
        getLoadLayout().setLayoutState(2);
        hideLoading();
    }

    /**
     * With no address, only the empty-address prompt is shown. Otherwise every warning and message
     * is reset first, so a previous address's note cannot carry over. The notes are then rebuilt
     * from this address.
     */
    @Override
    public void showAddress(AddressEntity addressEntity) {
        if (addressEntity == null) {
            addressEmptyLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            addressEmptyLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);

            int country = addressEntity.getCountryId();

            addressNoteText.setVisibility(View.GONE);
            brStateText.setVisibility(View.GONE);
            addressNoteMessage = null;

            // Only countries 54 and 231 produce a note when the id number is empty. Any other
            // country with an empty id number gets no note, so the pay button is not blocked for
            // it.
            if (TextUtils.isEmpty(addressEntity.getIdNumber())) {//必填项
                if (country == 54) {//54 需填写 CPF，231 需填写证件号
                    addressNoteText.setVisibility(View.VISIBLE);
                    addressNoteMessage = String.format(getString(R.string.place_order_note), getString(R.string.cpf));
                    addressNoteText.setText(addressNoteMessage);
                } else if (country == 231) {
                    addressNoteText.setVisibility(View.VISIBLE);
                    addressNoteMessage = String.format(getString(R.string.place_order_note), getString(R.string.id_num));
                    addressNoteText.setText(addressNoteMessage);
                }
            } else {
                addressNoteText.setVisibility(View.GONE);
            }

            // The state prompt depends on the presenter's needBrState result, not on any field of
            // this address.
            if (presenter.needBrState()) {
                brStateText.setVisibility(View.VISIBLE);
            } else {
                brStateText.setVisibility(View.GONE);
            }

            // Reset to empty so a message from an earlier address does not keep blocking the pay
            // button once the new one has an area code.
            areaPhoneMessage = "";

            if (TextUtils.isEmpty(addressEntity.getAreaCode())) {
                areaPhoneCodeText.setVisibility(View.VISIBLE);
                areaPhoneMessage = getString(R.string.address_area_phonecode);
            } else {
                areaPhoneCodeText.setVisibility(View.GONE);
            }

            // Builds a single display line. For example, id "123", street "Main St 1", no second
            // street, city "Town", province "PR", zip "10000", country "X", area code "55" and
            // phone "999" give "123,Main St 1,Town,PR,10000,X, 55-999".
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(addressEntity.getIdNumber())) {
                sb.append(addressEntity.getIdNumber()).append(",");
            }

            sb.append(addressEntity.getStreetAddr1()).append(",");

            if (!TextUtils.isEmpty(addressEntity.getStreetAddr2())) {
                sb.append(addressEntity.getStreetAddr2()).append(",");
            }

            sb.append(addressEntity.getCity()).append(",");//市级地址。
            sb.append(addressEntity.getProvince()).append(",");//省
            sb.append(addressEntity.getZip()).append(",");//邮编
            sb.append(addressEntity.getCountryName()).append(", ");

            if (!TextUtils.isEmpty(addressEntity.getAreaCode())) {
                sb.append(addressEntity.getAreaCode()).append("-");
            }

            sb.append(addressEntity.getTelPhone());

            fullNameText.setText(addressEntity.getFirstName() + " " + addressEntity.getLastName());
            streetText.setText(sb.toString());
        }
    }

    /**
     * Only clears the loading indicator and logs a checkout_failed analytics event; no message is
     * shown from this method.
     */
    @Override
    public void onCheckoutFailed() {
        hideLoading();

        Bundle params = new Bundle();
        params.putString("item_name", "checkout_failed");//支付失败
        analytics.logEvent("checkout_failed", params);
    }

    @Override
    public void setPresenter(PlaceOrderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The goods count used by updateCartCount is updated only for a non-empty list. An empty list
     * keeps the previous count but still replaces the adapter's data.
     */
    @Override
    public void showGoods(List<CartEntity2> entityList) {
        if (!CollectionUtils.isEmpty(entityList)) {
            presenter.setGoodsCount(entityList.size());
        }
        goodsAdapter.setData(entityList);
    }

    /**
     * Hides all thirteen payment rows. showPayMethod only ever makes rows visible, so this is the
     * only place in the class where a payment row is hidden again.
     */
    @Override
    public void hidePayMethods() {
        apacpayLayout.setVisibility(View.GONE);
        paypalLayout.setVisibility(View.GONE);
        boletoLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        oxxoLayout.setVisibility(View.GONE);
        brccLayout.setVisibility(View.GONE);
        googlePayLayout.setVisibility(View.GONE);
        mxccLayout.setVisibility(View.GONE);
        idealLayout.setVisibility(View.GONE);
        dotpayLayout.setVisibility(View.GONE);
        giropayLayout.setVisibility(View.GONE);
        sofortLayout.setVisibility(View.GONE);
        ipaylinksLayout.setVisibility(View.GONE);
    }

    /**
     * All row, icon and button clicks go to the onClick dispatcher. The three switches go to their
     * own handlers, each of which triggers a full order refresh.
     */
    @Override
    protected void initListeners() {
        paypalLayout.setOnClickListener(this);
        mxccLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        oxxoLayout.setOnClickListener(this);
        boletoLayout.setOnClickListener(this);
        brccLayout.setOnClickListener(this);
        apacpayLayout.setOnClickListener(this);
        sofortLayout.setOnClickListener(this);
        ipaylinksLayout.setOnClickListener(this);
        giropayLayout.setOnClickListener(this);
        dotpayLayout.setOnClickListener(this);
        idealLayout.setOnClickListener(this);
        googlePayLayout.setOnClickListener(this);


        brccNoteImage.setOnClickListener(this);
        mxccNoteImage.setOnClickListener(this);
        boletoNoteImage.setOnClickListener(this);
        oxxoNoteImage.setOnClickListener(this);

        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.btn_coupon_apply).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.rb_terms).setOnClickListener(this);
        findViewById(R.id.ll_suggest_actual).setOnClickListener(this);
        findViewById(R.id.rb_suggest_actual).setOnClickListener(this);
        findViewById(R.id.ll_suggest_70).setOnClickListener(this);
        findViewById(R.id.ll_coupons).setOnClickListener(this);
        findViewById(R.id.iv_drop_note).setOnClickListener(this);

        addressNoteText.setOnClickListener(this);
        brStateText.setOnClickListener(this);
        areaPhoneCodeText.setOnClickListener(this);

        insuranceNoteImage.setOnClickListener(this);
        localNoteImage.setOnClickListener(this);

        insuranceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onInsuranceChecked(buttonView, isChecked));
        dropSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDropChecked(buttonView, isChecked));
        localSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onLocalChecked(buttonView, isChecked));

        // When the keyboard opens, the content is shifted up by the keyboard height from its
        // current offset, so an 800-pixel keyboard moves it from 0 to -800. When the keyboard
        // closes, the offset goes back to 0.
        new KeyboardHeightObserver().observe(contentLayout, new KeyboardHeightObserver.KeyboardHeightListener() {
            @Override
            public void onKeyboardChange(boolean isOpen, int orientation, int keyboardHeight) {
                if (isOpen) {
                    contentLayout.setTranslationY(contentLayout.getTranslationY() - keyboardHeight);
                } else {
                    contentLayout.setTranslationY(0);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    /**
     * The order now exists, so the cart badge is lowered before handing off to the checkout page.
     * finish() keeps Back from returning to this form.
     */
    @Override
    public void onPaypalCheckout(String payUrl) {
        updateCartCount();

        CheckoutActivity.launch(this, getString(R.string.paypal), payUrl);
        finish();
    }

    /**
     * Same sequence as the apply button: any current coupon is cleared before the new code is set
     * and the order is recalculated.
     */
    @Override
    public void onCouponSelected(String couponCode) {
        hideKeyboard();

        presenter.clearCoupon();
        presenter.setCouponCode(couponCode);
        presenter.refreshOrder();
        showLoading();
    }

    /**
     * Fills the price summary. Insurance, local-service and coupon rows appear only when their
     * amount strings are non-empty.
     */
    @Override
    public void showOrderData(PlaceOrderData data) {
        if (!TextUtils.isEmpty(data.getInsuranceAmount())) {//保险费
            insuranceText.setText(data.getInsuranceAmount());
            insuranceLayout.setVisibility(View.VISIBLE);
        } else {
            insuranceLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getLocalServiceAmount())) {//报关费
            localText.setText(data.getLocalServiceAmount());
            localLayout.setVisibility(View.VISIBLE);
        } else {
            localLayout.setVisibility(View.GONE);
        }

        subtotalText.setText(data.getTotalAmount());
        shippingFeeText.setText(data.getFreightAmount());

        // The coupon label has three states. A used coupon shows "Save: " plus its amount. With no
        // used coupon and an empty presenter list it shows not_used in the muted colour. Otherwise
        // it shows the available count, for example 3 coupons formatted into available_coupons.
        if (TextUtils.isEmpty(data.getUsedCoupon())) {
            if (EmptyUtils.isEmpty(presenter.getCoupons())) {
                couponSaveText.setText(R.string.not_used);
                couponSaveText.setTextColor(getResColor(R.color.text_color_fourth_level));
            } else {
                couponSaveText.setText(String.format(getResString(R.string.available_coupons, (presenter.getCoupons().size()))));
                couponSaveText.setTextColor(getResColor(R.color.text_color_price_or_note));
            }
        } else {
            couponSaveText.setText("Save: " + data.getCouponAmount());
            couponSaveText.setTextColor(getResColor(R.color.text_color_price_or_note));
        }

        if (!TextUtils.isEmpty(data.getCouponAmount())) {//coupon优惠金额
            couponLayout.setVisibility(View.VISIBLE);
            couponText.setText("-" + data.getCouponAmount());
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        // The full amount is also cached in totalAmount so that updatePayTypeSelection and
        // showPayMethod can restore it after a discounted pay amount has replaced the bottom text.
        totalPriceText.setText(data.getAmount());//总额
        totalAmount = data.getAmount();
        totalBottomText.setText(data.getAmount());
    }

    /**
     * A null id is ignored. Otherwise the id is saved, the cart badge is lowered, the payment
     * browse page opens for that id, and this screen closes.
     */
    @Override
    public void onOrderCreated(Integer orderId) {
        if (orderId == null) {
            return;
        }

        presenter.saveOrderId(orderId);
        updateCartCount();
        PayBrowseActivity.launch(this, orderId);
        finish();
    }

    /**
     * The order of steps matters. The payments client must exist before checkGooglePayReady.
     * selectedPayType must be 1 before updatePayTypeSelection. The presenter must be set before
     * the intent extras are passed to it. Both recyclers start with empty adapters that later
     * callbacks fill.
     */
    @Override
    public void initData() {
        paymentsClient = GooglePayHelper.createPaymentsClient(this);
        selectedPayType = 1;

        // The presenter is used on the following lines without being assigned here. Its only
        // assignment in this class is setPresenter, so that call must happen while
        // PayMethodPresenter is being built with this view.
        new PayMethodPresenter(this);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            presenter.setQuickPay(bundle.getBoolean("is_quick_pay"));
            AddressEntity addressEntity = (AddressEntity) bundle.getSerializable("entity");
            presenter.setAddress(addressEntity);
        }

        // Runs with type 1 before any order data exists. It ticks the PayPal radio and tells the
        // presenter, while the bottom total is left alone because totalAmount is still null.
        updatePayTypeSelection();
        setTitle(R.string.place_order);

        getLoadLayout().setCallback(() -> reload());

        freightAdapter = new OrderFreightAdapter(this, new ArrayList<>());
        freightRecycler.setLayoutManager(new LinearLayoutManager(this));
        freightRecycler.setHasFixedSize(false);
        freightRecycler.setAdapter(freightAdapter);
        freightAdapter.setOnItemClickListener((view, position) -> onFreightItemClick(view, position));
        freightRecycler.setNestedScrollingEnabled(false);

        goodsAdapter = new PlaceOrderGoodsAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        goodsRecycler.setLayoutManager(layoutManager);
        goodsRecycler.setAdapter(goodsAdapter);
        goodsRecycler.setNestedScrollingEnabled(false);

        // The readiness check runs only when Google Play services report SUCCESS; on any other
        // result googlePayReady stays false and the Google Pay row never appears.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            checkGooglePayReady();
        }
    }

    /**
     * Called once for each pay type the presenter offers. When isChecked is true, that type also
     * becomes the selection. The bottom total then follows the current selection: codes 1 and 21
     * get the PayPal discount figures, any other code gets the saved full total. Finally, only the
     * row for payType itself is revealed.
     */
    @Override
    public void showPayMethod(int payType, boolean isChecked) {
        if (isChecked) {
            selectedPayType = payType;
            updatePayTypeSelection();
        }

        switch (selectedPayType) {
            case 1:
            case 21:
                showPaypalDiscount();
                break;
            default:
                if (!TextUtils.isEmpty(totalAmount)) {
                    totalBottomText.setText(totalAmount);
                }
                break;
        }

        switch (payType) {
            case 1:
                paypalLayout.setVisibility(View.VISIBLE);
                showPaypalRemark();
                break;
            case 9:
                cardLayout.setVisibility(View.VISIBLE);
                break;
            case 14:
                boletoLayout.setVisibility(View.VISIBLE);
                break;
            case 15:
                oxxoLayout.setVisibility(View.VISIBLE);
                break;
            case 16:
                brccLayout.setVisibility(View.VISIBLE);
                break;
            case 13:
                apacpayLayout.setVisibility(View.VISIBLE);
                break;
            case 17:
                mxccLayout.setVisibility(View.VISIBLE);
                break;
            case 12:
                ipaylinksLayout.setVisibility(View.VISIBLE);
                break;
            // Type 20 depends on the asynchronous readiness result; if it has not arrived or was
            // false, the row stays hidden even though the presenter offered it.
            case 20:
                if (googlePayReady) {
                    googlePayLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Code 21 reuses the PayPal row, so tapping that row afterwards selects code 1 rather
            // than 21.
            case 21:
                paypalLayout.setVisibility(View.VISIBLE);
                showPaypalRemark();
                break;
            case 22:
                dotpayLayout.setVisibility(View.VISIBLE);
                break;
            case 25:
                idealLayout.setVisibility(View.VISIBLE);
                break;
            case 23:
                giropayLayout.setVisibility(View.VISIBLE);
                break;
            case 24:
                sofortLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clearing the window background leaves only the layout's own background to draw.
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_place_order);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * The deletePoint message dialog appears only when the list is empty and isShow is true. The
     * adapter is updated in every case, so an empty list also clears the freight rows.
     */
    @Override
    public void showFreights(List<FreightsEntity> list, String deletePoint, boolean isShow) {
        if (CollectionUtils.isEmpty(list) && isShow) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage(deletePoint);
            dialog.setPositiveButton(getResources().getString(R.string.ok), view -> dialog.dismiss());
            dialog.show();
        }
        freightAdapter.setData(list);
    }

    /**
     * Request 100 is used by every address flow in onClick. A quick-pay result carries the full
     * address entity. A regular result carries only an id, and 0 means no id was sent. The refresh
     * runs for any result code, including a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                if (presenter.isQuickPay()) {
                    presenter.setAddress((AddressEntity) data.getSerializableExtra("entity"));
                } else {
                    int addressId = data.getIntExtra("oreder_address", 0);
                    if (addressId != 0) {
                        presenter.setAddressId(addressId);
                    }
                }
            }
            presenter.refreshOrder();
            showLoading();
        }
    }

    /**
     * One dispatcher for every registered click. The ids checked here must match those registered
     * in initListeners, or the click has no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
            case R.id.tv_address_note:
            case R.id.tv_address_br_state:
            case R.id.tv_address_areaphonecode:
                // All four address-related views lead here. Quick pay sends the current quick-pay
                // address to the editor as Gson JSON. A regular order with no address opens the
                // editor blank, otherwise the presenter's own address picker opens.
                if (presenter.isQuickPay()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("quick_pay_address",
                            new Gson().toJson(presenter.getQuickPayAddress()));
                    bundle.putBoolean("is_quick_pay", true);
                    openActivityForResult(EditAddressActivity.class, bundle, 100);
                } else {
                    if (addressEmptyLayout.getVisibility() == View.VISIBLE) {
                        openActivityForResult(EditAddressActivity.class, null, 100);
                    } else {
                        presenter.selectAddress(this, 100);
                    }
                }
                break;
            case R.id.btn_coupon_apply:
                hideKeyboard();

                // An empty code field only shows a toast; a non-empty code replaces any applied
                // coupon and triggers a recalculation.
                if (!TextUtils.isEmpty(couponCodeInput.getText().toString())) {
                    presenter.clearCoupon();
                    presenter.setCouponCode(couponCodeInput.getText().toString());
                    presenter.refreshOrder();
                    showLoading();
                } else {
                    ToastUtils.show(getString(R.string.coupon_empty));
                }
                break;
            case R.id.btn_pay:
                // The terms box must be ticked before either order path runs; the break leaves the
                // switch without placing anything.
                if (!termsCheckBox.isChecked()) {
                    ToastUtils.show(R.string.place_order_terms_needed);
                    break;
                }
                // Quick pay skips isReadyToOrder and all address checks, places the order right
                // away and logs the same begin_checkout fields as the regular path.
                if (presenter.isQuickPay()) {
                    presenter.placeQuickPayOrder();
                    showLoading();
                    Bundle params = new Bundle();
                    params.putString("currency", GlobalControlHelper.getInstance().getCurrency().getSymbol());
                    params.putString("value", presenter.getPayAmount());
                    params.putString("coupon", presenter.getCouponCode());
                    params.putString("payment_method", paymentMethod);
                    params.putString("shipping", shippingMethod);
                    analytics.logEvent("begin_checkout", params);
                } else if (presenter.isReadyToOrder()) {
                    if (!TextUtils.isEmpty(addressNoteMessage)) {
                        ToastUtils.show(addressNoteMessage);
                    } else if (!TextUtils.isEmpty(areaPhoneMessage)) {
                        ToastUtils.show(areaPhoneMessage);
                    } else if (presenter.needBrState()) {
                        ToastUtils.show(R.string.select_br_state);
                    } else {
                        presenter.placeOrder();
                        showLoading();
                        Bundle params = new Bundle();
                        params.putString("currency", GlobalControlHelper.getInstance().getCurrency().getSymbol());
                        params.putString("value", presenter.getPayAmount());
                        params.putString("coupon", presenter.getCouponCode());
                        params.putString("payment_method", paymentMethod);
                        params.putString("shipping", shippingMethod);
                        analytics.logEvent("begin_checkout", params);
                    }
                }
                break;
            // The 70% row sends declare type 1 and the actual-value row and radio send 0, keeping
            // the two radios mutually exclusive by hand.
            case R.id.ll_suggest_70:
                suggest70Radio.setChecked(true);
                suggestActualRadio.setChecked(false);
                presenter.setDeclareType(1);
                break;
            case R.id.ll_suggest_actual:
            case R.id.rb_suggest_actual:
                suggest70Radio.setChecked(false);
                suggestActualRadio.setChecked(true);
                presenter.setDeclareType(0);
                break;
            // Each payment row reselects only when its code differs from the current one, so
            // tapping the active row sends no repeat calls to the presenter.
            case R.id.rl_paypal:
                if (selectedPayType != 1) {
                    selectedPayType = 1;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_card:
                if (selectedPayType != 9) {
                    selectedPayType = 9;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_boleto:
                if (selectedPayType != 14) {
                    selectedPayType = 14;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_oxxo:
                if (selectedPayType != 15) {
                    selectedPayType = 15;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_brcc:
                if (selectedPayType != 16) {
                    selectedPayType = 16;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_apacpay:
                if (selectedPayType != 13) {
                    selectedPayType = 13;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_mxcc:
                if (selectedPayType != 17) {
                    selectedPayType = 17;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_ipaylinks:
                if (selectedPayType != 12) {
                    selectedPayType = 12;
                    updatePayTypeSelection();
                }
                break;
            case R.id.ll_google_pay:
                if (selectedPayType != 20) {
                    selectedPayType = 20;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_dotpay:
                if (selectedPayType != 22) {
                    selectedPayType = 22;
                    updatePayTypeSelection();
                }
                break;
            case R.id.ll_ideal:
                if (selectedPayType != 25) {
                    selectedPayType = 25;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_giropay:
                if (selectedPayType != 23) {
                    selectedPayType = 23;
                    updatePayTypeSelection();
                }
                break;
            case R.id.rl_sofort:
                if (selectedPayType != 24) {
                    selectedPayType = 24;
                    updatePayTypeSelection();
                }
                break;

            // The dialog takes the presenter's coupon list the first time it is built; later taps
            // reuse that same dialog instead of building it again from getCoupons().
            case R.id.ll_coupons:
                if (couponDialog == null) {
                    couponDialog = new CouponListDialog(this, this, presenter.getCoupons());
                }
                couponDialog.show();
                break;

            // Each note icon below builds a new CommonDialog with its own explanation string; the
            // dialog closes on OK or on a tap outside it.
            case R.id.iv_insurance_note://保险费说明
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(getResources().getString(R.string.place_insurance_note));
                dialog.setPositiveButton(getResources().getString(R.string.ok), view -> dialog.dismiss());
                dialog.show();
                break;
            case R.id.iv_local_note://本地报关说明
                CommonDialog dialog1 = new CommonDialog(this);
                dialog1.setCanceledOnTouchOutside(true);
                dialog1.setMessage(getResources().getString(R.string.place_local_note));
                dialog1.setPositiveButton(getResources().getString(R.string.ok), view -> dialog1.dismiss());
                dialog1.show();
                break;


            case R.id.iv_drop_note:
                CommonDialog dialog2 = new CommonDialog(this);
                dialog2.setCanceledOnTouchOutside(true);
                dialog2.setMessage(getResources().getString(R.string.drop_note));
                dialog2.setPositiveButton(getResources().getString(R.string.ok), view -> dialog2.dismiss());
                dialog2.show();
                break;
            case R.id.iv_brcc_note:
                CommonDialog dialog3 = new CommonDialog(this);
                dialog3.setCanceledOnTouchOutside(true);
                dialog3.setMessage(getResources().getString(R.string.brcc_note));
                dialog3.setPositiveButton(getResources().getString(R.string.ok), view -> dialog3.dismiss());
                dialog3.show();
                break;
            case R.id.iv_oxxo_note:
                CommonDialog dialog4 = new CommonDialog(this);
                dialog4.setCanceledOnTouchOutside(true);
                dialog4.setMessage(getResources().getString(R.string.oxxo_note));
                dialog4.setPositiveButton(getResources().getString(R.string.ok), view -> dialog4.dismiss());
                dialog4.show();
                break;
            case R.id.iv_boleto_note:
                CommonDialog dialog5 = new CommonDialog(this);
                dialog5.setCanceledOnTouchOutside(true);
                dialog5.setMessage(getResources().getString(R.string.boleto_note));
                dialog5.setPositiveButton(getResources().getString(R.string.ok), view -> dialog5.dismiss());
                dialog5.show();
                break;
            case R.id.iv_mxcc_note:
                CommonDialog dialog6 = new CommonDialog(this);
                dialog6.setCanceledOnTouchOutside(true);
                dialog6.setMessage(getResources().getString(R.string.mxcc_note));
                dialog6.setPositiveButton(getResources().getString(R.string.ok), view -> dialog6.dismiss());
                dialog6.show();
                break;
        }
    }

    /**
     * Clears any loading indicator still showing, then releases the presenter if setPresenter ever
     * ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        hideLoading();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onRequestComplete() {
        hideLoading();
    }

    /**
     * Shows a single coupon with its apply button disabled. Reusing the coupons field means each
     * call replaces the earlier coupon, and a new dialog is built every time.
     */
    @Override
    public void showSingleCoupon(CouponsEntity detail) {
        hideLoading();

        coupons.clear();
        coupons.add(detail);

        selectedCouponDialog = new CouponListDialog(this, this, coupons);
        selectedCouponDialog.setApplyEnabled(false);
        selectedCouponDialog.show();
    }

    /**
     * Closes only the shared list dialog; a dialog opened by showSingleCoupon is not touched here.
     */
    @Override
    public void closeCouponDialog() {
        if (couponDialog != null) {
            couponDialog.close();
        }
    }
}
