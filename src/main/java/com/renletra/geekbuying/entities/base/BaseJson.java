/*
 * getMessage never returns null; a missing message reads as an empty string.
 */
package com.renletra.geekbuying.entities.base;

/**
 * The server's answer envelope without data: {"isSuccess", "message"}.
 */
public class BaseJson {
    private boolean isSuccess;
    private String message;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }
}
