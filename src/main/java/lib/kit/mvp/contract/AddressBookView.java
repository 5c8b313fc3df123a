/*
 * Results the address book presenter sends back: the loaded list or a load error, and a deleted
 * row's position or an action error.
 */
package lib.kit.mvp.contract;

import com.renletra.geekbuying.entities.common.AddressEntity;

import java.util.List;

/** The address book screen, as its presenter drives it. */
public interface AddressBookView {

    void setPresenter(AddressPresenter presenter);

    void onAddressesLoaded(List<AddressEntity> addresses);

    void onDeleteSuccess(int position);

    void onLoadError(String message);

    void onActionError(String message);
}
