/*
 * Part of the stand-in shop server (see ShopServer): addresses, orders, cancelling and reviews.
 * The account's lists: "addresses" (the address form's fields, id, isDefault), "orders" (placed by
 * CartHandler: {id, status, items[{productId, qty, price?}], address, amounts{subtotal, shipping,
 * insurance, discount, total}?, paymentMethod?, createTime (ms)}, prices and amounts in US$;
 * status 1 unpaid, 2 pending, 3 processing, 4 shipped, 5 cancelled, as the order list's tabs),
 * "reviews". Tables: regions.json (regions of a country with their cities and postcodes),
 * cancelReasons.json.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OrderHandler {

    /** An unpaid order is held this long after it is placed, then cancelled. */
    static final long PAY_WINDOW_MS = 24 * 3600_000L;
    static final int MAX_ADDRESSES = 6;
    private static final String[] STATES = {"", "Unpaid", "Pending", "Processing", "Shipped", "Cancelled"};
    private static final String[] ADDRESS_FIELDS = {"firstName", "lastName", "streetAddr1", "streetAddr2",
            "province", "countryCode", "countryName", "city", "areaCode", "telPhone", "zip", "idNumber", "email"};

    void register(Router router) {
        router.get("/api/address/list", this::addresses);
        router.get("/api/address/detail/{id}", this::address);
        router.post("/api/address/save", this::saveAddress);
        router.post("/api/address/delete/{id}", this::deleteAddress);
        router.get("/api/address/regions", this::regions);
        router.get("/api/address/cities", this::cities);
        router.get("/api/address/postcodes", this::postcodes);
        router.get("/api/order/list", this::orders);
        router.get("/api/order/detail/{id}", this::order);
        router.get("/api/order/cancel/reasons", call -> Call.success(call.store().table("cancelReasons")));
        router.post("/api/order/cancel", this::cancel);
        router.post("/api/review/upload", this::upload);
        router.post("/api/review/write", this::writeReviews);
        router.get("/api/review/order", this::orderReviews);
    }

    // ---- addresses

    /** The default address first, then the others as saved. */
    private Object addresses(Call call) {
        List<JsonObject> list = new ArrayList<>(call.account().list("addresses"));
        list.sort((a, b) -> Boolean.compare(b.get("isDefault").getAsBoolean(), a.get("isDefault").getAsBoolean()));
        return Call.success(list);
    }

    private static JsonObject findById(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private Object address(Call call) {
        JsonObject address = findById(call.account().list("addresses"), Integer.parseInt(call.path.get("id")));
        return address == null ? Call.failure("The address does not exist") : Call.success(address);
    }

    /** addressId 0 adds (at most MAX_ADDRESSES), another id edits that address. */
    private Object saveAddress(Call call) {
        List<JsonObject> addresses = call.account().list("addresses");
        for (String field : new String[]{"firstName", "lastName", "streetAddr1", "city", "telPhone", "zip"}) {
            if (call.param(field, "").trim().isEmpty()) {
                return Call.failure("Please fill in " + field);
            }
        }
        if (call.intParam("countryId", 0) <= 0) {
            return Call.failure("Please select a country");
        }
        int id = call.intParam("addressId", 0);
        JsonObject address;
        if (id == 0) {
            if (addresses.size() >= MAX_ADDRESSES) {
                return Call.failure("You can save at most " + MAX_ADDRESSES + " addresses");
            }
            address = new JsonObject();
            address.addProperty("id", call.store().nextId());
            addresses.add(address);
        } else {
            address = findById(addresses, id);
            if (address == null) {
                return Call.failure("The address does not exist");
            }
        }
        for (String field : ADDRESS_FIELDS) {
            address.addProperty(field, call.param(field, ""));
        }
        address.addProperty("countryId", call.intParam("countryId", 0));
        boolean makeDefault = "true".equals(call.param("isDefault", "false")) || addresses.size() == 1;
        if (makeDefault) {
            for (JsonObject other : addresses) {
                other.addProperty("isDefault", false);
            }
        }
        address.addProperty("isDefault", makeDefault || address.has("isDefault") && address.get("isDefault").getAsBoolean());
        return Call.success(address.get("id").getAsInt());
    }

    /** Deleting the default address makes the first one left the default. */
    private Object deleteAddress(Call call) {
        List<JsonObject> addresses = call.account().list("addresses");
        JsonObject address = findById(addresses, Integer.parseInt(call.path.get("id")));
        if (address == null) {
            return Call.failure("The address does not exist");
        }
        addresses.remove(address);
        if (address.get("isDefault").getAsBoolean() && !addresses.isEmpty()) {
            addresses.get(0).addProperty("isDefault", true);
        }
        return Call.success(null);
    }

    private static List<JsonObject> regionsOf(Call call) {
        List<JsonObject> regions = new ArrayList<>();
        String country = call.param("countryCode", "");
        String regionId = call.param("regionId", "");
        for (JsonElement e : call.store().table("regions")) {
            JsonObject region = e.getAsJsonObject();
            if (region.get("countryCode").getAsString().equalsIgnoreCase(country)
                    && (regionId.isEmpty() || region.get("id").getAsString().equals(regionId))) {
                regions.add(region);
            }
        }
        return regions;
    }

    private Object regions(Call call) {
        JsonArray answer = new JsonArray();
        for (JsonObject region : regionsOf(call)) {
            JsonObject r = new JsonObject();
            r.add("id", region.get("id"));
            r.add("name", region.get("name"));
            answer.add(r);
        }
        return Call.success(answer);
    }

    private static boolean startsWith(String text, String prefix) {
        return text.toLowerCase(Locale.US).startsWith(prefix.trim().toLowerCase(Locale.US));
    }

    /** Cities of the country (or of the region given) whose names start with the keyword. */
    private Object cities(Call call) {
        List<String> answer = new ArrayList<>();
        String keyword = call.param("keyword", "");
        for (JsonObject region : regionsOf(call)) {
            for (JsonElement c : region.getAsJsonArray("cities")) {
                String name = c.getAsJsonObject().get("name").getAsString();
                if (startsWith(name, keyword) && !answer.contains(name)) {
                    answer.add(name);
                }
            }
        }
        return Call.success(answer);
    }

    /** Postcodes of the city given (any city when none) that start with the keyword. */
    private Object postcodes(Call call) {
        List<String> answer = new ArrayList<>();
        String city = call.param("city", "").trim();
        String keyword = call.param("keyword", "");
        for (JsonObject region : regionsOf(call)) {
            for (JsonElement c : region.getAsJsonArray("cities")) {
                JsonObject o = c.getAsJsonObject();
                if (!city.isEmpty() && !o.get("name").getAsString().equalsIgnoreCase(city)) {
                    continue;
                }
                for (JsonElement p : o.getAsJsonArray("postcodes")) {
                    if (startsWith(p.getAsString(), keyword) && !answer.contains(p.getAsString())) {
                        answer.add(p.getAsString());
                    }
                }
            }
        }
        return Call.success(answer);
    }

    // ---- orders

    private static long createTime(JsonObject order) {
        JsonElement t = order.get("createTime");
        return t != null && t.isJsonPrimitive() && t.getAsJsonPrimitive().isNumber() ? t.getAsLong() : System.currentTimeMillis();
    }

    static int status(JsonObject order) {
        // an unpaid order past its pay window is cancelled
        if (order.get("status").getAsInt() == 1 && System.currentTimeMillis() - createTime(order) >= PAY_WINDOW_MS) {
            order.addProperty("status", 5);
        }
        return order.get("status").getAsInt();
    }

    private static int paymentMethod(JsonObject order) {
        return order.has("paymentMethod") ? order.get("paymentMethod").getAsInt() : 0;
    }

    /** 1 pay (unpaid), 2 write a review, 3 show the review (shipped), 4 local bill (boleto / oxxo pending), 0 none. */
    private static int operationState(JsonObject order) {
        int status = status(order);
        if (status == 1) {
            return 1;
        }
        if (status == 2 && (paymentMethod(order) == 14 || paymentMethod(order) == 15)) {
            return 4;
        }
        if (status == 4) {
            return order.has("reviewed") && order.get("reviewed").getAsBoolean() ? 3 : 2;
        }
        return 0;
    }

    private static double unitPrice(Call call, JsonObject item) {
        if (item.has("price")) {
            return item.get("price").getAsDouble();
        }
        JsonObject g = Goods.find(call.store(), item.get("productId").getAsLong());
        return g == null ? 0 : g.get("price").getAsDouble();
    }

    private static double amount(Call call, JsonObject order, String name) {
        JsonObject amounts = order.has("amounts") ? order.getAsJsonObject("amounts") : new JsonObject();
        if (amounts.has(name)) {
            return amounts.get(name).getAsDouble();
        }
        if (name.equals("subtotal") || name.equals("total")) {
            double sum = 0;
            for (JsonElement e : order.getAsJsonArray("items")) {
                sum += unitPrice(call, e.getAsJsonObject()) * e.getAsJsonObject().get("qty").getAsInt();
            }
            return sum;
        }
        return 0;
    }

    private static JsonArray goodsItems(Call call, JsonObject order) {
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            long productId = item.get("productId").getAsLong();
            JsonObject g = Goods.find(call.store(), productId);
            int qty = item.get("qty").getAsInt();
            double price = Goods.price(call, unitPrice(call, item));
            JsonObject out = new JsonObject();
            out.addProperty("productId", productId);
            out.addProperty("name", g == null ? "" : g.get("name").getAsString());
            out.addProperty("coverImage", g == null ? "" : Goods.url(call, g.get("imgUrl").getAsString()));
            out.addProperty("qty", qty);
            out.addProperty("productType", item.has("productType") ? item.get("productType").getAsInt() : 0);
            out.addProperty("unitPriceDisplay", Goods.display(call, price));
            out.addProperty("totalPriceDisplay", Goods.display(call, price * qty));
            items.add(out);
        }
        return items;
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** The fields the list and the details share. */
    private static JsonObject summary(Call call, JsonObject order) {
        int status = status(order);
        JsonObject out = new JsonObject();
        out.addProperty("countdown", status == 1 ? Math.max(0, createTime(order) + PAY_WINDOW_MS - System.currentTimeMillis()) : 0);
        out.addProperty("currencyCode", Goods.currency(call).get("code").getAsString());
        out.addProperty("date", date(createTime(order)));
        out.addProperty("operationState", operationState(order));
        out.addProperty("paymentMethod", paymentMethod(order));
        out.addProperty("paymentMethodDisplay", order.has("paymentMethod") ? CartHandler.method(paymentMethod(order)) : "");
        out.addProperty("stateDisplay", STATES[status]);
        out.addProperty("localPaymentBillUrl", operationState(order) == 4
                ? Goods.url(call, String.format(Locale.US, "/pay/%d", order.get("id").getAsInt())) : "");
        double total = Goods.price(call, amount(call, order, "total"));
        out.addProperty("total", total);
        out.addProperty("totalDisplay", Goods.display(call, total));
        out.add("items", goodsItems(call, order));
        return out;
    }

    /**
     * Parameters: state (the tab: 0 all, else that status), order (1 newest first, else oldest
     * first), lastVal (the id of the last order of the page before; 0 for the first page), size.
     */
    private Object orders(Call call) {
        int state = call.intParam("state", 0);
        boolean newestFirst = call.intParam("order", 1) == 1;
        int lastVal = call.intParam("lastVal", 0);
        int size = Math.max(1, call.intParam("size", 10));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject order : call.account().list("orders")) {
            int id = order.get("id").getAsInt();
            if ((state == 0 || status(order) == state)
                    && (lastVal == 0 || (newestFirst ? id < lastVal : id > lastVal))) {
                matching.add(order);
            }
        }
        matching.sort((a, b) -> newestFirst ? b.get("id").getAsInt() - a.get("id").getAsInt()
                : a.get("id").getAsInt() - b.get("id").getAsInt());
        JsonArray page = new JsonArray();
        for (JsonObject order : matching.subList(0, Math.min(size, matching.size()))) {
            JsonObject out = summary(call, order);
            out.addProperty("id", order.get("id").getAsInt());
            out.addProperty("isAwaitingPayment", status(order) == 1);
            out.addProperty("isCanCancel", status(order) == 1 || status(order) == 2);
            page.add(out);
        }
        return Call.success(page);
    }

    private Object order(Call call) {
        JsonObject order = findById(call.account().list("orders"), Integer.parseInt(call.path.get("id")));
        if (order == null) {
            return Call.failure("The order does not exist");
        }
        JsonObject out = summary(call, order);
        out.addProperty("orderId", order.get("id").getAsInt());
        double shipping = Goods.price(call, amount(call, order, "shipping"));
        double insurance = Goods.price(call, amount(call, order, "insurance"));
        double discount = Goods.price(call, amount(call, order, "discount"));
        double total = out.get("total").getAsDouble();
        out.addProperty("shippingCostDisplay", Goods.display(call, shipping));
        out.addProperty("insuranceDisplay", Goods.display(call, insurance));
        out.addProperty("couponDiscountDisplay", Goods.display(call, discount));
        out.addProperty("grandTotalDisplay", Goods.display(call, total));
        out.addProperty("payAmount", status(order) == 1 ? total : 0);
        out.addProperty("payAmountDisplay", Goods.display(call, status(order) == 1 ? total : 0));
        if (order.has("address")) {
            out.add("shippingAddress", order.get("address"));
        }
        return Call.success(out);
    }

    /** orderId, reasonCode (one of cancelReasons), message: an unpaid or pending order is cancelled. */
    private Object cancel(Call call) {
        JsonObject order = findById(call.account().list("orders"), call.intParam("orderId", 0));
        if (order == null) {
            return Call.failure("The order does not exist");
        }
        int status = status(order);
        if (status != 1 && status != 2) {
            return Call.failure("This order can no longer be cancelled");
        }
        String code = call.param("reasonCode", "");
        boolean known = false;
        for (JsonElement reason : call.store().table("cancelReasons")) {
            known |= reason.getAsJsonObject().get("code").getAsString().equals(code);
        }
        if (!known) {
            return Call.failure("Please select a reason");
        }
        order.addProperty("status", 5);
        order.addProperty("cancelReason", code);
        order.addProperty("cancelMessage", call.param("message", ""));
        return Call.success(null);
    }

    // ---- reviews

    /** A multipart upload: one stored picture path per file part, in the parts' order. */
    private Object upload(Call call) {
        // The body is read only to count its filename markers. The pictures' bytes are never kept,
        // and each returned path is just a new id. A real upload keeps the file behind the path it
        // returns.
        String body = call.body == null ? "" : new String(call.body, StandardCharsets.ISO_8859_1);
        JsonArray paths = new JsonArray();
        for (int at = body.indexOf("filename=\""); at >= 0; at = body.indexOf("filename=\"", at + 1)) {
            paths.add(String.format(Locale.US, "/img/review-upload-%d.png", call.store().nextId()));
        }
        return paths.size() == 0 ? Call.failure("No picture uploaded") : Call.success(paths);
    }

    /**
     * JSON {orderId, reviews[{productId, starRate 1-5, message 2-460 characters, videoUrl,
     * pictures "p1,p2" (at most 5)}]}: a shipped order's goods, reviewed once.
     */
    private Object writeReviews(Call call) {
        JsonObject body = call.jsonObject();
        int orderId = body.has("orderId") ? body.get("orderId").getAsInt() : 0;
        JsonObject order = findById(call.account().list("orders"), orderId);
        if (order == null) {
            return Call.failure("The order does not exist");
        }
        if (operationState(order) != 2) {
            return Call.failure("This order cannot be reviewed");
        }
        List<Long> productIds = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("items")) {
            productIds.add(e.getAsJsonObject().get("productId").getAsLong());
        }
        JsonArray reviews = body.has("reviews") ? body.getAsJsonArray("reviews") : new JsonArray();
        if (reviews.size() == 0) {
            return Call.failure("No review");
        }
        List<JsonObject> stored = new ArrayList<>();
        for (JsonElement e : reviews) {
            JsonObject review = e.getAsJsonObject();
            long productId = review.get("productId").getAsLong();
            int stars = review.has("starRate") ? review.get("starRate").getAsInt() : 0;
            String message = review.has("message") ? review.get("message").getAsString().trim() : "";
            String pictures = review.has("pictures") ? review.get("pictures").getAsString() : "";
            List<String> pictureList = pictures.isEmpty() ? new ArrayList<>() : Arrays.asList(pictures.split(","));
            if (!productIds.contains(productId)) {
                return Call.failure("The goods is not in this order");
            }
            if (stars < 1 || stars > 5) {
                return Call.failure("Please rate the goods");
            }
            if (message.length() < 2 || message.length() > 460) {
                return Call.failure("A review takes 2 to 460 characters");
            }
            if (pictureList.size() > 5) {
                return Call.failure("At most 5 pictures");
            }
            JsonObject r = new JsonObject();
            r.addProperty("orderId", orderId);
            r.addProperty("productId", productId);
            r.addProperty("starRate", stars);
            r.addProperty("other", message);
            r.addProperty("videoUrl", review.has("videoUrl") ? review.get("videoUrl").getAsString() : "");
            JsonArray pics = new JsonArray();
            pictureList.forEach(pics::add);
            r.add("pictures", pics);
            r.addProperty("reviewTime", Goods.time(call.store(), (System.currentTimeMillis() - call.store().started) / 3600_000.0));
            stored.add(r);
        }
        call.account().list("reviews").addAll(stored);
        order.addProperty("reviewed", true);
        return Call.success(null);
    }

    /** orderId, productIds ("1,2"; all when empty): the user's reviews of that order's goods. */
    private Object orderReviews(Call call) {
        int orderId = call.intParam("orderId", 0);
        List<String> ids = Arrays.asList(call.param("productIds", "").split(","));
        JsonArray answer = new JsonArray();
        for (JsonObject r : call.account().list("reviews")) {
            if (r.get("orderId").getAsInt() != orderId
                    || !call.param("productIds", "").isEmpty() && !ids.contains(r.get("productId").getAsString())) {
                continue;
            }
            JsonObject out = r.deepCopy();
            JsonObject g = Goods.find(call.store(), r.get("productId").getAsLong());
            out.addProperty("name", g == null ? "" : g.get("name").getAsString());
            out.addProperty("imgUrl", g == null ? "" : Goods.url(call, g.get("imgUrl").getAsString()));
            JsonArray pics = new JsonArray();
            for (JsonElement p : r.getAsJsonArray("pictures")) {
                pics.add(Goods.url(call, p.getAsString()));
            }
            out.add("pictures", pics);
            answer.add(out);
        }
        return Call.success(answer);
    }
}
