/*
 * Pairs a product id with an array of bundled product ids typed as Object[], so elements of any
 * type can be stored. The getter returns the array itself, or null when unset.
 */
package com.renletra.geekbuying.entities.request;

public class BundleProductsReqEntity {

    /**
     * id : product的id
     * buidleProductIds : 组合商品id
     */

    private int id;
    private Object[] buidleProductIds;

    public Object[] getBuidleProductIds() {
        return buidleProductIds;
    }

    public int getId() {
        return id;
    }

    public void setBuidleProductIds(Object[] buidleProductIds) {
        this.buidleProductIds = buidleProductIds;
    }

    public void setId(int id) {
        this.id = id;
    }
}
