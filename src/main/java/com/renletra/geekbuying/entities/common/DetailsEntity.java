/*
 * Pairs an int item type with an untyped payload, so callers must cast data according to itemType
 * themselves.
 */
package com.renletra.geekbuying.entities.common;

public class DetailsEntity {
    private Object data;
    private int itemType;

    /**
     * Nothing checks that data matches itemType, and data may be null.
     */
    public DetailsEntity(int itemType, Object data) {
        this.data = data;
        this.itemType = itemType;
    }

    public Object getData() {
        return this.data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
