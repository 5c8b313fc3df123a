/*
 * Holds only a gift's numeric id, which reads as 0 when absent.
 */
package com.renletra.geekbuying.entities.common;

/**
 * A gift that comes with the goods.
 */
public class GiftProductEntity {
    private int id;

    public int getId() {
        return id;
    }
}
