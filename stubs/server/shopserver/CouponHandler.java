/*
 * Part of the stand-in shop server (see ShopServer): coupons. The account's received coupons are its
 * "coupons" list ({couponId, code, email, receiveTime}). New-user coupons are received together,
 * once per account; other coupons one at a time, each once.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CouponHandler {

    void register(Router router) {
        router.get("/api/coupons/newuser", this::newUserCoupons);
        router.post("/api/coupons/newuser/receive", this::receiveNewUser);
        router.post("/api/coupons/receive", this::receive);
        router.get("/coupons/new-user", this::newUserPage);
    }

    /** The new-user coupons, while the account has not received them. */
    private Object newUserCoupons(Call call) {
        JsonArray answer = new JsonArray();
        if (!receivedNewUser(call)) {
            for (JsonObject coupon : coupons(call.store(), true)) {
                answer.add(view(call, coupon));
            }
        }
        return Call.success(answer);
    }

    /** The web page of the new-user gift (the home screen's pop-up banner): the coupons, and whether the account has them. */
    private Object newUserPage(Call call) {
        StringBuilder list = new StringBuilder();
        for (JsonObject coupon : coupons(call.store(), true)) {
            list.append("<li>").append(coupon.get("code").getAsString()).append(": ")
                    .append(view(call, coupon).get("description").getAsString()).append("</li>");
        }
        return CartHandler.page("Welcome gift", "<ul>" + list + "</ul><p>" + (receivedNewUser(call) ? "You have received them."
                : "Get them with your email in the app's new-user coupons.") + "</p>");
    }

    /** JSON body: Coupons (ids of new-user coupons), email. */
    private Object receiveNewUser(Call call) {
        if (receivedNewUser(call)) {
            return Call.failure("The new-user coupons have already been received");
        }
        String email = call.param("email", call.account().email == null ? "" : call.account().email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Call.failure("Please enter a valid email address");
        }
        List<String> ids = new ArrayList<>();
        JsonElement listed = call.jsonObject().get("Coupons");
        if (listed != null && listed.isJsonArray()) {
            for (JsonElement id : listed.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject coupon : coupons(call.store(), true)) {
            if (ids.contains(coupon.get("id").getAsString())) {
                chosen.add(coupon);
            }
        }
        if (chosen.isEmpty()) {
            return Call.failure("No new-user coupon was chosen");
        }
        for (JsonObject coupon : chosen) {
            keep(call, coupon, email);
        }
        return Call.success(chosen.size() + " coupons received");
    }

    /** Parameter id: the coupon to receive (not a new-user coupon). */
    private Object receive(Call call) {
        for (JsonObject coupon : coupons(call.store(), false)) {
            if (coupon.get("id").getAsString().equals(call.param("id", ""))) {
                if (received(call, coupon)) {
                    return Call.failure("You have already received this coupon");
                }
                keep(call, coupon, call.account().email);
                return Call.success(null);
            }
        }
        return Call.failure("No such coupon");
    }

    private List<JsonObject> coupons(Store store, boolean newUser) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement e : store.table("coupons")) {
            if (e.getAsJsonObject().get("newUser").getAsBoolean() == newUser) {
                answer.add(e.getAsJsonObject());
            }
        }
        return answer;
    }

    private boolean receivedNewUser(Call call) {
        for (JsonObject coupon : coupons(call.store(), true)) {
            if (received(call, coupon)) {
                return true;
            }
        }
        return false;
    }

    static boolean received(Call call, JsonObject coupon) {
        for (JsonObject kept : call.account().list("coupons")) {
            if (kept.get("couponId").getAsInt() == coupon.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private void keep(Call call, JsonObject coupon, String email) {
        JsonObject kept = new JsonObject();
        kept.add("couponId", coupon.get("id"));
        kept.add("code", coupon.get("code"));
        kept.addProperty("email", email);
        kept.addProperty("receiveTime", System.currentTimeMillis());
        call.account().list("coupons").add(kept);
    }

    /**
     * A coupon as the app reads it (CouponsEntity), with whether the account has received it; its
     * amounts (US$), and their places {amount} and {orderAmountMin} in its description, are shown in
     * the request's currency.
     */
    static JsonObject view(Call call, JsonObject coupon) {
        JsonObject view = coupon.deepCopy();
        view.remove("newUser");
        String description = coupon.get("description").getAsString();
        for (String key : new String[]{"amount", "orderAmountMin", "orderAmountMax", "maxAmount"}) {
            String usd = coupon.get(key).getAsString();
            if (!usd.isEmpty()) {
                String shown = Goods.display(call, Goods.price(call, Double.parseDouble(usd)));
                description = description.replace("{" + key + "}", shown);
                view.addProperty(key, shown);
            }
        }
        view.addProperty("description", description);
        boolean received = received(call, coupon);
        view.addProperty("isReceiveCoupon", received);
        view.addProperty("yetReceive", received);
        return view;
    }
}
