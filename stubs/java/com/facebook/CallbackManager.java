// Stand-in for the Facebook SDK (com.facebook, a sign-in service): hands activity results to the
// registered login callbacks. No login activity runs here, so there are never results for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // It never handles a result, unlike the SDK's manager, which passes results on to
            // registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
