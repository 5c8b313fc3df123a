/*
 * Holds two BandBean lists, hot and items, with plain getters and setters; neither getter replaces
 * null with an empty list.
 */
package com.renletra.geekbuying.entities.response;

import java.util.List;

public class BandWallEntity {

    private List<BandBean> hot;
    private List<BandBean> items;

    public List<BandBean> getHot() {
        return hot;
    }

    public List<BandBean> getItems() {
        return items;
    }

    public void setHot(List<BandBean> hot) {
        this.hot = hot;
    }

    public void setItems(List<BandBean> items) {
        this.items = items;
    }
}
