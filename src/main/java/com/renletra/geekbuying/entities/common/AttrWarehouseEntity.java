/*
 * Holds a warehouse's name, its active flag and its properties; getName falls back to an empty
 * string when no name is set.
 */
package com.renletra.geekbuying.entities.common;

import java.util.ArrayList;

/**
 * A warehouse offering the goods, with its properties.
 */
public class AttrWarehouseEntity {
    private String name;
    private boolean isActive;
    private ArrayList<AttrPropertyEntity> list;

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Handed out as is, so it can be null, and changes made to it show up in this object.
     */
    public ArrayList<AttrPropertyEntity> getList() {
        return list;
    }
}
