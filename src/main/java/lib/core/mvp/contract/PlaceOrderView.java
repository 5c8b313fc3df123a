/*
 * The place-order screen's callbacks. The preview shows showContentLayout and is then filled piece
 * by piece: address, goods, freights, services, order data, pay methods and coupon. If it fails,
 * showErrorLayout is called instead. Pay methods are cleared with hidePayMethods and then added
 * one showPayMethod call at a time. Placing the order ends in onOrderCreated, onPaypalCheckout or
 * onCheckoutFailed.
 */
package lib.core.mvp.contract;

import com.renletra.geekbuying.contract.data.PlaceOrderData;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CartEntity2;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.response.FreightsEntity;
import com.renletra.geekbuying.entities.response.PlaceService;

import java.util.List;

/** The place-order screen (PlaceOrderActivity) as its presenter sees it. */
public interface PlaceOrderView {

    void setPresenter(PlaceOrderPresenter presenter);

    void showContentLayout();

    void showErrorLayout();

    /** The shipping address, or null when the order has none. */
    void showAddress(AddressEntity addressEntity);

    void showGoods(List<CartEntity2> entityList);

    /** The freight options; with none and isShow, deletePoint says why. */
    void showFreights(List<FreightsEntity> list, String deletePoint, boolean isShow);

    void showPlaceService(PlaceService service);

    void showOrderData(PlaceOrderData data);

    void hidePayMethods();

    /** One offered pay method; isChecked marks the selected one. */
    void showPayMethod(int payType, boolean isChecked);

    void showSingleCoupon(CouponsEntity detail);

    void closeCouponDialog();

    /** The Brazilian state was chosen. */
    void onStateSelected(String state);

    /** The order was created: its id. */
    void onOrderCreated(Integer orderId);

    /** The PayPal express page to open. */
    void onPaypalCheckout(String url);

    void onCheckoutFailed();

    void onRequestComplete();
}
