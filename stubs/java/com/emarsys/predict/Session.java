// Stand-in for the Emarsys Predict SDK (com.emarsys.predict, not served by any registry): the
// process-wide session. It keeps what it is given and sends nothing; recommendation tracking does
// not run here.
package com.emarsys.predict;

public class Session {
    private static final Session INSTANCE = new Session();

    private Storage storage;
    private String merchantId;

    private Session() {
    }

    public static void initialize(Storage storage) {
        INSTANCE.storage = storage;
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
