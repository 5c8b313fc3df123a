/*
 * Part of the stand-in shop server (see ShopServer): the account's wish list ("wishes": one entry
 * per product, {productId, addTime}).
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Iterator;

public class WishHandler {

    void register(Router router) {
        router.post("/api/wish/add", this::add);
        router.post("/api/wish/delete/{id}", this::delete);
    }

    private Object add(Call call) {
        long id = call.intParam("productId", 0);
        if (Goods.find(call.store(), id) == null) {
            return Call.failure("No such product");
        }
        if (Goods.inWishList(call, id)) {
            return Call.failure("The product is already in your wish list");
        }
        JsonObject wish = new JsonObject();
        wish.addProperty("productId", id);
        wish.addProperty("addTime", System.currentTimeMillis());
        call.account().list("wishes").add(wish);
        return Call.success(null);
    }

    /** The id in the path is the product's (as the app's callers send it). */
    private Object delete(Call call) {
        long id = Long.parseLong(call.path.get("id"));
        for (Iterator<JsonObject> it = call.account().list("wishes").iterator(); it.hasNext(); ) {
            if (it.next().get("productId").getAsLong() == id) {
                it.remove();
                return Call.success(null);
            }
        }
        return Call.failure("The product is not in your wish list");
    }
}
