/*
 * Part of the stand-in shop server (see ShopServer): the home screen (app version, feed, category
 * tree), the first-run choices (currencies, languages), search words and the message center's
 * lists. Versions are the table appVersions (stubs/data/appVersions.json).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HomeScreenHandler {

    void register(Router router) {
        router.get("/api/app/version", this::version);
        router.get("/api/home/index", this::index);
        router.get("/api/home/recommend", call -> Call.success(recommend(call)));
        router.get("/api/home/flash", call -> Call.success(flash(call)));
        router.get("/api/home/floatbanner", call -> {
            List<JsonObject> banners = banners(call, 3);
            return Call.success(banners.isEmpty() ? null : banners.get(0));
        });
        router.get("/api/category/list", this::categories);
        router.get("/api/setting/currencies", this::currencies);
        router.get("/api/setting/languages", call -> Call.success(call.store().table("languages")));
        router.get("/api/search/hot", this::hotWords);
        router.get("/api/search/autocomplete", this::autoCompletion);
        router.get("/api/messages/list", this::messages);
        router.post("/api/messages/read/{id}", this::read);
        router.post("/api/messages/readall", this::readAll);
    }

    /** The newest version in appVersions. */
    private Object version(Call call) {
        JsonObject latest = null;
        for (JsonElement e : call.store().table("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) {
                latest = v;
            }
        }
        return Call.success(latest);
    }

    /** The banners at that position shown in the request's Country (one listing no countries shows everywhere). */
    private List<JsonObject> banners(Call call, int position) {
        String country = String.valueOf(call.header("Country"));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement e : call.store().table("homeBanners")) {
            JsonObject b = e.getAsJsonObject();
            JsonArray countries = b.getAsJsonArray("countries");
            if (b.get("position").getAsInt() == position
                    && (countries.size() == 0 || countries.toString().contains("\"" + country + "\""))) {
                JsonObject banner = b.deepCopy();
                banner.remove("countries");
                banner.addProperty("imgUrl", Goods.url(call, b.get("imgUrl").getAsString()));
                banner.addProperty("value", Goods.url(call, b.get("value").getAsString())); // a web page's path as its URL
                answer.add(banner);
            }
        }
        return answer;
    }

    /**
     * The feed: banners (position 1), tags (the top categories, opening their goods list), the
     * flash channel, ads (position 2), the top sellers and new arrivals channels, and the first
     * page of recommended goods.
     */
    private Object index(Call call) {
        JsonObject feed = new JsonObject();
        feed.add("banners", Call.GSON.toJsonTree(banners(call, 1)));
        JsonArray tags = new JsonArray();
        for (JsonObject c : sorted(call.store(), "")) {
            JsonObject tag = new JsonObject();
            tag.add("name", c.get("name"));
            tag.addProperty("imgUrl", Goods.url(call, c.get("icon").getAsString()));
            tag.addProperty("type", 3);
            tag.add("value", c.get("id"));
            tags.add(tag);
        }
        feed.add("tags", tags);
        feed.add("flash", flash(call));
        feed.add("ads", Call.GSON.toJsonTree(banners(call, 2)));
        JsonArray channels = new JsonArray();
        channels.add(channel(call, 0, "Top sellers", Comparator.comparingInt((JsonObject g) -> g.get("soldQty").getAsInt()).reversed()));
        channels.add(channel(call, 1, "New arrivals", Comparator.comparingInt(g -> g.get("addedDaysAgo").getAsInt())));
        feed.add("channels", channels);
        feed.addProperty("recommendTitle", "Recommended for you");
        feed.add("recommend", recommend(call));
        return Call.success(feed);
    }

    private JsonObject channel(Call call, int type, String name, Comparator<JsonObject> order) {
        List<JsonObject> goods = goods(call.store());
        goods.sort(order.thenComparing(g -> g.get("id").getAsLong()));
        JsonObject channel = new JsonObject();
        channel.addProperty("id", type);
        channel.addProperty("type", type);
        channel.addProperty("name", name);
        channel.add("products", Goods.items(call, goods.subList(0, Math.min(6, goods.size()))));
        return channel;
    }

    /** Goods ordered by (sort, id); a page holds the `size` (10) goods after the cursor (lastSort, lastId), from the start when lastId is 0. */
    private JsonObject recommend(Call call) {
        List<JsonObject> goods = goods(call.store());
        goods.sort(Comparator.comparingInt((JsonObject g) -> g.get("sort").getAsInt()).thenComparingLong(g -> g.get("id").getAsLong()));
        long lastId = call.intParam("lastId", 0);
        int lastSort = call.intParam("lastSort", 0);
        int size = Math.max(1, call.intParam("size", 10));
        List<JsonObject> page = new ArrayList<>();
        boolean more = false;
        for (JsonObject g : goods) {
            int sort = g.get("sort").getAsInt();
            long id = g.get("id").getAsLong();
            if (lastId != 0 && (sort < lastSort || sort == lastSort && id <= lastId)) {
                continue;
            }
            if (page.size() == size) {
                more = true;
                break;
            }
            page.add(g);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", Goods.items(call, page));
        answer.addProperty("hasMore", more);
        return answer;
    }

    /**
     * The flash channel: the session running now (countdown: milliseconds to its end) or else the
     * next one (countdown: to its start), with its goods at their flash prices; null when none.
     */
    private JsonElement flash(Call call) {
        Store store = call.store();
        JsonObject session = FlashHandler.session(store, false);
        double now = (System.currentTimeMillis() - store.started) / 3600_000.0;
        double end;
        if (session != null) {
            end = session.get("startOffsetHours").getAsDouble() + session.get("durationHours").getAsDouble();
        } else {
            session = FlashHandler.session(store, true);
            if (session == null) {
                return JsonNull.INSTANCE;
            }
            end = session.get("startOffsetHours").getAsDouble();
        }
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : session.getAsJsonArray("items")) {
            entries.add(e.getAsJsonObject());
        }
        entries.sort(Comparator.comparingInt((JsonObject i) -> i.get("sort").getAsInt()).thenComparingLong(i -> i.get("productId").getAsLong()));
        JsonArray products = new JsonArray();
        for (JsonObject entry : entries) {
            JsonObject g = Goods.find(store, entry.get("productId").getAsLong());
            JsonObject item = Goods.item(call, g);
            double price = Goods.price(call, entry.get("flashPrice").getAsDouble());
            item.addProperty("price", price);
            item.addProperty("priceDisplay", Goods.display(call, price));
            products.add(item);
        }
        JsonObject channel = new JsonObject();
        channel.add("id", session.get("id"));
        channel.addProperty("type", 0);
        channel.add("name", session.get("title"));
        channel.addProperty("countdown", Math.max(0, (long) ((end - now) * 3600_000L)));
        channel.addProperty("isFlashDeatil", true);
        channel.add("products", products);
        return channel;
    }

    private static List<JsonObject> goods(Store store) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : store.table("goods")) {
            goods.add(e.getAsJsonObject());
        }
        return goods;
    }

    /** The categories under that parent ("" for the top level), by their sort. */
    private static List<JsonObject> sorted(Store store, String parentId) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement e : store.table("categories")) {
            if (e.getAsJsonObject().get("parentId").getAsString().equals(parentId)) {
                answer.add(e.getAsJsonObject());
            }
        }
        answer.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        return answer;
    }

    /** The top categories with their children, then a "Warehouse" parent holding the warehouses. */
    private Object categories(Call call) {
        JsonArray answer = new JsonArray();
        for (JsonObject c : sorted(call.store(), "")) {
            JsonObject parent = Goods.category(call, c);
            JsonArray items = new JsonArray();
            for (JsonObject child : sorted(call.store(), c.get("id").getAsString())) {
                items.add(Goods.category(call, child));
            }
            parent.add("items", items);
            answer.add(parent);
        }
        JsonObject warehouses = new JsonObject();
        warehouses.addProperty("id", "Warehouse");
        warehouses.addProperty("name", "Warehouses");
        warehouses.addProperty("level", 1);
        JsonArray items = new JsonArray();
        for (JsonElement e : call.store().table("warehouses")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", w.get("code"));
            item.add("name", w.get("name"));
            item.addProperty("icon", Goods.url(call, w.get("icon").getAsString()));
            item.addProperty("level", 3);
            item.addProperty("isWarehouse", true);
            items.add(item);
        }
        warehouses.add("items", items);
        answer.add(warehouses);
        return Call.success(answer);
    }

    /** currencyList: all, by code; hotCurrencyList: the top ones. */
    private Object currencies(Call call) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : call.store().table("currencies")) {
            JsonObject currency = e.getAsJsonObject().deepCopy();
            currency.remove("rate");
            currency.addProperty("flag", Goods.url(call, currency.get("flag").getAsString()));
            all.add(currency);
        }
        all.sort(Comparator.comparing(c -> c.get("code").getAsString()));
        JsonArray list = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonObject currency : all) {
            list.add(currency);
            if (currency.get("isTop").getAsBoolean()) {
                hot.add(currency);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("currencyList", list);
        answer.add("hotCurrencyList", hot);
        return Call.success(answer);
    }

    /** The catalogue's suggestions (a goods search each), then the two best-selling goods (opening their page). */
    private Object hotWords(Call call) {
        JsonArray answer = new JsonArray();
        for (JsonElement s : call.store().catalogue.getAsJsonArray("suggests")) {
            answer.add(word(s.getAsString(), 0, ""));
        }
        List<JsonObject> goods = goods(call.store());
        goods.sort(Comparator.comparingInt((JsonObject g) -> g.get("soldQty").getAsInt()).reversed());
        for (JsonObject g : goods.subList(0, Math.min(2, goods.size()))) {
            answer.add(word(g.get("name").getAsString(), 2, g.get("id").getAsString()));
        }
        return Call.success(answer);
    }

    private static JsonObject word(String word, int redirectType, String linkUrl) {
        JsonObject w = new JsonObject();
        w.addProperty("word", word);
        w.addProperty("redirectType", redirectType);
        w.addProperty("linkUrl", linkUrl);
        return w;
    }

    /**
     * Parameter keyword: the suggestions, category names and goods names that hold it (any case),
     * each with how many goods its keyword search finds (the app searches a suggestion by its
     * words, SearchHandler.named); those finding none are left out; most goods first, at most 10.
     */
    private Object autoCompletion(Call call) {
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        Map<String, Integer> found = new LinkedHashMap<>();
        if (!keyword.isEmpty()) {
            List<JsonObject> goods = goods(call.store());
            List<String> words = new ArrayList<>();
            for (JsonElement e : call.store().table("categories")) {
                words.add(e.getAsJsonObject().get("name").getAsString());
            }
            for (JsonElement s : call.store().catalogue.getAsJsonArray("suggests")) {
                words.add(s.getAsString());
            }
            for (JsonObject g : goods) {
                words.add(g.get("name").getAsString());
            }
            for (String word : words) {
                if (word.toLowerCase(Locale.ROOT).contains(keyword)) {
                    int count = 0;
                    for (JsonObject g : goods) {
                        if (SearchHandler.named(g, word)) {
                            count++;
                        }
                    }
                    found.merge(word, count, Math::max);
                }
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(found.entrySet());
        entries.removeIf(e -> e.getValue() == 0);
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(10, entries.size()))) {
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("word", e.getKey());
            suggestion.addProperty("productQty", e.getValue());
            answer.add(suggestion);
        }
        return Call.success(answer);
    }

    /**
     * The account's messages of the types named (comma separated; all when none), newest first; a
     * page holds the `size` (12) messages after the one of id lastId (from the start without it).
     * unread: each type's count of unread messages. A message without a body ("brief") gets its
     * subject as the body; a notice (not "order") is answered as adapter type 2 (text and picture)
     * or 3 (holding a coupon code), as the app's message list draws them.
     */
    private Object messages(Call call) {
        List<JsonObject> all = call.account().list("messages");
        String types = call.param("types", "");
        List<JsonObject> chosen = new ArrayList<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (String type : new String[]{"promotion", "order", "system", "ticket"}) {
            unread.put(type, 0);
        }
        for (JsonObject m : all) {
            String type = m.get("types").getAsString();
            if (!m.get("isRead").getAsBoolean()) {
                unread.merge(type, 1, Integer::sum);
            }
            if (types.isEmpty() || ("," + types + ",").contains("," + type + ",")) {
                chosen.add(m);
            }
        }
        chosen.sort(Comparator.comparing((JsonObject m) -> m.get("pushDate").getAsString()).thenComparingInt(m -> m.get("id").getAsInt()).reversed());
        int from = 0;
        String lastId = call.param("lastId", "");
        for (int i = 0; i < chosen.size() && !lastId.isEmpty(); i++) {
            if (chosen.get(i).get("id").getAsString().equals(lastId)) {
                from = i + 1;
            }
        }
        int size = Math.max(1, call.intParam("size", 12));
        int to = Math.min(chosen.size(), from + size);
        JsonArray items = new JsonArray();
        for (JsonObject m : chosen.subList(Math.min(from, to), to)) {
            JsonObject item = m.deepCopy();
            item.addProperty("pushDate", isoTime(m.get("pushDate").getAsString()));
            if (!item.has("brief")) {
                JsonObject brief = new JsonObject();
                brief.add("message", m.get("subject"));
                item.add("brief", brief);
            }
            if (!m.get("types").getAsString().equals("order")) {
                // notices are drawn as text/picture messages (2), those holding a coupon as coupons (3)
                item.addProperty("adapterType", item.getAsJsonObject("brief").has("code") ? 3 : 2);
            }
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.addProperty("hasMore", to < chosen.size());
        answer.add("unread", Call.GSON.toJsonTree(unread));
        return Call.success(answer);
    }

    /** A catalogue time (yyyy-MM-dd HH:mm, UTC) as the app reads times; others as they are. */
    private static String isoTime(String time) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return time.contains("T") ? time : out.format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    private Object read(Call call) {
        for (JsonObject m : call.account().list("messages")) {
            if (m.get("id").getAsString().equals(call.path.get("id"))) {
                m.addProperty("isRead", true);
                return Call.success(null);
            }
        }
        return Call.failure("No such message");
    }

    /** Marks every message read; data: how many were unread. */
    private Object readAll(Call call) {
        int count = 0;
        for (JsonObject m : call.account().list("messages")) {
            if (!m.get("isRead").getAsBoolean()) {
                m.addProperty("isRead", true);
                count++;
            }
        }
        return Call.success(count);
    }
}
