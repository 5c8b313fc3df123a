// Stand-in for the Facebook SDK (com.facebook, a sign-in service): the signed-in user's token.
// Nobody ever signs in here, so there is no current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    /**
     * This stub always returns null, unlike the Facebook SDK, which returns the signed-in user's
     * token.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
