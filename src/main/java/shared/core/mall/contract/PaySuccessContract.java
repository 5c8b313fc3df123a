/*
 * The order id and the recommended goods' ids are both handed in from outside, through setOrderId
 * and loadRecommendGoods.
 */
package shared.core.mall.contract;

import java.util.List;

/** Loads the paid order and the goods recommended after it. */
public interface PaySuccessContract {
    void setOrderId(int orderId);

    void start();

    void loadRecommendGoods(List<Integer> ids);

    void detachView();
}
