/*
 * The view side of the payment-pending screen: the recommended goods arrive as one list of
 * GoodsEntity2.
 */
package shared.core.mall.contract;

import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.List;

/** The payment-pending screen, as its presenter sees it. */
public interface PayPendingView {
    void setPresenter(PayPendingContract presenter);

    void showRecommendGoods(List<GoodsEntity2> list);
}
