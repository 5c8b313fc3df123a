// Stand-in for the EBANX-side payment client lib.sdk.client.SdkClient (not served by any
// registry). Only init is called; no payment goes through it here, so there is nothing to set up.
package lib.sdk.client;

import android.content.Context;

public final class SdkClient {
    private SdkClient() {
    }

    public static void init(Context context, String publicKey, boolean testMode) {
    }
}
