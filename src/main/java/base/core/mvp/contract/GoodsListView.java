/*
 * Generic view side of GoodsListPresenter: T is the row type, so each screen picks its own entity;
 * showGoods takes the first page and appendGoods each later one.
 */
package base.core.mvp.contract;

import java.util.List;

/** What a goods list presenter shows (GoodsListBaseActivity does it). */
public interface GoodsListView<T> {

    /** The first page; an empty one shows the empty view. */
    void showGoods(List<T> goods);

    /** A further page. */
    void appendGoods(List<T> goods);

    void finishLoadMore();

    void showLoadError();

    /** A goods went into the cart (the cart count has been raised). */
    void onAddCartSuccess();
}
