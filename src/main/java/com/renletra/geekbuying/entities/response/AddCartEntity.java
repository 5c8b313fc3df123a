/*
 * Carries a quantity and a cart id, with getCartId returning "" instead of null when the id is
 * unset.
 */
package com.renletra.geekbuying.entities.response;

public class AddCartEntity {

    private int qty;
    private String cartId;

    public String getCartId() {
        return cartId == null ? "" : cartId;
    }

    public int getQty() {
        return qty;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
