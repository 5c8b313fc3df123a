// Stand-in for Google Pay (com.google.android.gms.wallet, not served by any registry): a payment
// service that never completes here. The payment sheet's request, built from its JSON form.
package com.google.android.gms.wallet;

public class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
