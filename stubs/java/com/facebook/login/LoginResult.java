// Stand-in for the Facebook SDK (com.facebook.login, a sign-in service): a completed login, which
// never happens here.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }
}
