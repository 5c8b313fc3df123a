/*
 * Holds two address ids, one for the default address and one for the address to delete; each is 0
 * until set.
 */
package com.renletra.geekbuying.contract.data;

public class AddressBookData {
    private int defaultAddressId;
    private int deleteAddressId;

    public int getDefaultAddressId() {
        return defaultAddressId;
    }

    public int getDeleteAddressId() {
        return deleteAddressId;
    }

    public void setDefaultAddressId(int defaultAddressId) {
        this.defaultAddressId = defaultAddressId;
    }

    public void setDeleteAddressId(int deleteAddressId) {
        this.deleteAddressId = deleteAddressId;
    }
}
