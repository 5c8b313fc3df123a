/*
 * The address book presenter. start and refreshAddresses load the list. To delete an address,
 * removeAddress stores the row first and deleteAddress then sends the id.
 */
package lib.kit.mvp.contract;

/** The address book's presenter: the saved addresses and deleting one. */
public interface AddressPresenter {

    void start();

    void refreshAddresses();

    /** Deletes the address of that id; the row is the one given to removeAddress. */
    void deleteAddress(int id);

    /** The list position of the address being deleted. */
    void removeAddress(int position);

    void detachView();
}
