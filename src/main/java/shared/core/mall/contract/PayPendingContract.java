/*
 * The presenter side of the payment-pending screen; the ids of the goods to recommend come from
 * the caller.
 */
package shared.core.mall.contract;

import java.util.List;

/** Loads the goods recommended after a pending payment. */
public interface PayPendingContract {
    void loadRecommendGoods(List<Integer> ids);

    void detachView();
}
