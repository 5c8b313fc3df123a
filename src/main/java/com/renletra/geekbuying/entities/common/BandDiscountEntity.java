package com.renletra.geekbuying.entities.common;

import java.util.List;

/**
 * A row of a brand discount list (type 1-6 tells the row kind).
 */
public class BandDiscountEntity {
    private int type;
    private String name;
    private String bandName;
    private GoodsEntity2 entity;
    private List<com.renletra.geekbuying.entities.response.BandBean> hot;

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

    public List<com.renletra.geekbuying.entities.response.BandBean> getHot() {
        return hot;
    }
}
