/*
 * The steps of a Boleto payment: setOrderId names the order, the billing form is filled through
 * getState, searchCities and saveBillingAddress, the street number and CPF are set, and checkout
 * places the payment.
 */
package shared.core.business.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;

/** Pays an order by Boleto: the server answers with the voucher to pay at a bank. */
public interface BoletoPresenter {
    void setOrderId(int orderId);

    void start();

    /** Loads the states of Brazil. */
    void getState();

    void searchCities(String countryCode, String regionId, String text);

    void saveBillingAddress(AddressEntity address);

    void setStreetNumber(String streetNumber);

    void setCpf(String cpf);

    void checkout();

    void release();
}
