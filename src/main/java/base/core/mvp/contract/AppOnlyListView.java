/*
 * Goods list view over GoodsEntity2 rows, paired with a plain GoodsListPresenter.
 */
package base.core.mvp.contract;

import com.renletra.geekbuying.entities.common.GoodsEntity2;

public interface AppOnlyListView extends GoodsListView<GoodsEntity2> {

    void setPresenter(GoodsListPresenter presenter);
}
