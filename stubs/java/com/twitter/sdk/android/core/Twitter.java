// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by any registry): start-up.
// Nothing to set up: sign-in with Twitter never completes here.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private Twitter() {
    }

    public static void initialize(Context context) {
    }
}
