/*
 * Paired with GoodsRecommendView; loadGoods names the brand that start then loads.
 */
package lib.base.app.contract;

/** One brand's banners and goods. */
public interface GoodsRecommendPresenter {

    /** The brand that start() loads. */
    void loadGoods(String brandName);

    void start();

    void detachView();
}
