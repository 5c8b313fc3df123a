// Stand-in for the Facebook SDK (com.facebook, a sign-in service; see the README): the error a
// Facebook request or login reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
