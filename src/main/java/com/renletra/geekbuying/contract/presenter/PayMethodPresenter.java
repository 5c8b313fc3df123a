/*
 * Backs the place-order screen. Each choice the user makes (pay method, freight, insurance,
 * coupon, address, goods count, quick pay) is stored in PlaceOrderData, whose params are posted to
 * the preview request in refreshOrder. showOrder copies the priced answer back into data and draws
 * it. Setters other than setState only store their value; a new pricing comes from refreshOrder,
 * setState, or refreshPayType when the pay method differs from the last pricing's. placeOrder
 * posts the same params to create the order, and placeQuickPayOrder posts the checkout params as
 * JSON. After destroy, answers show nothing.
 */
package com.renletra.geekbuying.contract.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.data.PlaceOrderData;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.response.FreightsEntity;
import com.renletra.geekbuying.entities.response.PaymentMethodEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderRes;
import com.renletra.geekbuying.net.API;

import java.util.ArrayList;
import java.util.List;

import lib.base.common.util.ToastUtils;
import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.core.mvp.contract.PlaceOrderPresenter;
import lib.core.mvp.contract.PlaceOrderView;
import lib.shop.app.net.callback.JsonCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The place-order presenter: keeps the order's choices in PlaceOrderData, has the server price the
 * checked cart goods with them (the first pricing comes with the first refreshPayType) and places
 * the order, or the quick-pay (PayPal express) order.
 */
public class PayMethodPresenter implements PlaceOrderPresenter {

    private PlaceOrderView view;
    private final PlaceOrderData data = new PlaceOrderData();
    /** The pay method of the last pricing; -1 before the first. */
    private int pricedPayType = -1;

    public PayMethodPresenter(PlaceOrderView view) {
        this.view = view;
        view.setPresenter(this);
        // The currency code stays unset when there is no global currency.
        if (GlobalControlHelper.getInstance().getCurrency() != null) {
            data.setCurrencyCode(GlobalControlHelper.getInstance().getCurrency().getCode());
        }
    }

