/*
 * Callbacks for the payment screen: the billing address, the checkout result or error, lists of
 * card types, regions, strings and cards, and the loading, empty, retry and message states.
 */
package lib.common.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;
import com.renletra.geekbuying.entities.response.CardListEntity;
import com.renletra.geekbuying.entities.response.PlaceOrderCheckoutEntity;

import java.util.List;

/** The Google Pay screen, as its presenter sees it. */
public interface PayView {
    void setPresenter(PayPresenter presenter);

    String getTag();

    void showAddress(AddressEntity addressEntity);

    void showCheckoutResult(PlaceOrderCheckoutEntity entity);

    void showCheckoutError(String message);

    void showCardTypes(List<String> typeList);

    void showCountryRegions(List<CountryRegionsEntity> typeList);

    /**
     * Takes a plain list of strings, unlike the typed lists beside it.
     */
    void showStringList(List<String> typeList);

    void showCardList(List<CardListEntity> typeList);

    void showEmpty();

    void showErrorMessage(String message);

    /**
     * showToast, showMessage and showErrorMessage all take text to display; the presenter decides
     * which one to use.
     */
    void showToast(String tipText);

    void refresh();

    void showLoading();

    void hideLoading();

    void onRetry();

    void showMessage(String message);
}
