/*
 * Holds one category and its nested items, forming a tree of any depth; name and level can be
 * changed locally, and isSelect carries the selection state a list shows.
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

/**
 * A goods category with its sub-categories.
 */
public class CategoryEntity {
    /**
     * The id is a string, so compare it with equals, and a missing id reads as empty.
     */
    private String id;
    private String name;
    private String icon;
    private int level;
    private boolean isWarehouse;
    private boolean isSelect;
    private List<CategoryEntity> items;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isWarehouse() {
        return isWarehouse;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Returned as held and can be null; walk it recursively to reach deeper levels.
     */
    public List<CategoryEntity> getItems() {
        return items;
    }
}
