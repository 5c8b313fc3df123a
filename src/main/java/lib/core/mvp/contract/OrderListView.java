/*
 * Receives one order tab's pages. The first arrives through showOrders or showOrdersError, later
 * ones through onMoreOrdersLoaded or onOrdersLoadComplete, and onPresenterReleased comes when the
 * presenter detaches.
 */
package lib.core.mvp.contract;

import com.renletra.geekbuying.entities.common.OrderListEntity;

import java.util.List;

/** One tab of the order list, as its presenter drives it. */
public interface OrderListView {

    void setPresenter(OrderListContract presenter);

    /** The first page (it replaces the list). */
    void showOrders(List<OrderListEntity> orders);

    void onMoreOrdersLoaded(List<OrderListEntity> orders);

    void showOrdersError();

    /** A further page failed or there is none: loading more ends. */
    void onOrdersLoadComplete();

    void onPresenterReleased();
}
