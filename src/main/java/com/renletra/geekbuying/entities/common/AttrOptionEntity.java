/*
 * Holds one attribute option's key and a selection flag that callers can flip with setActive, for
 * example to mark the picked option.
 */
package com.renletra.geekbuying.entities.common;

/**
 * One option of a goods attribute.
 */
public class AttrOptionEntity {
    private String key;
    private boolean isActive;

    public String getKey() {
        return key == null ? "" : key;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }
}
