/*
 * setGoods and setOrder name the order and its goods, start loads their reviews for
 * ShowReviewView, and destroy lets go of the view.
 */
package lib.common.app.contract;

import com.renletra.geekbuying.entities.common.GoodsItems;

import java.util.List;

/** Loads the reviews written for an order's goods. */
public interface ShowReviewPresenter {

    void setGoods(List<GoodsItems> goods);

    void setOrder(int orderId);

    void start();

    void destroy();
}
