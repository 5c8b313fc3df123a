/*
 * An order tab's presenter. setOrderType picks the tab, start and loadOrders fetch pages, and
 * hasMoreOrders tells whether another page exists. cancelOrder and getSelectedPosition share one
 * remembered order and row between the cancel prompt and its answer.
 */
package lib.core.mvp.contract;

import com.renletra.geekbuying.entities.common.OrderListEntity;

/** The orders of one type (tab), page by page. */
public interface OrderListContract {

    void setOrderType(int type);

    /** Loads the first page. */
    void start();

    /** 1: the first page again, 2: the next page. */
    void loadOrders(int mode);

    boolean hasMoreOrders();

    /** Notes the order the user is cancelling and its row. */
    void cancelOrder(OrderListEntity order, int position);

    /** The row of the order noted by cancelOrder. */
    int getSelectedPosition();

    void detachView();
}
