/*
 * Part of the stand-in shop server (see ShopServer): searching the catalogue's goods, and the
 * goods on discount, with the app's filters, sort orders and pages.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchHandler {

    void register(Router router) {
        router.get("/api/search/index", call -> search(call, false));
        router.get("/api/search/discount", call -> search(call, true));
    }

    /**
     * Parameters: Keyword (every word in the name), CId (a category and its children), PriceStart /
     * PriceEnd (or priceStart / priceEnd; in the request's currency), IsFreeShipping, OnSale, LastDays
     * (added in the last N days), Brands (a brand's name), Wcc or shipFrom (a warehouse's code), Ps
     * (tags, see hasTags), AppOnly; goods sold in the app only are labelled 30; a Keyword that finds
     * less than a page of goods gets a first row of other searches (suggests); order by Sort (1 best
     * selling, 2 price high to low, 3 price low to high, 4 newest) or
     * else SearchType (TopSeller: best selling, NewArrival: newest), the discount search by largest
     * discount; Page (from 0) of Size goods.
     */
    private Object search(Call call, boolean discount) {
        long begin = System.nanoTime();
        Store store = call.store();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (matches(call, g) && (!discount || Goods.onSale(g))) {
                found.add(g);
            }
        }
        found.sort(order(call, discount).thenComparing(g -> g.get("id").getAsLong()));
        int page = Math.max(0, call.intParam("Page", 0));
        int size = Math.max(1, call.intParam("Size", 20));
        int from = Math.min(found.size(), page * size);
        int to = Math.min(found.size(), from + size);

        JsonObject answer = new JsonObject();
        answer.add("suggests", store.catalogue.get("suggests"));
        JsonArray products = Goods.items(call, found.subList(from, to));
        for (int i = 0; i < products.size(); i++) {
            if (appOnly(store, found.get(from + i))) {
                products.get(i).getAsJsonObject().addProperty("label", 30);
            }
        }
        String keyword = call.param("Keyword", "").trim();
        if (!keyword.isEmpty() && page == 0 && found.size() < size) {
            // few goods for the words: a first row suggests other searches
            JsonArray others = new JsonArray();
            for (JsonElement suggest : store.catalogue.getAsJsonArray("suggests")) {
                if (!suggest.getAsString().equalsIgnoreCase(keyword)) {
                    others.add(suggest);
                }
            }
            JsonObject row = new JsonObject();
            row.add("suggests", others);
            JsonArray rows = new JsonArray();
            rows.add(row);
            rows.addAll(products);
            products = rows;
        }
        answer.add("products", products);
        answer.add("categories", categories(call, found));
        answer.add("warehouses", warehouses(call, found));
        answer.add("tags", tags(found));
        answer.add("brands", brands(call, found));
        answer.addProperty("total", found.size());
        answer.addProperty("page", page);
        answer.addProperty("size", size);
        answer.addProperty("tookTime", (int) ((System.nanoTime() - begin) / 1_000_000));
        return answer;
    }

    /** Whether the goods' name holds every word of the keyword (any case). */
    static boolean named(JsonObject g, String keyword) {
        String name = g.get("name").getAsString().toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private boolean matches(Call call, JsonObject g) {
        if (!named(g, call.param("Keyword", ""))) {
            return false;
        }
        String category = call.param("CId", "");
        if (!category.isEmpty() && !category.equals("0") && !inCategory(call.store(), g, category)) {
            return false;
        }
        double price = Goods.price(call, Goods.usd(call.store(), g, null));
        String start = call.param("PriceStart", call.param("priceStart", ""));
        String end = call.param("PriceEnd", call.param("priceEnd", ""));
        if (!start.isEmpty() && price < Double.parseDouble(start) || !end.isEmpty() && price > Double.parseDouble(end)) {
            return false;
        }
        if (call.param("IsFreeShipping", "").equals("true") && !g.get("isFreeShopping").getAsBoolean()) {
            return false;
        }
        if (call.param("OnSale", "").equals("true") && !Goods.onSale(g)) {
            return false;
        }
        String brand = call.param("Brands", "");
        if (!brand.isEmpty() && !brand.equalsIgnoreCase(brandName(call.store(), g))) {
            return false;
        }
        String warehouse = call.param("Wcc", call.param("shipFrom", ""));
        if (!warehouse.isEmpty() && !warehouse.equals(g.get("warehouse").getAsString())) {
            return false;
        }
        if (call.param("AppOnly", "").equals("true") && !appOnly(call.store(), g)) {
            return false;
        }
        return hasTags(g, call.param("Ps", "")) && g.get("addedDaysAgo").getAsInt() <= call.intParam("LastDays", Integer.MAX_VALUE);
    }

    /**
     * Ps, the goods list's tag filter: groups joined by "^", each "code_value|value|...", where
     * code is a tag group's code (an attribute's name in lower case). A goods matches when, in every
     * group, its attribute holds one of the values.
     */
    private boolean hasTags(JsonObject g, String ps) {
        for (String group : ps.split("\\^")) {
            if (group.isEmpty() || !group.contains("_")) {
                continue;
            }
            String[] values = group.split("\\|");
            String code = values[0].substring(0, values[0].indexOf('_'));
            values[0] = values[0].substring(code.length() + 1);
            boolean found = false;
            for (Map.Entry<String, JsonElement> attribute : g.getAsJsonObject("attributes").entrySet()) {
                if (attribute.getKey().toLowerCase(Locale.ROOT).equals(code)) {
                    for (JsonElement value : attribute.getValue().getAsJsonArray()) {
                        for (String wanted : values) {
                            found |= value.getAsString().equals(wanted);
                        }
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    static String brandName(Store store, JsonObject g) {
        for (JsonElement b : store.table("brands")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(g.get("brandId").getAsString())) {
                return b.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** Goods sold in the app only: the table appOnly (stubs/data/appOnly.json) lists their ids. */
    static boolean appOnly(Store store, JsonObject g) {
        for (JsonElement e : store.table("appOnly")) {
            if (e.getAsJsonObject().get("productId").getAsLong() == g.get("id").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    static boolean inCategory(Store store, JsonObject g, String categoryId) {
        String id = g.get("categoryId").getAsString();
        return id.equals(categoryId) || category(store, id).get("parentId").getAsString().equals(categoryId);
    }

    static JsonObject category(Store store, String id) {
        for (JsonElement c : store.table("categories")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private Comparator<JsonObject> order(Call call, boolean discount) {
        Comparator<JsonObject> bestSelling = Comparator.comparingInt((JsonObject g) -> g.get("soldQty").getAsInt()).reversed();
        Comparator<JsonObject> newest = Comparator.comparingInt(g -> g.get("addedDaysAgo").getAsInt());
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> Goods.usd(call.store(), g, null));
        switch (call.param("Sort", "")) {
            case "1":
                return bestSelling;
            case "2":
                return byPrice.reversed();
            case "3":
                return byPrice;
            case "4":
                return newest;
            default:
        }
        switch (call.param("SearchType", "")) {
            case "TopSeller":
                return bestSelling;
            case "NewArrival":
                return newest;
            default:
                return discount ? Comparator.comparingInt((JsonObject g) -> Goods.percentOff(call.store(), g)).reversed() : bestSelling;
        }
    }

    /** The categories one level below CId (the top level without it) that hold found goods, each with its children that do. */
    private JsonArray categories(Call call, List<JsonObject> found) {
        String parent = call.param("CId", "0").equals("0") ? "" : call.param("CId", "");
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.store().table("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parentId").getAsString().equals(parent) && holds(call.store(), found, c)) {
                JsonObject category = Goods.category(call, c);
                JsonArray items = new JsonArray();
                for (JsonElement child : call.store().table("categories")) {
                    if (child.getAsJsonObject().get("parentId").getAsString().equals(c.get("id").getAsString())
                            && holds(call.store(), found, child.getAsJsonObject())) {
                        items.add(Goods.category(call, child.getAsJsonObject()));
                    }
                }
                category.add("items", items);
                answer.add(category);
            }
        }
        return answer;
    }

    private boolean holds(Store store, List<JsonObject> found, JsonObject category) {
        for (JsonObject g : found) {
            if (inCategory(store, g, category.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The warehouses that the found goods ship from, with how many of them each holds. */
    private JsonArray warehouses(Call call, List<JsonObject> found) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.store().table("warehouses")) {
            JsonObject w = e.getAsJsonObject();
            int count = 0;
            for (JsonObject g : found) {
                if (g.get("warehouse").getAsString().equals(w.get("code").getAsString())) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject warehouse = w.deepCopy();
                warehouse.addProperty("icon", Goods.url(call, w.get("icon").getAsString()));
                warehouse.addProperty("count", String.valueOf(count));
                answer.add(warehouse);
            }
        }
        return answer;
    }

    /** One tag group per attribute of the found goods (e.g. Color), with each value's count of goods. */
    private JsonArray tags(List<JsonObject> found) {
        Map<String, Map<String, Integer>> counts = new LinkedHashMap<>();
        for (JsonObject g : found) {
            for (Map.Entry<String, JsonElement> attribute : g.getAsJsonObject("attributes").entrySet()) {
                Map<String, Integer> values = counts.computeIfAbsent(attribute.getKey(), k -> new LinkedHashMap<>());
                for (JsonElement value : attribute.getValue().getAsJsonArray()) {
                    values.merge(value.getAsString(), 1, Integer::sum);
                }
            }
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> attribute : counts.entrySet()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", attribute.getKey());
            tag.addProperty("code", attribute.getKey().toLowerCase(Locale.ROOT));
            JsonArray values = new JsonArray();
            for (Map.Entry<String, Integer> value : attribute.getValue().entrySet()) {
                JsonObject v = new JsonObject();
                v.addProperty("name", value.getKey());
                v.addProperty("code", value.getKey());
                v.addProperty("count", value.getValue());
                values.add(v);
            }
            tag.add("values", values);
            answer.add(tag);
        }
        return answer;
    }

    private JsonArray brands(Call call, List<JsonObject> found) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.store().table("brands")) {
            JsonObject b = e.getAsJsonObject();
            for (JsonObject g : found) {
                if (g.get("brandId").getAsString().equals(b.get("id").getAsString())) {
                    JsonObject brand = b.deepCopy();
                    brand.addProperty("icon", Goods.url(call, b.get("icon").getAsString()));
                    answer.add(brand);
                    break;
                }
            }
        }
        return answer;
    }
}
