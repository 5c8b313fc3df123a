/*
 * Part of the stand-in shop server (see ShopServer): the catalogue's goods as the app reads them.
 * Catalogue prices are in US dollars; answers are in the currency of the request's Currency header.
 * Image paths (/img/...) are answered as full URLs on this server.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Goods {

    /** The goods of that id, or null. */
    public static JsonObject find(Store store, long id) {
        for (JsonElement g : store.table("goods")) {
            if (g.getAsJsonObject().get("id").getAsLong() == id) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalogue currency that the request names (US dollars when it names none or an unknown one). */
    public static JsonObject currency(Call call) {
        String code = call.header("Currency");
        JsonObject usd = null;
        for (JsonElement c : call.store().table("currencies")) {
            JsonObject currency = c.getAsJsonObject();
            if (currency.get("code").getAsString().equals(code)) {
                return currency;
            }
            if (currency.get("code").getAsString().equals("USD")) {
                usd = currency;
            }
        }
        return usd;
    }

    /** A US-dollar amount in the request's currency, rounded to cents. */
    public static double price(Call call, double usd) {
        return Math.round(usd * currency(call).get("rate").getAsDouble() * 100) / 100.0;
    }

    public static String display(Call call, double amount) {
        return currency(call).get("symbol").getAsString() + String.format(Locale.US, "%.2f", amount);
    }

    /** A path on this server (e.g. /img/x.png) as a full URL; other values as they are. */
    /** A category as the lists show it: id, name, level and its icon's address. */
    public static JsonObject category(Call call, JsonObject c) {
        JsonObject category = new JsonObject();
        category.add("id", c.get("id"));
        category.add("name", c.get("name"));
        category.add("level", c.get("level"));
        category.addProperty("icon", url(call, c.get("icon").getAsString()));
        return category;
    }

    public static String url(Call call, String path) {
        return path != null && path.startsWith("/") ? "http://" + call.header("Host") + path : path;
    }

    /** The server's time that many hours after its start, as the app reads times: yyyy-MM-dd'T'HH:mm:ss'Z' (UTC). */
    public static String time(Store store, double hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(store.started + (long) (hours * 3600_000L)));
    }

    public static boolean onSale(JsonObject g) {
        return g.get("price").getAsDouble() < g.get("regPrice").getAsDouble();
    }

    /** The goods' entry ({productId, sort, flashPrice}) in the flash deal session running now, or null. */
    public static JsonObject deal(Store store, JsonObject g) {
        JsonObject session = FlashHandler.session(store, false);
        for (JsonElement e : session == null ? new JsonArray() : session.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("productId").getAsLong() == g.get("id").getAsLong()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The hours from the server's start to the end of the flash deal session running now. */
    public static double dealEnd(Store store) {
        JsonObject session = FlashHandler.session(store, false);
        return session.get("startOffsetHours").getAsDouble() + session.get("durationHours").getAsDouble();
    }

    /** The US$ price of the goods (of its sku, when given): while a flash deal runs, the deal's, less as much for each sku. */
    public static double usd(Store store, JsonObject g, JsonObject sku) {
        double price = (sku != null ? sku : g).get("price").getAsDouble();
        JsonObject deal = deal(store, g);
        return deal == null ? price : Math.round((price - g.get("price").getAsDouble() + deal.get("flashPrice").getAsDouble()) * 100) / 100.0;
    }

    /** Whole percent off the regular price (at the price a running flash deal gives). */
    public static int percentOff(Store store, JsonObject g) {
        double reg = g.get("regPrice").getAsDouble();
        double price = usd(store, g, null);
        return price < reg ? (int) Math.round(100 - price * 100 / reg) : 0;
    }

    public static boolean inWishList(Call call, long id) {
        for (JsonObject wish : call.account().list("wishes")) {
            if (wish.get("productId").getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    /** One goods as a list item (the app's GoodsEntity2), for the request's account and currency. */
    public static JsonObject item(Call call, JsonObject g) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "itemId", "name", "seoName", "label", "sort", "promotionsType",
                "reviews", "starScore", "isFreeShopping", "collectionNumber"}) {
            item.add(key, g.get(key));
        }
        item.addProperty("imgUrl", url(call, g.get("imgUrl").getAsString()));
        double price = price(call, usd(call.store(), g, null));
        double regPrice = price(call, g.get("regPrice").getAsDouble());
        item.addProperty("price", price);
        item.addProperty("regPrice", regPrice);
        item.addProperty("priceDisplay", display(call, price));
        item.addProperty("regPriceDisplay", display(call, regPrice));
        item.addProperty("currency", currency(call).get("code").getAsString());
        item.addProperty("labelOff", percentOff(call.store(), g));
        if (deal(call.store(), g) != null) {
            item.addProperty("promotionExpiredTime", time(call.store(), dealEnd(call.store())));
        } else if (g.get("promotionHours").getAsDouble() > 0) {
            item.addProperty("promotionExpiredTime", time(call.store(), g.get("promotionHours").getAsDouble()));
        }
        JsonObject stock = new JsonObject();
        int sold = g.get("soldQty").getAsInt();
        int left = g.get("stockQty").getAsInt();
        stock.addProperty("stockQty", left);
        stock.addProperty("soldQty", sold);
        stock.addProperty("salePrecent", sold + left == 0 ? 0 : sold * 100 / (sold + left));
        item.add("stock", stock);
        item.addProperty("isWish", inWishList(call, g.get("id").getAsLong()));
        return item;
    }

    public static JsonArray items(Call call, Iterable<JsonObject> goods) {
        JsonArray items = new JsonArray();
        for (JsonObject g : goods) {
            items.add(item(call, g));
        }
        return items;
    }
}
