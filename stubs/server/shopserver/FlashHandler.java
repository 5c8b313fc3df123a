/*
 * Part of the stand-in shop server (see ShopServer): flash deals. The catalogue's sessions start and
 * stop at hours counted from the server's start; flashType 0 answers the session running now,
 * 1 the next one to start.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FlashHandler {

    void register(Router router) {
        router.get("/api/flashdeals", this::deals);
    }

    /** Items ordered by (sort, id); a page holds the `size` items after the cursor (lastSort, lastId), from the start when lastId is 0. */
    private Object deals(Call call) {
        JsonObject session = session(call.store(), call.param("flashType", "0").equals("1"));
        JsonObject answer = new JsonObject();
        answer.add("items", new JsonArray());
        answer.addProperty("hasMore", false);
        if (session == null) {
            return answer;
        }
        double start = session.get("startOffsetHours").getAsDouble();
        answer.addProperty("startTime", Goods.time(call.store(), start));
        answer.addProperty("stopTime", Goods.time(call.store(), start + session.get("durationHours").getAsDouble()));
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : session.getAsJsonArray("items")) {
            entries.add(e.getAsJsonObject());
        }
        entries.sort(Comparator.comparingInt((JsonObject i) -> i.get("sort").getAsInt()).thenComparingLong(i -> i.get("productId").getAsLong()));
        long lastId = call.intParam("lastId", 0);
        int lastSort = call.intParam("lastSort", 0);
        int size = Math.max(1, call.intParam("size", 10));
        JsonArray items = new JsonArray();
        boolean more = false;
        for (JsonObject entry : entries) {
            int sort = entry.get("sort").getAsInt();
            long id = entry.get("productId").getAsLong();
            if (lastId != 0 && (sort < lastSort || sort == lastSort && id <= lastId)) {
                continue;
            }
            if (items.size() == size) {
                more = true;
                break;
            }
            JsonObject g = Goods.find(call.store(), id);
            JsonObject item = Goods.item(call, g);
            double price = Goods.price(call, entry.get("flashPrice").getAsDouble());
            double regPrice = Goods.price(call, g.get("regPrice").getAsDouble());
            item.addProperty("sort", sort);
            item.addProperty("price", price);
            item.addProperty("priceDisplay", Goods.display(call, price));
            item.addProperty("labelOff", (int) Math.round(100 - price * 100 / regPrice));
            item.addProperty("promotionExpiredTime", answer.get("stopTime").getAsString());
            items.add(item);
        }
        answer.add("items", items);
        answer.addProperty("hasMore", more);
        return answer;
    }

    /** The session running now, or (upcoming) the soonest one that has not started. */
    static JsonObject session(Store store, boolean upcoming) {
        double now = (System.currentTimeMillis() - store.started) / 3600_000.0;
        JsonObject best = null;
        for (JsonElement e : store.table("flashDeals")) {
            JsonObject s = e.getAsJsonObject();
            double start = s.get("startOffsetHours").getAsDouble();
            double stop = start + s.get("durationHours").getAsDouble();
            if (!upcoming && start <= now && now < stop) {
                return s;
            }
            if (upcoming && start > now && (best == null || start < best.get("startOffsetHours").getAsDouble())) {
                best = s;
            }
        }
        return best;
    }
}
