/*
 * Holds a single warehouse name, which reads as an empty string when absent.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A warehouse of the goods list filter.
 */
public class WarehouseEntity {
    private String wareHouse;

    public String getWareHouse() {
        return wareHouse == null ? "" : wareHouse;
    }
}
