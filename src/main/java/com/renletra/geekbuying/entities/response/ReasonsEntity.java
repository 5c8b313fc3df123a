/*
 * Holds one cancel reason's code and its display text; missing values read as empty strings.
 */
package com.renletra.geekbuying.entities.response;

/**
 * A reason to cancel an order.
 */
public class ReasonsEntity {
    private String code;
    private String reason;

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getReason() {
        return reason == null ? "" : reason;
    }
}
