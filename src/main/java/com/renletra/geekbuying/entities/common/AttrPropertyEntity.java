/*
 * Holds a warehouse property's text and whether it is active; both are read-only here, and a
 * missing text reads as empty.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A property of a warehouse offer on the goods detail.
 */
public class AttrPropertyEntity {
    private String text;
    private boolean isActive;

    public String getText() {
        return text == null ? "" : text;
    }

    public boolean isActive() {
        return isActive;
    }
}
