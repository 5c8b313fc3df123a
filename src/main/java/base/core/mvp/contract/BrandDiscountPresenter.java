/*
 * Goods list presenter that also takes a bandName for the brand whose sale goods it lists.
 */
package base.core.mvp.contract;

/** One brand's goods on sale. */
public interface BrandDiscountPresenter extends GoodsListPresenter {

    void setBandName(String bandName);
}
