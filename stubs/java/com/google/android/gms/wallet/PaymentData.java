// Stand-in for Google Pay (com.google.android.gms.wallet, not served by any registry): a payment
// service that never completes here. The payer's approved payment: never given, so an intent holds none.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /** The payment data a result intent carries: none here. */
    public static PaymentData getFromIntent(Intent data) {
        // This always returns null, whereas the real method reads the payment data the intent
        // carries.
        return null;
    }

    public String toJson() {
        return json;
    }
}
