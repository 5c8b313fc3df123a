/*
 * Goods list view over GoodsEntity2 rows, paired with GoodsPagePresenter.
 */
package base.core.mvp.contract;

import com.renletra.geekbuying.entities.common.GoodsEntity2;

public interface GoodsPageView extends GoodsListView<GoodsEntity2> {

    void setPresenter(GoodsPagePresenter presenter);
}
