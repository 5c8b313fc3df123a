// Stand-in for the Emarsys Predict SDK (com.emarsys.predict, not served by any registry): one cart
// line (item id, price, quantity) given to a recommendation request.
package com.emarsys.predict;

public class CartItem {
    private final String item;
    private final float price;
    private final int quantity;

    public CartItem(String item, float price, int quantity) {
        this.item = item;
        this.price = price;
        this.quantity = quantity;
    }
}
