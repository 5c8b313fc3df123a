// Stand-in for the Facebook SDK (com.facebook, a sign-in service): a Graph API answer; here always
// the error that no request can be made.
package com.facebook;

public class GraphResponse {

    public FacebookException getError() {
        return new FacebookException("Facebook is not available");
    }
}
