/*
 * Goods list view over BandDiscountEntity rows, paired with BrandDiscountPresenter.
 */
package base.core.mvp.contract;

import com.renletra.geekbuying.entities.common.BandDiscountEntity;

public interface BrandDiscountView extends GoodsListView<BandDiscountEntity> {

    void setPresenter(BrandDiscountPresenter presenter);
}