    @Override
    public void start() {
        refreshOrder();
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void refreshOrder() {
        // Recorded when the request is sent, not when it succeeds; a failure resets it to -1 so
        // the next refreshPayType prices again.
        pricedPayType = data.getPaymentMethod();
        // Captured at send time so the answer is compared with the code that was actually sent.
        final String couponCode = data.getCouponCode();
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.ORDER_PREVIEW_URL, data.getParams(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<PlaceOrderRes>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<PlaceOrderRes> answer) {
                        if (view != null) {
                            showOrder(answer.getData(), couponCode);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            pricedPayType = -1;
                            ToastUtils.show(message);
                            view.showErrorLayout();
                        }
                    }
                });
    }

    private void showOrder(PlaceOrderRes res, String couponCode) {
        // Sending "save10" and getting "SAVE10" back counts as a match ignoring case, so the
        // coupon dialog closes; getting "" back takes the first branch.
        if (!TextUtils.isEmpty(couponCode) && !couponCode.equalsIgnoreCase(res.getCouponCode())) {
            // the code didn't apply: the server says why, and the order was priced without it
            ToastUtils.show(res.getCouponMessage());
            data.setCouponCode("");
        } else if (!TextUtils.isEmpty(couponCode)) {
            view.closeCouponDialog();
        }
        // The used coupon is whatever the server applied, which may be empty.
        data.setUsedCoupon(res.getCouponCode());
        data.setCouponAmount(res.getCouponAmountDisplay());
        data.setCoupons(res.getCoupons());
        data.setAmount(res.getOrderAmountDisplay());
        data.setTotalAmount(res.getTotalAmountDisplay());
        data.setFreightAmount(res.getFreightAmountDisplay());
        data.setInsuranceAmount(res.getInsuranceAmountDisplay());
        data.setLocalServiceAmount(res.getLocalServiceAmountDisplay());
        data.setOrderAmount(res.getOrderAmountDisplay());
        data.setPaymentMethodList(res.getPaymentMethods());
        data.setDeclare(res.getService() != null && res.getService().getDeclare() != null);
        if (res.getFreights() != null) {
            // If several freights are selected the last one wins; if none is, the previous
            // freightId stays.
            for (FreightsEntity freight : res.getFreights()) {
                if (freight.isSelected()) {
                    data.setFreightId(freight.getId());
                }
            }
        }
        // In quick pay the address is the one given through setAddress, so the server's address
        // doesn't overwrite it.
        if (!data.isQuickPay()) {
            data.setShippingAddress(res.getShippingAddress());
            // A missing address gives id 0.
            data.setShippingAddressId(res.getShippingAddress() == null ? 0 : res.getShippingAddress().getId());
        }
        // Cleared on every pricing, so an answer without method id 1 leaves no old method for
        // getPaypalDiscount and getPayAmount.
        data.setPaypalMethod(null);
        if (res.getPaymentMethods() != null) {
            for (PaymentMethodEntity method : res.getPaymentMethods()) {
                if (method.getId() == 1) {
                    data.setPaypalMethod(method);
                }
            }
        }
        view.showContentLayout();
        view.showAddress(data.getShippingAddress());
        view.showGoods(res.getItems());
        List<FreightsEntity> freights = res.getFreights() == null ? new ArrayList<>() : res.getFreights();
        view.showFreights(freights, res.getMessage(), freights.isEmpty());
        view.showPlaceService(res.getService());
        view.showOrderData(data);
        // All methods are hidden first, then those in the answer are shown with their selected
        // state.
        view.hidePayMethods();
        if (res.getPaymentMethods() != null) {
            for (PaymentMethodEntity method : res.getPaymentMethods()) {
                view.showPayMethod(method.getId(), method.isSelected());
            }
        }
        view.onRequestComplete();
    }

    @Override
    public void setPayType(int payType) {
        // Only stored; refreshPayType decides whether to price again.
        data.setPaymentMethod(payType);
    }

    /** Re-prices only when the pay method differs from the last pricing's (or there was none). */
    @Override
    public void refreshPayType(int payType) {
        // The payType argument is not read, so setPayType must come first. Priced with 2,
        // setPayType(1) then refreshPayType prices again; a second refreshPayType sends nothing.
        if (data.getPaymentMethod() != pricedPayType) {
            refreshOrder();
        }
    }

    @Override
    public PaymentMethodEntity getPaypalDiscount() {
        return data.getPaypalMethod();
    }

    @Override
    public int getGoodsCount() {
        return data.getGoodsNum();
    }

    @Override
    public void setGoodsCount(int count) {
        data.setGoodsNum(count);
    }

    @Override
    public void setFreightId(int freightId) {
        data.setFreightId(freightId);
    }

    @Override
    public void setInsurance(boolean insurance) {
        data.setHasInsurance(insurance);
    }

    @Override
    public void setDrop(boolean drop) {
        data.setDropShopping(drop);
    }

    @Override
    public void setLocalService(boolean localService) {
        data.setHasLocalReturnService(localService);
    }

    @Override
    public void setState(String state) {
        if (data.getShippingAddress() != null) {
            // The state goes into the address object held in data, and the order is priced again
            // with it.
            data.getShippingAddress().setProvince(state);
        }
        refreshOrder();
    }

    @Override
    public void setDeclareType(int declareType) {
        data.setDeclareType(declareType);
    }

    @Override
    public boolean needBrState() {
        AddressEntity address = data.getShippingAddress();
        // Only a Brazilian address with no province needs a state.
        return address != null && "BR".equals(address.getCountryCode()) && TextUtils.isEmpty(address.getProvince());
    }

    @Override
    public void clearCoupon() {
        // Both the requested and the applied code are cleared; nothing is priced again here.
        data.setCouponCode("");
        data.setUsedCoupon("");
    }

    @Override
    public void setCouponCode(String couponCode) {
        data.setCouponCode(couponCode);
    }

    @Override
    public List<CouponsEntity> getCoupons() {
        // Never returns null.
        return data.getCoupons() == null ? new ArrayList<>() : data.getCoupons();
    }

    @Override
    public String getCouponCode() {
        return data.getCouponCode();
    }

    @Override
    public void saveOrderId(Integer orderId) {
        data.setOrderId(orderId);
    }

    @Override
    public void setQuickPay(boolean quickPay) {
        data.setQuickPay(quickPay);
    }

    @Override
    public boolean isQuickPay() {
        return data.isQuickPay();
    }

    @Override
    public void setAddress(AddressEntity address) {
        data.setShippingAddress(address);
    }

    @Override
    public void setAddressId(int addressId) {
        data.setShippingAddressId(addressId);
    }

    @Override
    public Object getQuickPayAddress() {
        return data.getShippingAddress();
    }

    /** The address book (page.usercenter.AddressBookActivity) in its pick-for-an-order mode (action type 1). */
    @Override
    public void selectAddress(Activity activity, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "com.renletra.geekbuying.page.usercenter.AddressBookActivity");
        intent.putExtra("action_type", 1);
        // The current address id is passed as a long under "oreder_address_id".
        intent.putExtra("oreder_address_id", (long) data.getShippingAddressId());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void placeOrder() {
        // Sends the same params as the preview, so the order carries the last stored choices;
        // nothing is priced first.
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.ORDER_PLACE_URL, data.getParams(), RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<Integer>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<Integer> answer) {
                        if (view != null) {
                            view.onOrderCreated(answer.getData());
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        checkoutFailed(message);
                    }
                });
    }

    /** A refused order is toasted and reported as a failed checkout. */
    private void checkoutFailed(String message) {
        if (view != null) {
            ToastUtils.show(message);
            view.onCheckoutFailed();
        }
    }

    @Override
    public void placeQuickPayOrder() {
        // Without an address the quick-pay order fails locally and no request is sent.
        if (data.getShippingAddress() == null) {
            ToastUtils.show(R.string.place_order_no_address);
            view.onCheckoutFailed();
            return;
        }
        // Unlike the other requests, this body is the checkout params serialized to JSON with
        // Gson.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(data.getCheckoutParams()));
        API.enqueue(API.service().post(ApiUrls.getBaseUrl() + ApiUrls.ORDER_QUICK_PAY_URL, body, RequestHeaders.commonHeaders()),
                new JsonCallback<InfoBaseJson<String>>() {
                    @Override
                    protected void onSuccess(InfoBaseJson<String> answer) {
                        if (view != null) {
                            view.onPaypalCheckout(answer.getData());
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        checkoutFailed(message);
                    }
                });
    }

    @Override
    public boolean isReadyToOrder() {
        // The only check is that an address exists, with a toast when it doesn't.
        if (data.getShippingAddress() == null) {
            ToastUtils.show(R.string.place_order_no_address);
            return false;
        }
        return true;
    }

    @Override
    public String getPayAmount() {
        PaymentMethodEntity paypal = data.getPaypalMethod();
        // With pay method 1 and a PayPal method that has a display amount, that amount is
        // returned; with method 3, or no PayPal display amount, the order amount is returned.
        if ((data.getPaymentMethod() == 1) && paypal != null && !TextUtils.isEmpty(paypal.getPayAmountDisplay())) {
            return paypal.getPayAmountDisplay();
        }
        return data.getAmount();
    }
}
