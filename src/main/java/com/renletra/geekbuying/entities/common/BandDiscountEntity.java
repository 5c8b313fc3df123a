/*
 * Holds one row of a brand discount list: a type, two text fields, one goods and a list of hot
 * brands; the name getters return an empty string in place of null.
 */
package com.renletra.geekbuying.entities.common;

import com.renletra.geekbuying.entities.response.BandBean;

import java.util.List;

/**
 * A row of a brand discount list (type 1-6 tells the row kind).
 */
public class BandDiscountEntity {
    private int type;
    private String name;
    private String bandName;
    private GoodsEntity2 entity;
    private List<BandBean> hot;

    /** A row of that type showing one goods (Gson fills the rows that the server sends). */
    public BandDiscountEntity(int type, GoodsEntity2 entity) {
        this.type = type;
        this.entity = entity;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getBandName() {
        return bandName == null ? "" : bandName;
    }

    public GoodsEntity2 getEntity() {
        return entity;
    }

    /**
     * Can be null, for example on rows built with the constructor, which sets only type and entity
     * and leaves name, bandName and hot unset.
     */
    public List<BandBean> getHot() {
        return hot;
    }
}
