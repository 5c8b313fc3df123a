/*
 * Part of the stand-in shop server (see ShopServer): the home screen's pop-up banner.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeHandler {

    void register(Router router) {
        router.get("/api/home/banner", this::banner);
    }

    /** The first position-0 banner shown in the request's Country (a banner listing no countries shows everywhere). */
    private Object banner(Call call) {
        String country = String.valueOf(call.header("Country"));
        for (JsonElement e : call.store().table("homeBanners")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("position").getAsInt() == 0
                    && (b.getAsJsonArray("countries").size() == 0 || b.getAsJsonArray("countries").toString().contains("\"" + country + "\""))) {
                JsonObject banner = b.deepCopy();
                banner.remove("countries");
                banner.addProperty("imgUrl", Goods.url(call, b.get("imgUrl").getAsString()));
                banner.addProperty("value", Goods.url(call, b.get("value").getAsString())); // a web page's path as its URL
                return banner;
            }
        }
        return new JsonObject();
    }
}
