/*
 * Part of the stand-in shop server (see ShopServer): goods detail (with the sku the account chose),
 * recommended / correlated / similar goods, shipping methods, reviews, buy-together prices, stock
 * notices, and adding to the cart. Extra data per goods (gifts, bundle, video) is in goodsExtras.json.
 *
 * Cart rows (account list "cart", read by the cart's handler): {goodsId, sku, qty, checked, warehouse,
 * parentId?} - parentId names the goods a bundled row was bought with.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GoodsDetailHandler {

    private static final int MAX_BUY_QTY = 10;

    void register(Router router) {
        router.get("/api/goods/detail/{id}", this::detail);
        router.get("/goods/description/{id}", this::description);
        router.get("/api/goods/recommend", this::recommend);
        router.get("/api/goods/correlation/{id}", this::correlation);
        router.get("/api/goods/{id}/shipping", this::shipping);
        router.get("/api/goods/{id}/reviews/scores", call -> reviews(call, true));
        router.get("/api/goods/{id}/reviews", call -> reviews(call, false));
        router.get("/api/goods/{id}/bundle", this::bundle);
        router.get("/api/goods/{id}/similar", this::similar);
        router.post("/api/goods/{id}/notice", this::notice);
        router.post("/api/cart/add", this::addToCart);
    }

    private static JsonObject goods(Call call) {
        return Goods.find(call.store(), Long.parseLong(call.path.get("id")));
    }

    static JsonObject extras(Call call, long id) {
        for (JsonElement e : call.store().table("goodsExtras")) {
            if (e.getAsJsonObject().get("productId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        JsonObject none = new JsonObject();
        none.add("gifts", new JsonArray());
        none.add("bundle", new JsonArray());
        none.addProperty("videoUrl", "");
        return none;
    }

    /** The sku the account last chose for the goods (the first sku when none). */
    private static JsonObject sku(Call call, JsonObject g) {
        JsonArray skus = g.getAsJsonArray("skus");
        for (JsonObject chosen : call.account().list("goodsSkus")) {
            if (chosen.get("goodsId").getAsLong() == g.get("id").getAsLong()) {
                for (JsonElement s : skus) {
                    if (s.getAsJsonObject().get("code").getAsString().equals(chosen.get("sku").getAsString())) {
                        return s.getAsJsonObject();
                    }
                }
            }
        }
        return skus.get(0).getAsJsonObject();
    }

    /** Chooses the sku that has option value for attribute type, keeping the other options where a sku has them. */
    private static void choose(Call call, JsonObject g, String type, String value) {
        JsonObject current = sku(call, g).getAsJsonObject("options");
        JsonObject best = null;
        int bestScore = -1;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject options = e.getAsJsonObject().getAsJsonObject("options");
            if (!options.has(type) || !options.get(type).getAsString().equals(value)) {
                continue;
            }
            int score = 0;
            for (Map.Entry<String, JsonElement> o : current.entrySet()) {
                if (o.getValue().equals(options.get(o.getKey()))) {
                    score++;
                }
            }
            if (score > bestScore) {
                best = e.getAsJsonObject();
                bestScore = score;
            }
        }
        if (best == null) {
            return;
        }
        List<JsonObject> chosen = call.account().list("goodsSkus");
        chosen.removeIf(c -> c.get("goodsId").getAsLong() == g.get("id").getAsLong());
        JsonObject row = new JsonObject();
        row.add("goodsId", g.get("id"));
        row.add("sku", best.get("code"));
        chosen.add(row);
    }

    private Object detail(Call call) {
        JsonObject g = goods(call);
        if (g == null) {
            return Call.failure("No such product");
        }
        String type = call.param("type", "");
        if (!type.isEmpty()) {
            choose(call, g, type, call.param("value", ""));
        }
        JsonObject sku = sku(call, g);
        long id = g.get("id").getAsLong();
        JsonObject extras = extras(call, id);
        JsonObject d = Goods.item(call, g);
        double price = Goods.price(call, Goods.usd(call.store(), g, sku));
        double regPrice = Goods.price(call, g.get("regPrice").getAsDouble() + sku.get("price").getAsDouble() - g.get("price").getAsDouble());
        d.addProperty("price", price);
        d.addProperty("priceDisplay", Goods.display(call, price));
        d.addProperty("regPrice", regPrice);
        d.addProperty("regPriceDisplay", Goods.display(call, regPrice));
        JsonArray images = new JsonArray();
        for (JsonElement image : g.getAsJsonArray("images")) {
            images.add(Goods.url(call, image.getAsString()));
        }
        d.add("images", images);
        d.add("thumbnail", images);
        int stock = sku.get("stockQty").getAsInt();
        d.addProperty("stockQty", stock);
        d.addProperty("state", stock > 0 ? 0 : 1);
        d.addProperty("stateName", stock > 0 ? "In stock" : "Out of stock");
        d.addProperty("maxBuyQty", Math.min(MAX_BUY_QTY, Math.max(stock, 1)));
        d.addProperty("shipBetween", stock > 0 ? "1-3 business days" : "");
        d.addProperty("totalSalesQty", g.get("soldQty").getAsInt());
        // a running flash deal (promotion type 2) ends with its session
        boolean deal = Goods.deal(call.store(), g) != null;
        double end = deal ? Goods.dealEnd(call.store()) : g.get("promotionHours").getAsDouble();
        long left = (long) (end * 3600_000L) - (System.currentTimeMillis() - call.store().started);
        d.addProperty("promotionsType", deal ? 2 : left > 0 ? g.get("promotionsType").getAsInt() : 0);
        d.addProperty("promotionCountdown", Math.max(left, 0));
        d.addProperty("correlationId", id);
        d.addProperty("h5Link", "http://" + call.header("Host") + "/goods/" + g.get("seoName").getAsString() + ".html");
        d.addProperty("videoUrl", extras.get("videoUrl").getAsString());
        d.add("productOptions", options(g, sku));
        d.add("warehouses", warehouses(call, g, sku));
        d.add("gifts", gifts(extras));
        d.add("bundleProducts", bundleProducts(call, extras));
        d.add("receiveCoupons", coupons(call, g));
        d.add("freights", methods(call, g, country(call, call.header("Country")), 1));
        addInstallments(call, d, price);
        List<JsonObject> reviews = reviewsOf(call, id);
        d.addProperty("reviewsQty", reviews.size());
        d.addProperty("scores", average(reviews));
        JsonArray top3 = new JsonArray();
        for (int i = 0; i < Math.min(3, reviews.size()); i++) {
            top3.add(review(call, reviews.get(i)));
        }
        d.add("top3Reviews", top3);
        d.add("top2Questions", questions(call, id));
        return Call.success(d);
    }

    private Object description(Call call) {
        JsonObject g = goods(call);
        return g == null ? "<html><body></body></html>"
                : "<html><body><h3>" + g.get("name").getAsString() + "</h3><p>" + g.get("description").getAsString() + "</p></body></html>";
    }

    private static JsonArray options(JsonObject g, JsonObject sku) {
        JsonArray answer = new JsonArray();
        JsonObject chosen = sku.getAsJsonObject("options");
        for (Map.Entry<String, JsonElement> attr : g.getAsJsonObject("attributes").entrySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("type", attr.getKey());
            a.addProperty("displayType", attr.getKey());
            JsonArray options = new JsonArray();
            for (JsonElement value : attr.getValue().getAsJsonArray()) {
                JsonObject o = new JsonObject();
                o.add("key", value);
                o.addProperty("isActive", value.equals(chosen.get(attr.getKey())));
                options.add(o);
            }
            a.add("options", options);
            answer.add(a);
        }
        return answer;
    }

    private static JsonArray warehouses(Call call, JsonObject g, JsonObject sku) {
        JsonObject w = new JsonObject();
        String code = g.get("warehouse").getAsString();
        String name = code;
        for (JsonElement e : call.store().table("warehouses")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                name = e.getAsJsonObject().get("name").getAsString();
            }
        }
        w.addProperty("name", name);
        w.addProperty("isActive", true);
        JsonArray list = new JsonArray();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> o : sku.getAsJsonObject("options").entrySet()) {
            text.append(text.length() == 0 ? "" : " / ").append(o.getValue().getAsString());
        }
        JsonObject property = new JsonObject();
        property.addProperty("text", text.toString());
        property.addProperty("isActive", true);
        list.add(property);
        w.add("list", list);
        JsonArray answer = new JsonArray();
        answer.add(w);
        return answer;
    }

    private static JsonArray gifts(JsonObject extras) {
        JsonArray answer = new JsonArray();
        for (JsonElement id : extras.getAsJsonArray("gifts")) {
            JsonObject gift = new JsonObject();
            gift.add("id", id);
            answer.add(gift);
        }
        return answer;
    }

    private static JsonArray bundleProducts(Call call, JsonObject extras) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : extras.getAsJsonArray("bundle")) {
            JsonObject b = Goods.find(call.store(), e.getAsJsonObject().get("productId").getAsLong());
            JsonObject item = new JsonObject();
            item.add("id", b.get("id"));
            item.add("name", b.get("name"));
            item.addProperty("imgUrl", Goods.url(call, b.get("imgUrl").getAsString()));
            item.addProperty("priceDisplay", Goods.display(call, Goods.price(call, Goods.usd(call.store(), b, null))));
            item.addProperty("bundlePriceDisplay", Goods.display(call, Goods.price(call, e.getAsJsonObject().get("bundlePrice").getAsDouble())));
            item.addProperty("state", b.get("stockQty").getAsInt() > 0 ? 0 : 1);
            answer.add(item);
        }
        return answer;
    }

    /** The coupons for this goods, its category, or the whole shop (not the new-user ones). */
    private static JsonArray coupons(Call call, JsonObject g) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.store().table("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("newUser").getAsBoolean()) {
                continue;
            }
            long productId = c.get("productId").getAsLong();
            String categoryId = c.get("categoryId").getAsString();
            if ((productId == 0 || productId == g.get("id").getAsLong())
                    && (categoryId.equals("0") || categoryId.equals(g.get("categoryId").getAsString()))) {
                answer.add(CouponHandler.view(call, c));
            }
        }
        return answer;
    }

    private static JsonObject country(Call call, String codeOrId) {
        for (JsonElement e : call.store().table("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("code").getAsString().equals(codeOrId) || c.get("id").getAsString().equals(codeOrId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Shipping to that country: from a warehouse in the same country, local delivery (free); else
     * standard (free for free-shipping goods, US$2.99 + US$1 per further item) and expedited
     * (US$12.99 + US$2 per further item). None to a country the shop doesn't list.
     */
    private static JsonArray methods(Call call, JsonObject g, JsonObject country, int quantity) {
        JsonArray answer = new JsonArray();
        if (country == null) {
            return answer;
        }
        int qty = Math.max(quantity, 1);
        String warehouseCountry = g.get("warehouse").getAsString();
        if (country.get("code").getAsString().equals(warehouseCountry)) {
            answer.add(method("Local delivery", "", "2-4 days"));
            return answer;
        }
        double standard = g.get("isFreeShopping").getAsBoolean() ? 0 : 2.99 + (qty - 1);
        answer.add(method("Standard shipping", standard == 0 ? "" : Goods.display(call, Goods.price(call, standard)), "10-20 days"));
        answer.add(method("Expedited shipping", Goods.display(call, Goods.price(call, 12.99 + 2 * (qty - 1))), "5-8 days"));
        return answer;
    }

    private static JsonObject method(String name, String priceDisplay, String days) {
        JsonObject m = new JsonObject();
        m.addProperty("name", name);
        m.addProperty("priceDisplay", priceDisplay);
        m.addProperty("deliverDays", days);
        return m;
    }

    /** Instalments for Mexico and Brazil (Country header): 3, 6 and 12, the last two with 5% / 10% interest. */
    private static void addInstallments(Call call, JsonObject d, double price) {
        String country = String.valueOf(call.header("Country"));
        if (!country.equals("MX") && !country.equals("BR")) {
            return;
        }
        int[] counts = {3, 6, 12};
        double[] rates = {0, 0.05, 0.10};
        JsonArray list = new JsonArray();
        JsonArray rows = new JsonArray();
        for (int i = 0; i < counts.length; i++) {
            double total = Math.round(price * (1 + rates[i]) * 100) / 100.0;
            double amount = Math.round(total / counts[i] * 100) / 100.0;
            JsonObject inst = new JsonObject();
            inst.addProperty("instalments", counts[i]);
            inst.addProperty("rate", rates[i]);
            inst.addProperty("amount", amount);
            inst.addProperty("amountDisplay", Goods.display(call, amount));
            inst.addProperty("totalAmount", total);
            inst.addProperty("totalAmountDisplay", Goods.display(call, total));
            list.add(inst);
            JsonObject row = new JsonObject();
            row.addProperty("nper", String.valueOf(counts[i]));
            row.addProperty("monthly", Goods.display(call, amount));
            row.addProperty("charges", Goods.display(call, Math.round((total - price) * 100) / 100.0));
            row.addProperty("total", Goods.display(call, total));
            rows.add(row);
        }
        d.add("installments", list);
        JsonObject detail = new JsonObject();
        detail.addProperty("caption", "Up to 12 instalments");
        detail.addProperty("subCaption", "3 without interest");
        detail.addProperty("description", "Instalments with a credit card");
        detail.add("installments", rows);
        d.add("installmentDetail", detail);
    }

    /** The goods' reviews, newest first. */
    private static List<JsonObject> reviewsOf(Call call, long id) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement e : call.store().table("reviews")) {
            if (e.getAsJsonObject().get("productId").getAsLong() == id) {
                answer.add(e.getAsJsonObject());
            }
        }
        answer.sort(Comparator.comparing((JsonObject r) -> r.get("createTime").getAsString()).reversed());
        return answer;
    }

    private static float average(List<JsonObject> reviews) {
        if (reviews.isEmpty()) {
            return 0;
        }
        float sum = 0;
        for (JsonObject r : reviews) {
            sum += r.get("starRate").getAsInt();
        }
        return Math.round(sum / reviews.size() * 10) / 10f;
    }

    private static JsonObject review(Call call, JsonObject r) {
        JsonObject v = r.deepCopy();
        v.addProperty("avatar", Goods.url(call, r.get("avatar").getAsString()));
        JsonArray pictures = new JsonArray();
        for (JsonElement p : r.getAsJsonArray("pictures")) {
            pictures.add(Goods.url(call, p.getAsString()));
        }
        v.add("pictures", pictures);
        v.addProperty("createTime", utc(r.get("createTime").getAsString()));
        v.addProperty("reviewTime", utc(r.get("createTime").getAsString()));
        return v;
    }

    /** "yyyy-MM-dd HH:mm:ss" as the app reads times: yyyy-MM-dd'T'HH:mm:ss'Z'. */
    private static String utc(String time) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return out.format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    private static JsonArray questions(Call call, long id) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : call.store().table("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("productId").getAsLong() == id && answer.size() < 2) {
                JsonObject v = new JsonObject();
                v.add("questionId", q.get("id"));
                v.add("content", q.get("content"));
                v.addProperty("answerCount", q.getAsJsonArray("answers").size());
                answer.add(v);
            }
        }
        return answer;
    }

    private Object recommend(Call call) {
        List<JsonObject> goods = new ArrayList<>();
        for (String id : call.param("ids", "").split(",")) {
            JsonObject g = id.trim().isEmpty() ? null : Goods.find(call.store(), Long.parseLong(id.trim()));
            if (g != null) {
                goods.add(g);
            }
        }
        return Call.success(Goods.items(call, goods));
    }

    /** The goods of the same category, best sellers first (at most 6). */
    private Object correlation(Call call) {
        JsonObject g = goods(call);
        if (g == null) {
            return Call.failure("No such product");
        }
        JsonArray ids = new JsonArray();
        for (JsonObject other : alike(call, g, false)) {
            if (ids.size() < 6) {
                ids.add(other.get("id"));
            }
        }
        return Call.success(ids);
    }

    /** Other goods of the same category (and, when brandToo, of the same brand after them). */
    private static List<JsonObject> alike(Call call, JsonObject g, boolean brandToo) {
        List<JsonObject> category = new ArrayList<>();
        List<JsonObject> brand = new ArrayList<>();
        for (JsonElement e : call.store().table("goods")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").equals(g.get("id"))) {
                continue;
            }
            if (o.get("categoryId").equals(g.get("categoryId"))) {
                category.add(o);
            } else if (brandToo && o.get("brandId").equals(g.get("brandId"))) {
                brand.add(o);
            }
        }
        Comparator<JsonObject> bestSellers = Comparator.comparing((JsonObject o) -> o.get("soldQty").getAsInt()).reversed();
        category.sort(bestSellers);
        brand.sort(bestSellers);
        category.addAll(brand);
        return category;
    }

    private Object shipping(Call call) {
        JsonObject g = goods(call);
        if (g == null) {
            return Call.failure("No such product");
        }
        return Call.success(methods(call, g, country(call, call.param("countryId", "")), call.intParam("quantity", 1)));
    }

    /** type 0 all, 1 with pictures, 2 with videos; pages from 0; the scores' call answers page 0 with the totals. */
    private Object reviews(Call call, boolean scores) {
        JsonObject g = goods(call);
        if (g == null) {
            return Call.failure("No such product");
        }
        List<JsonObject> all = reviewsOf(call, g.get("id").getAsLong());
        int type = call.intParam("type", 0);
        List<JsonObject> chosen = new ArrayList<>();
        int withPictures = 0, withVideos = 0;
        for (JsonObject r : all) {
            boolean pictures = r.getAsJsonArray("pictures").size() > 0;
            boolean video = !r.get("videoUrl").getAsString().isEmpty();
            withPictures += pictures ? 1 : 0;
            withVideos += video ? 1 : 0;
            if (type == 0 || (type == 1 && pictures) || (type == 2 && video)) {
                chosen.add(r);
            }
        }
        int size = Math.max(call.intParam("size", 20), 1);
        int page = scores ? 0 : Math.max(call.intParam("page", 0), 0);
        JsonArray items = new JsonArray();
        for (int i = page * size; i < Math.min(chosen.size(), (page + 1) * size); i++) {
            items.add(review(call, chosen.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasMore", (page + 1) * size < chosen.size());
        answer.add("items", items);
        answer.addProperty("starRateAvg", average(all));
        answer.addProperty("totalQty", all.size());
        answer.addProperty("withPictureQty", withPictures);
        answer.addProperty("withVideoQty", withVideos);
        return Call.success(answer);
    }

    /** The goods with the ticked bundled goods (ids): prices before and after the bundle prices. */
    private Object bundle(Call call) {
        JsonObject g = goods(call);
        if (g == null) {
            return Call.failure("No such product");
        }
        JsonArray bundle = extras(call, g.get("id").getAsLong()).getAsJsonArray("bundle");
        double original = Goods.usd(call.store(), g, sku(call, g));
        double total = original;
        JsonArray items = new JsonArray();
        for (String id : call.param("ids", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject entry = null;
            for (JsonElement e : bundle) {
                if (e.getAsJsonObject().get("productId").getAsString().equals(id.trim())) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                return Call.failure("Goods " + id + " is not in this bundle");
            }
            original += Goods.usd(call.store(), Goods.find(call.store(), entry.get("productId").getAsLong()), null);
            total += entry.get("bundlePrice").getAsDouble();
            items.add(entry.get("productId"));
        }
        double originalPrice = Goods.price(call, original);
        double totalPrice = Goods.price(call, total);
        double save = Math.round((originalPrice - totalPrice) * 100) / 100.0;
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        answer.addProperty("originalPrice", originalPrice);
        answer.addProperty("originalPriceDisplay", Goods.display(call, originalPrice));
        answer.addProperty("totalPrice", totalPrice);
        answer.addProperty("totalPriceDisplay", Goods.display(call, totalPrice));
        answer.addProperty("totalSave", save);
        answer.addProperty("totalSaveDisplay", Goods.display(call, save));
        return Call.success(answer);
    }

    /** Goods like this one: the same category first, then the same brand; paged from 0. */
    private Object similar(Call call) {
        JsonObject g = goods(call);
        if (g == null) {
            return Call.failure("No such product");
        }
        List<JsonObject> alike = alike(call, g, true);
        int size = Math.max(call.intParam("size", 20), 1);
        int page = Math.max(call.intParam("page", 0), 0);
        return Call.success(Goods.items(call, alike.subList(Math.min(page * size, alike.size()), Math.min((page + 1) * size, alike.size()))));
    }

    /** A stock / arrival notice by email, once per goods and address, for goods that are out of stock. */
    private Object notice(Call call) {
        JsonObject g = goods(call);
        if (g == null) {
            return Call.failure("No such product");
        }
        String email = call.param("email", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Call.failure("Please enter a valid email address");
        }
        if (sku(call, g).get("stockQty").getAsInt() > 0) {
            return Call.failure("The product is in stock");
        }
        List<JsonObject> notices = call.account().list("stockNotices");
        for (JsonObject n : notices) {
            if (n.get("productId").equals(g.get("id")) && n.get("email").getAsString().equalsIgnoreCase(email)) {
                return Call.failure("You will already be told by email");
            }
        }
        JsonObject n = new JsonObject();
        n.add("productId", g.get("id"));
        n.addProperty("email", email);
        notices.add(n);
        return Call.success(null);
    }

    /**
     * Adds the goods (the account's chosen sku) and its bundled goods (BundledProductIds, one each)
     * to the cart, ticked (other warehouses' goods unticked); out-of-stock goods are refused, a row's
     * quantity stops at the limit. Answers {qty: the cart's quantity, cartId}.
     */
    private Object addToCart(Call call) {
        JsonObject body = call.jsonObject();
        JsonObject g = body.has("id") ? Goods.find(call.store(), body.get("id").getAsLong()) : null;
        if (g == null) {
            return Call.failure("No such product");
        }
        int qty = body.has("qty") ? body.get("qty").getAsInt() : 1;
        JsonObject sku = sku(call, g);
        if (qty < 1) {
            return Call.failure("Please choose a quantity");
        }
        if (sku.get("stockQty").getAsInt() < qty) {
            return Call.failure("Not enough stock");
        }
        List<JsonObject> bundledGoods = new ArrayList<>();
        JsonElement bundled = body.get("BundledProductIds");
        if (bundled != null && bundled.isJsonArray()) {
            for (JsonElement id : bundled.getAsJsonArray()) {
                JsonObject b = Goods.find(call.store(), id.getAsLong());
                if (b == null) {
                    return Call.failure("No such product");
                }
                if (b.get("stockQty").getAsInt() < 1) {
                    return Call.failure(b.get("name").getAsString() + " is sold out");
                }
                bundledGoods.add(b);
            }
        }
        List<JsonObject> cart = call.account().list("cart");
        // the added goods are ticked, so, as in the cart, other warehouses' goods are not
        CartHandler.keepOneWarehouse(call, g.get("warehouse").getAsString());
        JsonObject row = addRow(cart, g, sku.get("code").getAsString(), qty, null);
        if (row.get("qty").getAsInt() > MAX_BUY_QTY) {
            row.addProperty("qty", MAX_BUY_QTY);
        }
        for (JsonObject b : bundledGoods) {
            addRow(cart, b, b.getAsJsonArray("skus").get(0).getAsJsonObject().get("code").getAsString(), 1, g.get("id"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("qty", cart.size());
        answer.addProperty("cartId", g.get("id").getAsString() + "-" + sku.get("code").getAsString());
        return Call.success(answer);
    }

    private static JsonObject addRow(List<JsonObject> cart, JsonObject g, String sku, int qty, JsonElement parentId) {
        for (JsonObject r : cart) {
            if (r.get("goodsId").equals(g.get("id")) && r.get("sku").getAsString().equals(sku)
                    && (parentId == null ? !r.has("parentId") : parentId.equals(r.get("parentId")))) {
                r.addProperty("qty", r.get("qty").getAsInt() + qty);
                r.addProperty("checked", true);
                return r;
            }
        }
        JsonObject r = new JsonObject();
        r.add("goodsId", g.get("id"));
        r.addProperty("sku", sku);
        r.addProperty("qty", qty);
        r.addProperty("checked", true);
        r.add("warehouse", g.get("warehouse"));
        if (parentId != null) {
            r.add("parentId", parentId);
        }
        cart.add(r);
        return r;
    }
}
