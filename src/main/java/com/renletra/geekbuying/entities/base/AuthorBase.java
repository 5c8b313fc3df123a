/*
 * Holds the token fields of a sign-in answer. The string getters turn a missing value into an
 * empty string.
 */
package com.renletra.geekbuying.entities.base;

/**
 * Token part of a sign-in answer.
 */
public class AuthorBase {
    private String access_token;
    private String refresh_token;
    private Long expires_in;
    private String token_type;

    public String getAccess_token() {
        return access_token == null ? "" : access_token;
    }

    public String getRefresh_token() {
        return refresh_token == null ? "" : refresh_token;
    }

    /**
     * The field is a boxed Long, so it stays null when the answer has no expiry.
     */
    public Long getExpires_in() {
        return expires_in;
    }

    public String getToken_type() {
        return token_type == null ? "" : token_type;
    }
}
