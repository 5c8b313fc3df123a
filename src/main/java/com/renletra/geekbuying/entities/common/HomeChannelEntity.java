/*
 * Holds one channel: id, type and name, a countdown, a boolean flag, and its list of GoodsEntity2
 * products. Only the name getter falls back to "".
 */
package com.renletra.geekbuying.entities.common;

import java.util.List;

@SuppressWarnings("unused")

public class HomeChannelEntity {
    /**
     * The countdown is a long with no unit fixed here.
     */
    private long countdown;
    private boolean isFlashDeatil;    // 是否是挂在秒杀下面的频道
    private int id;
    private int type;
    private String name;
    private List<GoodsEntity2> products;

    public long getCountdown() {
        return countdown;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, or null when unset, so callers that loop over it need a null
     * check.
     */
    public List<GoodsEntity2> getProducts() {
        return products;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean isFlashDeatil() {
        return isFlashDeatil;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setFlashDeatil(boolean flashDeatil) {
        isFlashDeatil = flashDeatil;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProducts(List<GoodsEntity2> products) {
        this.products = products;
    }

    public void setType(int type) {
        this.type = type;
    }
}
