/*
 * Holds salePrecent and stockQty as plain ints, each of which reads as 0 when missing.
 */
package com.renletra.geekbuying.entities.common;

/**
 * The flash-sale stock of the goods.
 */
public class StockEntity {
    private int salePrecent;
    private int stockQty;

    public int getSalePrecent() {
        return salePrecent;
    }

    public int getStockQty() {
        return stockQty;
    }
}
