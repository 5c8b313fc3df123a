/*
 * The view side of the payment-success screen: showLoadSuccess signals the loaded order, and
 * showRecommendGoods passes on the goods list.
 */
package shared.core.mall.contract;

import com.renletra.geekbuying.entities.common.GoodsEntity2;

import java.util.List;

/** The payment-success screen, as its presenter sees it. */
public interface PaySuccessView {
    void setPresenter(PaySuccessContract presenter);

    void showLoadSuccess();

    void showRecommendGoods(List<GoodsEntity2> list);
}
