/*
 * Loads the account's saved addresses for the address book and deletes one by id. Deleting takes
 * two calls in order: removeAddress records the row's list position, then deleteAddress sends the
 * id, and on success the view gets that recorded position to drop the row. refreshAddresses just
 * runs start again. detachView nulls the view so late callbacks are ignored.
 */
package com.renletra.geekbuying.contract.presenter;

import com.renletra.geekbuying.contract.data.AddressBookData;
import com.renletra.geekbuying.entities.base.ArrayBaseJson;
import com.renletra.geekbuying.entities.base.BaseJson;
import com.renletra.geekbuying.entities.common.AddressEntity;
import com.renletra.geekbuying.net.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lib.core.app.constant.ApiUrls;
import lib.core.app.network.header.RequestHeaders;
import lib.kit.mvp.contract.AddressBookView;
import lib.kit.mvp.contract.AddressPresenter;
import lib.shop.app.net.callback.JsonCallback;

/** The address book: the account's saved addresses, and deleting one. */
public class AddressListPresenter implements AddressPresenter {

    private AddressBookView view;
    private final AddressBookData data = new AddressBookData();
    /**
     * Written only by removeAddress and read when a delete succeeds; 0 until set. It is one field
     * for all deletes, so a success reports whatever position was recorded last.
     */
    private int deletePosition;

    public AddressListPresenter(AddressBookView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        API.enqueue(API.service().get(ApiUrls.getBaseUrl() + ApiUrls.ADDRESS_LIST_URL, new HashMap<>(),
                RequestHeaders.commonHeaders()), new JsonCallback<ArrayBaseJson<AddressEntity>>() {
            @Override
            protected void onSuccess(ArrayBaseJson<AddressEntity> answer) {
                if (view != null) {
                    // A null list is shown as an empty book, not as an error.
                    view.onAddressesLoaded(answer.getData() == null ? new ArrayList<>() : answer.getData());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onLoadError(message);
                }
            }
        });
    }

    @Override
    public void refreshAddresses() {
        start();
    }

    @Override
    public void deleteAddress(int id) {
        // The id is kept in data before the request goes out.
        data.setDeleteAddressId(id);
        String url = ApiUrls.getBaseUrl() + String.format(Locale.US, ApiUrls.ADDRESS_DELETE_URL, id);
        API.enqueue(API.service().post(url, new HashMap<>(), RequestHeaders.commonHeaders()), new JsonCallback<BaseJson>() {
            @Override
            protected void onSuccess(BaseJson answer) {
                if (view != null) {
                    // The position is read when the answer arrives, not when the request was sent.
                    view.onDeleteSuccess(deletePosition);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.onActionError(message);
                }
            }
        });
    }

    @Override
    public void removeAddress(int position) {
        // Sends nothing; it only records the position that deleteAddress reports on success.
        deletePosition = position;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
