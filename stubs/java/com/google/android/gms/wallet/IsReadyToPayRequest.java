// Stand-in for Google Pay (com.google.android.gms.wallet, not served by any registry): a payment
// service that never completes here. The readiness request, built from its JSON form.
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }

    public String toJson() {
        return json;
    }
}
