/*
 * Pairs an int item type with an untyped payload so one list can hold different kinds of data.
 * Readers must cast getData() to whatever type the itemType implies.
 */
package com.renletra.geekbuying.entities.common;

public class HomeEntity {

    private Object data;
    private int itemType;

    public HomeEntity(int itemType, Object data) {
        this.data = data;
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
