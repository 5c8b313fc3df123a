/*
 * Holds one filter group: its code, its display name and the GoodsListTags values to choose from.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

/**
 * A filter group of a goods search, with its values.
 */
public class SortEntity {
    private String code;
    private String name;
    private List<GoodsListTags> values;

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Returned as held and can be null.
     */
    public List<GoodsListTags> getValues() {
        return values;
    }
}
