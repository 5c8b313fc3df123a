/*
 * Contract for paying by Brazilian card in instalments; results go to BRCCView. The setters
 * collect the card, CPF, house number and address. submitPayment asks for a token, setToken stores
 * it, and pay checks out with it.
 */
package lib.app.mvp.contract;

import com.ebanx.sdk.entities.EBANXCreditCardType;

import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.entities.response.InstallmentResponseEntity;

/** Pays an order by Brazilian card in instalments: card token, then checkout. */
public interface BRCCPresenter {
    void setOrderId(int orderId);

    void start();

    /**
     * The card type comes from the EBANX SDK.
     */
    void setCardType(EBANXCreditCardType type);

    void loadRegions(String countryCode);

    void loadCities(String countryCode, String regionId, String text);

    void selectInstallment(int index);

    InstallmentResponseEntity getSelectedInstallment();

    void setToken(String token);

    /** Checks out with the token. */
    void pay();

    /** Asks for the card's token. */
    void submitPayment();

    void setAddress(AddressEntity address);

    void setHouseNumber(String houseNumber);

    void setCpf(String cpf);

    void setCvn(String cvn);

    void setCardNumber(String cardNumber);

    void setExpiry(String expiry);

    void setCardName(String cardName);

    void detach();
}
