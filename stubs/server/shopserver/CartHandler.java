/*
 * Part of the stand-in shop server (see ShopServer): the cart, placing orders and the checkout web
 * pages. The account's cart is its "cart" list ({id, goodsId, sku, qty, checked, warehouse,
 * parentId?}; a row without an id gets one); checked goods may come from one warehouse only.
 * Orders go into the account's "orders" list ({id, status, items, address, amounts, createTime,
 * ...}; status 1 = unpaid). PayPal and the pay page never complete: they end cancelled / unpaid.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CartHandler {

    /** Freight options: id, name, US$ price, days; standard shipping is free from US$50 of goods. */
    private static final Object[][] FREIGHTS = {
            {1, "Standard Shipping", 4.99, "10-20 business days"},
            {2, "Expedited Shipping", 12.99, "5-8 business days"},
            {3, "Express Shipping", 24.99, "3-5 business days"},
    };
    private static final double FREE_SHIPPING_FROM = 50;
    /** Pay methods: id, name, the currencies they take (empty: all). */
    private static final Object[][] PAY_METHODS = {
            {1, "PayPal", ""}, {9, "Credit / debit card", ""}, {20, "Google Pay", ""},
            {14, "Boleto", "BRL"}, {16, "Brazil credit card", "BRL"}, {15, "OXXO", "MXN"}, {17, "Mexico card", "MXN"},
            {25, "iDEAL", "EUR"}, {23, "Giropay", "EUR"}, {24, "Sofort", "EUR"}, {22, "Dotpay", "PLN"},
    };

    void register(Router router) {
        router.get("/api/cart/list", this::list);
        router.post("/api/cart/check", this::check);
        router.post("/api/cart/warehouse/check", this::checkWarehouse);
        router.post("/api/cart/qty", this::qty);
        router.post("/api/cart/delete", this::delete);
        router.post("/api/cart/wish", this::moveToWishList);
        router.post("/api/cart/paypal", this::paypal);
        router.post("/api/order/preview", this::preview);
        router.post("/api/order/place", this::place);
        router.post("/api/order/quickpay", this::quickPay);
        router.get("/paypal/express", this::paypalPage);
        router.get("/pay/{id}", this::payPage);
        router.get("/payment/failed", this::failedPage);
    }

    // ---- the cart's rows

    private static List<JsonObject> cart(Call call) {
        List<JsonObject> rows = call.account().list("cart");
        for (JsonObject row : rows) {
            if (!row.has("id")) {
                row.addProperty("id", String.valueOf(call.store().nextId()));
            }
        }
        return rows;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean checked(JsonObject row) {
        return row.has("checked") && row.get("checked").getAsBoolean();
    }

    private static JsonObject sku(JsonObject goods, String code) {
        if (goods.has("skus")) {
            for (JsonElement sku : goods.getAsJsonArray("skus")) {
                if (str(sku.getAsJsonObject(), "code").equals(code)) {
                    return sku.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * US$ unit price of a row: an accessory's is its bundle price with its main goods (goodsExtras),
     * else its sku's, else its goods'; 0 when the goods is gone.
     */
    private static double usdPrice(Call call, JsonObject row) {
        JsonObject goods = Goods.find(call.store(), row.get("goodsId").getAsLong());
        if (goods == null) {
            return 0;
        }
        JsonObject parent = parent(call, row);
        if (parent != null) {
            for (JsonElement entry : GoodsDetailHandler.extras(call, parent.get("goodsId").getAsLong()).getAsJsonArray("bundle")) {
                if (entry.getAsJsonObject().get("productId").getAsLong() == goods.get("id").getAsLong()) {
                    return entry.getAsJsonObject().get("bundlePrice").getAsDouble();
                }
            }
        }
        return Goods.usd(call.store(), goods, sku(goods, str(row, "sku")));
    }

    private static int stock(Call call, JsonObject row) {
        JsonObject goods = Goods.find(call.store(), row.get("goodsId").getAsLong());
        if (goods == null) {
            return 0;
        }
        JsonObject sku = sku(goods, str(row, "sku"));
        return (sku != null ? sku : goods).get("stockQty").getAsInt();
    }

    private static boolean invalid(Call call, JsonObject row) {
        return stock(call, row) <= 0;
    }

    private static JsonObject row(Call call, String id) {
        for (JsonObject row : cart(call)) {
            if (str(row, "id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The parent row of an accessory (its parentId names the parent's id, goods id or sku). */
    private static JsonObject parent(Call call, JsonObject row) {
        String parentId = str(row, "parentId");
        if (parentId.isEmpty()) {
            return null;
        }
        for (JsonObject other : cart(call)) {
            if (other != row && str(other, "parentId").isEmpty() && (parentId.equals(str(other, "id"))
                    || parentId.equals(str(other, "goodsId")) || parentId.equals(str(other, "sku")))) {
                return other;
            }
        }
        return null;
    }

    private static List<JsonObject> children(Call call, JsonObject parent) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject row : cart(call)) {
            if (parent(call, row) == parent) {
                children.add(row);
            }
        }
        return children;
    }

    /** The checked valid rows: the goods of an order. */
    private static List<JsonObject> orderRows(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : cart(call)) {
            if (checked(row) && !invalid(call, row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Total of the rows in the request's currency. */
    private static double total(Call call, List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject row : rows) {
            sum += Goods.price(call, usdPrice(call, row)) * row.get("qty").getAsInt();
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static double usdTotal(Call call, List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject row : rows) {
            sum += usdPrice(call, row) * row.get("qty").getAsInt();
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** The cart's totals (CartChangeEntity / CartSelectRes): checked total, count of all rows. */
    private static Map<String, Object> totals(Call call) {
        Map<String, Object> totals = new LinkedHashMap<>();
        double amount = total(call, orderRows(call));
        totals.put("amount", amount);
        totals.put("totalAmount", Goods.display(call, amount));
        totals.put("totalQty", cart(call).size());
        return totals;
    }

    /** One row as the app's CartEntity; accessories go into their parent's "child". */
    private static JsonObject entity(Call call, JsonObject row) {
        JsonObject e = new JsonObject();
        JsonObject goods = Goods.find(call.store(), row.get("goodsId").getAsLong());
        int stock = stock(call, row);
        e.addProperty("id", str(row, "id"));
        e.addProperty("productId", row.get("goodsId").getAsInt());
        e.addProperty("name", goods == null ? "" : goods.get("name").getAsString());
        e.addProperty("imgUrl", goods == null ? "" : Goods.url(call, goods.get("imgUrl").getAsString()));
        e.addProperty("priceDisplay", Goods.display(call, Goods.price(call, usdPrice(call, row))));
        e.addProperty("qty", row.get("qty").getAsInt());
        e.addProperty("maxBuyQty", stock);
        e.addProperty("goodsState", 0);
        e.addProperty("wareHouseCode", str(row, "warehouse"));
        e.addProperty("label", goods == null ? 0 : goods.get("label").getAsInt());
        e.addProperty("labelOff", goods == null ? 0 : Goods.percentOff(call.store(), goods));
        e.addProperty("isInvalid", stock <= 0);
        e.addProperty("state", stock <= 0 ? 3 : 0);
        e.addProperty("isBundle", !str(row, "parentId").isEmpty());
        e.addProperty("isSelected", checked(row));
        return e;
    }

    private Object list(Call call) {
        Map<String, JsonObject> warehouses = new LinkedHashMap<>();
        for (JsonObject row : cart(call)) {
            if (parent(call, row) != null) {
                continue;
            }
            JsonObject warehouse = warehouses.computeIfAbsent(str(row, "warehouse"), code -> {
                JsonObject w = new JsonObject();
                w.addProperty("code", code);
                w.add("items", new JsonArray());
                return w;
            });
            JsonObject item = entity(call, row);
            JsonArray child = new JsonArray();
            for (JsonObject accessory : children(call, row)) {
                child.add(entity(call, accessory));
            }
            item.add("child", child);
            warehouse.getAsJsonArray("items").add(item);
        }
        Map<String, Object> answer = totals(call);
        for (JsonObject warehouse : warehouses.values()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : orderRows(call)) {
                if (str(row, "warehouse").equals(str(warehouse, "code"))) {
                    rows.add(row);
                }
            }
            warehouse.addProperty("totalAmount", Goods.display(call, total(call, rows)));
            warehouse.addProperty("itemsCount", warehouse.getAsJsonArray("items").size());
        }
        answer.put("warehouses", new ArrayList<>(warehouses.values()));
        return Call.success(answer);
    }

    /** Checking goods unchecks every other warehouse's. */
    static void keepOneWarehouse(Call call, String warehouse) {
        for (JsonObject row : cart(call)) {
            if (!str(row, "warehouse").equals(warehouse)) {
                row.addProperty("checked", false);
            }
        }
    }

    /** Parameters id, checked. An accessory checks its main goods; an unchecked main goods unchecks its accessories. */
    private Object check(Call call) {
        JsonObject row = row(call, call.param("id", ""));
        if (row == null) {
            return Call.failure("The goods is no longer in your cart");
        }
        boolean on = Boolean.parseBoolean(call.param("checked", "true"));
        if (on && invalid(call, row)) {
            return Call.failure("This goods is sold out");
        }
        row.addProperty("checked", on);
        if (on) {
            keepOneWarehouse(call, str(row, "warehouse"));
            JsonObject parent = parent(call, row);
            if (parent != null) {
                parent.addProperty("checked", true);
            }
        } else {
            for (JsonObject accessory : children(call, row)) {
                accessory.addProperty("checked", false);
            }
        }
        return Call.success(totals(call));
    }

    /** Parameters warehouse, checked: all the warehouse's valid goods. */
    private Object checkWarehouse(Call call) {
        String warehouse = call.param("warehouse", "");
        boolean on = Boolean.parseBoolean(call.param("checked", "true"));
        if (on) {
            keepOneWarehouse(call, warehouse);
        }
        for (JsonObject row : cart(call)) {
            if (str(row, "warehouse").equals(warehouse) && !(on && invalid(call, row))) {
                row.addProperty("checked", on);
            }
        }
        return Call.success(totals(call));
    }

    /** Parameters id, qty: 1 up to the stock; an accessory at most its main goods' quantity. */
    private Object qty(Call call) {
        JsonObject row = row(call, call.param("id", ""));
        if (row == null) {
            return Call.failure("The goods is no longer in your cart");
        }
        int qty = call.intParam("qty", 0);
        int stock = stock(call, row);
        if (qty < 1) {
            return Call.failure("The quantity must be at least 1");
        }
        if (qty > stock) {
            return Call.failure(String.format(Locale.US, "Only %d left", stock));
        }
        JsonObject parent = parent(call, row);
        if (parent != null && qty > parent.get("qty").getAsInt()) {
            return Call.failure("An accessory can't outnumber its main goods");
        }
        row.addProperty("qty", qty);
        JsonArray bundles = new JsonArray();
        for (JsonObject accessory : children(call, row)) {
            accessory.addProperty("qty", Math.min(accessory.get("qty").getAsInt(), qty));
            JsonObject bundle = new JsonObject();
            bundle.addProperty("id", str(accessory, "id"));
            bundle.addProperty("qty", accessory.get("qty").getAsInt());
            bundle.addProperty("maxQty", stock(call, accessory));
            bundles.add(bundle);
        }
        Map<String, Object> answer = totals(call);
        answer.put("qty", qty);
        answer.put("bundleProducts", bundles);
        return Call.success(answer);
    }

    /** Parameter ids (comma separated); a main goods takes its accessories with it. */
    private Object delete(Call call) {
        List<String> ids = Arrays.asList(call.param("ids", "").split(","));
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject row : cart(call)) {
            if (ids.contains(str(row, "id"))) {
                gone.add(row);
                gone.addAll(children(call, row));
            }
        }
        if (gone.isEmpty()) {
            return Call.failure("Nothing to delete");
        }
        cart(call).removeAll(gone);
        return Call.success(totals(call));
    }

    /** Parameter productIds (comma separated): those goods leave the cart for the wish list. */
    private Object moveToWishList(Call call) {
        List<String> ids = Arrays.asList(call.param("productIds", "").split(","));
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject row : cart(call)) {
            if (ids.contains(str(row, "goodsId"))) {
                gone.add(row);
                gone.addAll(children(call, row));
                long id = row.get("goodsId").getAsLong();
                if (!Goods.inWishList(call, id)) {
                    JsonObject wish = new JsonObject();
                    wish.addProperty("productId", id);
                    wish.addProperty("addTime", System.currentTimeMillis());
                    call.account().list("wishes").add(wish);
                }
            }
        }
        if (gone.isEmpty()) {
            return Call.failure("Nothing to move");
        }
        cart(call).removeAll(gone);
        return Call.success(totals(call));
    }

    // ---- PayPal express

    private Object paypal(Call call) {
        if (orderRows(call).isEmpty()) {
            return Call.failure("Please select the goods to check out");
        }
        return Call.success(Goods.url(call, "/paypal/express?amount=" + total(call, orderRows(call))));
    }

    /** PayPal can't be reached here: the page offers only the way back (cancelled). */
    private Object paypalPage(Call call) {
        return page("PayPal", "<p>PayPal is not available. Nothing was paid.</p>"
                + "<p><a id=\"cancel\" href=\"shopapp://app/express-checkout-cancel\">Back to the shop</a></p>");
    }

    // ---- orders

    private static JsonObject address(Call call, int id) {
        JsonObject chosen = null;
        for (JsonObject address : call.account().list("addresses")) {
            if (id != 0 ? address.get("id").getAsInt() == id
                    : chosen == null || address.has("isDefault") && address.get("isDefault").getAsBoolean()) {
                chosen = address;
            }
        }
        return chosen;
    }

    private static JsonObject coupon(Call call, String code) {
        for (JsonElement coupon : call.store().table("coupons")) {
            if (str(coupon.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return coupon.getAsJsonObject();
            }
        }
        return null;
    }

    private static double number(JsonObject o, String key) {
        String value = str(o, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /**
     * The order as the request's choices price it (US$ amounts, then shown in the request's
     * currency): goods, freight, insurance (2 %, at least 0.99), local return service (1.99, EU
     * warehouses), coupon.
     */
    private static Map<String, Object> price(Call call, JsonObject address) {
        List<JsonObject> rows = orderRows(call);
        double goods = usdTotal(call, rows);
        String warehouse = rows.isEmpty() ? "" : str(rows.get(0), "warehouse");
        int freightId = call.intParam("freightId", 1);
        if (freightId < 1 || freightId > FREIGHTS.length) {
            freightId = 1;
        }
        Map<String, Object> order = new LinkedHashMap<>();
        JsonArray freights = new JsonArray();
        double freight = 0;
        for (Object[] f : FREIGHTS) {
            double usd = (int) f[0] == 1 && goods >= FREE_SHIPPING_FROM ? 0 : (double) f[2];
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) f[0]);
            o.addProperty("name", (String) f[1]);
            o.addProperty("shippingMethodName", (String) f[1]);
            o.addProperty("priceDisplay", usd == 0 ? "" : Goods.display(call, Goods.price(call, usd)));
            o.addProperty("deliverDays", (String) f[3]);
            o.addProperty("currency", Goods.currency(call).get("code").getAsString());
            o.addProperty("selected", (int) f[0] == freightId);
            freights.add(o);
            if ((int) f[0] == freightId) {
                freight = usd;
            }
        }
        order.put("freights", freights);
        order.put("freightId", freightId);
        double insurance = Math.max(0.99, Math.round(goods * 2) / 100.0);
        boolean hasInsurance = Boolean.parseBoolean(call.param("hasInsurance", "false"));
        boolean localOffered = warehouse.equals("ES") || warehouse.equals("DE");
        double local = 1.99;
        boolean hasLocal = localOffered && Boolean.parseBoolean(call.param("hasLocalReturnService", "false"));
        JsonObject service = new JsonObject();
        JsonObject insuranceInfo = new JsonObject();
        insuranceInfo.addProperty("amount", Goods.display(call, Goods.price(call, insurance)));
        insuranceInfo.addProperty("selected", hasInsurance);
        service.add("insurance", insuranceInfo);
        if (localOffered) {
            JsonObject localInfo = new JsonObject();
            localInfo.addProperty("amount", Goods.display(call, Goods.price(call, local)));
            localInfo.addProperty("selected", hasLocal);
            service.add("localService", localInfo);
        }
        if (address != null && "BR".equals(str(address, "countryCode"))) {
            JsonObject declare = new JsonObject();
            declare.addProperty("amount", Goods.display(call, Goods.price(call, goods * 0.7)));
            declare.addProperty("maxAmount", goods);
            service.add("declare", declare);
        }
        order.put("serviceInfo", service);
        double coupon = 0;
        String code = call.param("couponCode", "");
        if (!code.isEmpty()) {
            JsonObject c = coupon(call, code);
            if (c == null) {
                order.put("couponMessage", "The coupon code is not valid");
            } else if (goods < number(c, "orderAmountMin")) {
                order.put("couponMessage", "This coupon needs an order of at least "
                        + Goods.display(call, Goods.price(call, number(c, "orderAmountMin"))));
            } else {
                int type = c.get("type").getAsInt();
                coupon = type == 0 ? number(c, "amount") : type == 1 ? Math.round(goods * number(c, "discount")) / 100.0 : freight;
                coupon = Math.min(coupon, goods + freight);
                order.put("couponCode", str(c, "code"));
            }
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject received : call.account().list("coupons")) {
            JsonObject c = coupon(call, str(received, "code"));
            if (c != null && goods >= number(c, "orderAmountMin")) {
                coupons.add(CouponHandler.view(call, c));
            }
        }
        order.put("coupons", coupons);
        double usdTotal = goods + freight + (hasInsurance ? insurance : 0) + (hasLocal ? local : 0) - coupon;
        double total = Goods.price(call, usdTotal);
        order.put("totalAmountDisplay", Goods.display(call, Goods.price(call, goods)));
        order.put("freightAmountDisplay", Goods.display(call, Goods.price(call, freight)));
        if (hasInsurance) {
            order.put("insuranceAmountDisplay", Goods.display(call, Goods.price(call, insurance)));
        }
        if (hasLocal) {
            order.put("localServiceAmountDisplay", Goods.display(call, Goods.price(call, local)));
        }
        if (coupon > 0) {
            order.put("couponAmountDisplay", Goods.display(call, Goods.price(call, coupon)));
        }
        order.put("orderAmount", total);
        order.put("orderAmountDisplay", Goods.display(call, total));
        order.put("usdAmount", Math.round(usdTotal * 100) / 100.0);
        JsonObject amounts = new JsonObject(); // the order's US$ amounts, as OrderHandler reads them
        amounts.addProperty("subtotal", goods);
        amounts.addProperty("shipping", freight);
        amounts.addProperty("insurance", hasInsurance ? insurance : 0);
        amounts.addProperty("discount", coupon);
        amounts.addProperty("total", Math.round(usdTotal * 100) / 100.0);
        order.put("amounts", amounts);
        order.put("currencyCode", Goods.currency(call).get("code").getAsString());
        String currency = Goods.currency(call).get("code").getAsString();
        int method = call.intParam("paymentMethod", 1);
        JsonArray methods = new JsonArray();
        for (Object[] m : PAY_METHODS) {
            if (((String) m[2]).isEmpty() || m[2].equals(currency)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (int) m[0]);
                o.addProperty("name", (String) m[1]);
                o.addProperty("selected", (int) m[0] == method);
                if ((int) m[0] == 1) {
                    o.addProperty("payAmountDisplay", Goods.display(call, total));
                }
                methods.add(o);
            }
        }
        order.put("paymentMethods", methods);
        JsonArray items = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject g = Goods.find(call.store(), row.get("goodsId").getAsLong());
            JsonObject item = new JsonObject();
            item.addProperty("productId", row.get("goodsId").getAsInt());
            item.addProperty("sku", str(row, "sku"));
            item.addProperty("name", g.get("name").getAsString());
            item.addProperty("imgUrl", Goods.url(call, g.get("imgUrl").getAsString()));
            item.addProperty("price", usdPrice(call, row));
            item.addProperty("priceDisplay", Goods.display(call, Goods.price(call, usdPrice(call, row))));
            item.addProperty("qty", row.get("qty").getAsInt());
            item.addProperty("productType", str(row, "parentId").isEmpty() ? 0 : 2);
            items.add(item);
        }
        order.put("items", items);
        if (address != null) {
            order.put("shippingAddress", address);
        }
        return order;
    }

    /** Parameters as PlaceOrderData.getParams(): the order re-priced (PlaceOrderRes). */
    private Object preview(Call call) {
        if (orderRows(call).isEmpty()) {
            return Call.failure("Please select the goods to check out");
        }
        return Call.success(price(call, address(call, call.intParam("shippingAddressId", 0))));
    }

    /** Keeps the priced order as unpaid and takes its goods out of the cart; its id. */
    private static int keepOrder(Call call, Map<String, Object> priced, JsonObject address) {
        int id = call.store().nextId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("status", 1);
        order.add("items", (JsonArray) priced.get("items"));
        order.add("address", address);
        order.add("amounts", (JsonObject) priced.get("amounts"));
        order.addProperty("freightId", (int) priced.get("freightId"));
        order.addProperty("couponCode", (String) priced.getOrDefault("couponCode", ""));
        order.addProperty("paymentMethod", call.intParam("paymentMethod", 1));
        order.addProperty("createTime", System.currentTimeMillis());
        call.account().list("orders").add(order);
        cart(call).removeAll(orderRows(call));
        return id;
    }

    private Object place(Call call) {
        if (orderRows(call).isEmpty()) {
            return Call.failure("Please select the goods to check out");
        }
        JsonObject address = address(call, call.intParam("shippingAddressId", 0));
        if (address == null) {
            return Call.failure("Please add a shipping address");
        }
        return Call.success(keepOrder(call, price(call, address), address));
    }

    /** JSON body as CheckoutParams (the address comes with it): the PayPal page of the new order. */
    private Object quickPay(Call call) {
        if (orderRows(call).isEmpty()) {
            return Call.failure("Please select the goods to check out");
        }
        JsonElement address = call.jsonObject().get("shippingAddress");
        if (address == null || !address.isJsonObject()) {
            return Call.failure("Please add a shipping address");
        }
        Map<String, Object> priced = price(call, address.getAsJsonObject());
        int id = keepOrder(call, priced, address.getAsJsonObject());
        return Call.success(Goods.url(call, "/paypal/express?orderId=" + id + "&amount=" + priced.get("orderAmount")));
    }

    // ---- the pay page

    private static JsonObject order(Call call, String id) {
        for (JsonObject order : call.account().list("orders")) {
            if (str(order, "id").equals(id)) {
                return order;
            }
        }
        return null;
    }

    /** A plain HTML page of the shop: the title, as its heading too, and the body. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The order's pay page: no payment service completes here, so it leads to the failed result. */
    private Object payPage(Call call) {
        JsonObject order = order(call, call.path.get("id"));
        if (order == null) {
            return page("Payment", "<p>No such order.</p><p><a href=\"shopapp://app/orders?status=0\">My orders</a></p>");
        }
        double usd = PaymentHandler.usd(call, order);
        String failed = "/payment/failed?orderId=" + str(order, "id") + "&paymentMethod=" + str(order, "paymentMethod")
                + "&paymentMethodName=" + method(order.get("paymentMethod").getAsInt()).replace(' ', '+')
                + "&usdAmount=" + usd;
        return page("Payment", "<p>Order " + str(order, "id") + ": " + Goods.display(call, Goods.price(call, usd)) + "</p>"
                + "<p>" + method(order.get("paymentMethod").getAsInt()) + " is not available. The order stays unpaid.</p>"
                + "<p><a id=\"result\" href=\"" + failed + "\">Continue</a></p>");
    }

    private Object failedPage(Call call) {
        return page("Payment failed", "<p>The order " + call.param("orderId", "") + " is unpaid.</p>"
                + "<p><a href=\"shopapp://app/order?id=" + call.param("orderId", "") + "\">View the order</a></p>"
                + "<p><a href=\"shopapp://app/orders?status=0\">My orders</a></p>");
    }

    static String method(int id) {
        for (Object[] m : PAY_METHODS) {
            if ((int) m[0] == id) {
                return (String) m[1];
            }
        }
        return "PayPal";
    }
}
