/*
 * Contract for the card payment presenter; results go to PaymentView. It covers the saved cards,
 * paying with a saved card's token or a new card's nonce, and filling the billing address with its
 * region, city and zip suggestions.
 */
package core.common.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.CardListEntity;

/** Pays an order by card: saved cards, a new card's nonce, the billing address and its suggestions. */
public interface PaymentPresenter {
    void init(int orderId);

    void start();

    void setAuthorization(String deviceData);

    void deleteCard(String cardId);

    void setSelectedCard(CardListEntity card);

    /** True when a saved card is chosen (its token pays, after 3-D Secure). */
    boolean isTokenized();

    void submitWithSavedCard();

    void setSaveCard(boolean saveCard);

    void setAddress(AddressEntity address);

    void checkout();

    void submitNonce(String nonce);

    void loadRegions(String countryCode);

    void loadCitySuggestions(String countryCode, String regionId, String text);

    /**
     * Takes only the text, unlike loadCitySuggestions, which is also given the country and region.
     */
    void searchCities(String text);

    void searchZipCodes(String countryCode, String regionId, String text);

    void release();
}
