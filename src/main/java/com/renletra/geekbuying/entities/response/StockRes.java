/*
 * Carries stock figures for one item as plain ints: a sold percentage, a sold count and a stock
 * count.
 */
package com.renletra.geekbuying.entities.response;

public class StockRes {
    /**
     * 已售百分比
     */
    private int salePrecent;
    private int soldQty;
    /**
     * 库存
     */
    private int stockQty;

    public int getSalePrecent() {
        return salePrecent;
    }

    public int getSoldQty() {
        return soldQty;
    }

    public int getStockQty() {
        return stockQty;
    }

    /**
     * No range is enforced, so a percentage outside 0 to 100 is kept as given.
     */
    public void setSalePrecent(int salePrecent) {
        this.salePrecent = salePrecent;
    }

    public void setSoldQty(int soldQty) {
        this.soldQty = soldQty;
    }

    public void setStockQty(int stockQty) {
        this.stockQty = stockQty;
    }
}
