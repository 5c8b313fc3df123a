/*
 * Its results come back through DiscountView, as goods rows or an error.
 */
package lib.base.app.contract;

/** The brand discounts page. */
public interface DiscountPresenter {

    void loadData();

    void detachView();
}
