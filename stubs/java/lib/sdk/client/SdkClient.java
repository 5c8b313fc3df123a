// Stand-in for the EBANX-side payment client lib.sdk.client.SdkClient (not served by any
// registry), a payment service that never completes here: init sets nothing up and a card is
// never tokenized (the listener always hears a failure).
package lib.sdk.client;

import android.content.Context;

import com.ebanx.sdk.entities.EBANXCreditCardType;

public final class SdkClient {
    private SdkClient() {
    }

    public static void init(Context context, String publicKey, boolean testMode) {
    }

    /** What a card tokenization answers. */
    public interface TokenListener {
        void onToken(String token);

        void onFailure(String message);
    }

    /** Asks for a token for the card: answers failure. */
    public static void tokenize(String countryCode, EBANXCreditCardType type, String number, String holder,
                                String expiry, String cvv, TokenListener listener) {
        listener.onFailure("The card could not be tokenized");
    }
}
