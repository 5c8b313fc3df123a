/*
 * Holds one attribute's display type, type and options; the string getters turn a missing value
 * into an empty string.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

/**
 * A goods attribute with its options.
 */
public class AttrEntity {
    private String displayType;
    private String type;
    private List<AttrOptionEntity> options;

    public String getDisplayType() {
        return displayType == null ? "" : displayType;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * Returned as held, so it can be null when no options were set.
     */
    public List<AttrOptionEntity> getOptions() {
        return options;
    }
}
