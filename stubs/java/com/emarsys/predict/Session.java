// Stand-in for the Emarsys Predict SDK (com.emarsys.predict, not served by any registry): the
// process-wide session. It keeps what it is given and sends nothing; recommendation tracking does
// not run here, so a recommendation request answers no items.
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

    /** What a recommendation request answers: the recommended item ids. */
    public interface RecommendHandler {
        void onRecommended(java.util.List<String> itemIds);
    }

    /** Recommendations for the item and the cart: answers none. */
    public void recommend(String item, java.util.List<CartItem> cart, RecommendHandler handler) {
        handler.onRecommended(java.util.Collections.<String>emptyList());
    }
}
