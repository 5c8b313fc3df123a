/*
 * Part of the stand-in shop server (see ShopServer): the brand pages. Brands come from the
 * catalogue; what each page shows is computed from the brands' goods (sales, discounts).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BrandHandler {

    /** How many brands the hot strips show. */
    static final int HOT = 4;

    void register(Router router) {
        router.get("/api/brand/wall", this::wall);
        router.get("/api/brand/discount", this::discounts);
        router.get("/api/brand/goods", this::brandGoods);
    }

    /** {hot: the best selling brands, items: every brand}, each {name, imgUrl}. */
    private Object wall(Call call) {
        JsonObject answer = new JsonObject();
        answer.add("hot", hot(call));
        JsonArray items = new JsonArray();
        for (JsonObject brand : brands(call.store())) {
            items.add(bean(call, brand));
        }
        answer.add("items", items);
        return Call.success(answer);
    }

    /**
     * Rows of the brand discounts page: for each brand with goods on sale (by name), a title row
     * (type 6, "view more" opens the brand's discount list) and its two largest discounts (type 2);
     * then a title (type 5) and the hot brands strip (type 4).
     */
    private Object discounts(Call call) {
        JsonArray rows = new JsonArray();
        for (JsonObject brand : brands(call.store())) {
            List<JsonObject> onSale = new ArrayList<>();
            for (JsonObject g : goods(call.store(), brand)) {
                if (Goods.onSale(g)) {
                    onSale.add(g);
                }
            }
            if (onSale.isEmpty()) {
                continue;
            }
            onSale.sort(Comparator.comparingInt((JsonObject g) -> Goods.percentOff(call.store(), g)).reversed()
                    .thenComparingLong(g -> g.get("id").getAsLong()));
            rows.add(title(6, brand.get("name").getAsString(), brand));
            for (JsonObject g : onSale.subList(0, Math.min(2, onSale.size()))) {
                rows.add(goodsRow(call, 2, g));
            }
        }
        rows.add(title(5, "Recommended brands", null));
        JsonObject strip = new JsonObject();
        strip.addProperty("type", 4);
        strip.add("hot", hot(call));
        rows.add(strip);
        return Call.success(rows);
    }

    /**
     * One brand (parameter name): banners of its three best selling goods (type 2: opens the goods)
     * and its goods rows: a title (type 1, "view more" opens the brand's goods list) and every goods
     * of the brand, best selling first (type 3).
     */
    private Object brandGoods(Call call) {
        JsonObject brand = null;
        for (JsonObject b : brands(call.store())) {
            if (b.get("name").getAsString().equalsIgnoreCase(call.param("name", ""))) {
                brand = b;
            }
        }
        if (brand == null) {
            return Call.failure("No such brand");
        }
        List<JsonObject> goods = goods(call.store(), brand);
        goods.sort(Comparator.comparingInt((JsonObject g) -> g.get("soldQty").getAsInt()).reversed()
                .thenComparingLong(g -> g.get("id").getAsLong()));
        JsonArray banners = new JsonArray();
        for (JsonObject g : goods.subList(0, Math.min(3, goods.size()))) {
            JsonObject banner = new JsonObject();
            banner.add("name", g.get("name"));
            banner.addProperty("type", 2);
            banner.addProperty("value", g.get("id").getAsString());
            banner.addProperty("imgUrl", Goods.url(call, g.get("imgUrl").getAsString()));
            banners.add(banner);
        }
        JsonArray rows = new JsonArray();
        rows.add(title(1, brand.get("name").getAsString(), brand));
        for (JsonObject g : goods) {
            rows.add(goodsRow(call, 3, g));
        }
        JsonObject answer = new JsonObject();
        answer.add("banners", banners);
        answer.add("goods", rows);
        return Call.success(answer);
    }

    /** The catalogue's brands by name. */
    private static List<JsonObject> brands(Store store) {
        List<JsonObject> brands = new ArrayList<>();
        for (JsonElement e : store.table("brands")) {
            brands.add(e.getAsJsonObject());
        }
        brands.sort(Comparator.comparing((JsonObject b) -> b.get("name").getAsString().toLowerCase()));
        return brands;
    }

    private static List<JsonObject> goods(Store store, JsonObject brand) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : store.table("goods")) {
            if (e.getAsJsonObject().get("brandId").getAsString().equals(brand.get("id").getAsString())) {
                goods.add(e.getAsJsonObject());
            }
        }
        return goods;
    }

    /** The HOT brands whose goods sold the most. */
    private static JsonArray hot(Call call) {
        List<JsonObject> brands = brands(call.store());
        brands.sort(Comparator.comparingInt((JsonObject b) -> {
            int sold = 0;
            for (JsonObject g : goods(call.store(), b)) {
                sold += g.get("soldQty").getAsInt();
            }
            return -sold;
        }));
        JsonArray hot = new JsonArray();
        for (JsonObject brand : brands.subList(0, Math.min(HOT, brands.size()))) {
            hot.add(bean(call, brand));
        }
        return hot;
    }

    private static JsonObject bean(Call call, JsonObject brand) {
        JsonObject bean = new JsonObject();
        bean.add("name", brand.get("name"));
        bean.addProperty("imgUrl", Goods.url(call, brand.get("icon").getAsString()));
        return bean;
    }

    private static JsonObject title(int type, String name, JsonObject brand) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("name", name);
        if (brand != null) {
            row.add("bandName", brand.get("name"));
        }
        return row;
    }

    private static JsonObject goodsRow(Call call, int type, JsonObject g) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.add("entity", Goods.item(call, g));
        return row;
    }
}
