/*
 * Holds one filter tag for a product list: a count, icon, code and name, plus a selected flag and
 * a warehouse flag. Its text getters turn null into "".
 */
package com.renletra.geekbuying.entities.common;

public class GoodsListTags {

    private int count;
    private String icon;
    private String code;
    private String name;
    private boolean isSelect;
    private boolean isWarehouse;

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isWarehouse() {
        return isWarehouse;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCode(String codes) {
        this.code = codes;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The flag starts false, and setting it on one tag does nothing to any other tag's flag.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setWarehouse(boolean warehouse) {
        isWarehouse = warehouse;
    }
}
