/*
 * Holds every choice of the order being placed. These are the goods count, freight, insurance,
 * drop, local service, declare type, Brazilian state, coupon, address, pay type and quick-pay
 * flag. refreshOrder sends them to get new prices, and placeOrder or placeQuickPayOrder sends them
 * to create the order. Results come back through PlaceOrderView. The getters read the stored
 * choices back, so the screen can redraw from the presenter instead of keeping its own copies.
 */
package lib.core.mvp.contract;

import android.app.Activity;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.response.PaymentMethodEntity;

import java.util.List;

/**
 * The place-order presenter: keeps the order's choices, re-prices the order with the server
 * (refreshOrder) and places it.
 */
public interface PlaceOrderPresenter {

    /** Loads the order preview. */
    void start();

    void destroy();

    /**
     * Sends the choices stored so far so the server re-prices the order.
     */
    void refreshOrder();

    void setPayType(int payType);

    /** Shows the pay methods again with payType selected. */
    void refreshPayType(int payType);

    /** PayPal's pay method (its discount), or null. */
    PaymentMethodEntity getPaypalDiscount();

    int getGoodsCount();

    void setGoodsCount(int count);

    void setFreightId(int freightId);

    void setInsurance(boolean insurance);

    void setDrop(boolean drop);

    void setLocalService(boolean localService);

    /** The Brazilian state of the address; re-prices the order. */
    void setState(String state);

    void setDeclareType(int declareType);

    /** Whether the Brazilian address still needs its state. */
    boolean needBrState();

    /**
     * Clears the stored coupon code, so the next re-pricing is sent without a coupon.
     */
    void clearCoupon();

    void setCouponCode(String couponCode);

    List<CouponsEntity> getCoupons();

    String getCouponCode();

    void saveOrderId(Integer orderId);

    void setQuickPay(boolean quickPay);

    boolean isQuickPay();

    /**
     * setAddress and setAddressId both give the order its address, one as a whole entity and one
     * by its id.
     */
    void setAddress(AddressEntity address);

    void setAddressId(int addressId);

    Object getQuickPayAddress();

    /** Opens the address book to pick the order's address, for the request code. */
    void selectAddress(Activity activity, int requestCode);

    void placeOrder();

    /** PayPal express: asks for the PayPal page of the quick-pay order. */
    void placeQuickPayOrder();

    /** Whether the order has an address and freight to be placed; says what is missing otherwise. */
    boolean isReadyToOrder();

    String getPayAmount();
}
