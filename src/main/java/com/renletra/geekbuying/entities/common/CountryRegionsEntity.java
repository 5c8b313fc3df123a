/*
 * Holds a region's id and name, both read-only and returned as empty strings when missing.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A region (state, province) of a country.
 */
public class CountryRegionsEntity {
    private String id;
    private String name;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
