/*
 * Collects an order's Mexican card payment step by step. The order id, billing address, region and
 * city lookups, instalment choice and card fields are fed to the presenter; requestToken turns the
 * card into a token, and checkout pays with it. Results come back through MXCCView.
 */
package lib.base.mvp.contract;

import com.ebanx.sdk.entities.EBANXCreditCardType;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;

/** Pays an order by Mexican credit or debit card: card token, then checkout. */
public interface MXCCPresenter {
    void setOrderId(int orderId);

    void start();

    void saveAddress(AddressEntity address);

    void fetchCities(String countryCode, String regionId, String text);

    void loadRegions(String countryCode);

    void selectInstalment(int index);

    InstallmentResponseEntity getSelectedInstallment();

    void setHouseNumber(String houseNumber);

    void setCvv(String cvv);

    void setCardNumber(String cardNumber);

    void setExpiry(String expiry);

    void setCardName(String cardName);

    void setCardType(EBANXCreditCardType type);

    void setCreditCard();

    void setDebitCard();

    void requestToken();

    void setToken(String token);

    void checkout();

    void destroy();
}
