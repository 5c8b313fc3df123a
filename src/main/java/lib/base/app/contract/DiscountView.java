/*
 * Callbacks for the brand discounts page: its goods rows, or an error message.
 */
package lib.base.app.contract;

import com.renletra.geekbuying.entities.common.BandDiscountEntity;

import java.util.List;

public interface DiscountView {

    void setPresenter(DiscountPresenter presenter);

    void showGoods(List<BandDiscountEntity> rows);

    void showError(String message);
}
