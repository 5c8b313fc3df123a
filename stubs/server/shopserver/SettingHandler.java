/*
 * Part of the stand-in shop server (see ShopServer): settings: the countries to choose from, and the
 * account's newsletter subscription (its "subscriptions" list, at most one entry {email}).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SettingHandler {

    void register(Router router) {
        router.get("/api/setting/countries", this::countries);
        router.get("/api/subscribe/status", call -> Call.success(!call.account().list("subscriptions").isEmpty()));
        router.post("/api/subscribe", this::subscribe);
    }

    /** countries: all, by name; hotCountries: the top ones. */
    private Object countries(Call call) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : call.store().table("countries")) {
            JsonObject country = e.getAsJsonObject().deepCopy();
            country.addProperty("flag", Goods.url(call, country.get("flag").getAsString()));
            all.add(country);
        }
        all.sort(Comparator.comparing(c -> c.get("name").getAsString()));
        JsonArray countries = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonObject country : all) {
            countries.add(country);
            if (country.get("isTop").getAsBoolean()) {
                hot.add(country);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("hotCountries", hot);
        answer.add("countries", countries);
        return answer;
    }

    /** Parameter email (the signed-in user's own when absent). */
    private Object subscribe(Call call) {
        String email = call.param("email", call.account().email == null ? "" : call.account().email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Call.failure("Please enter a valid email address");
        }
        List<JsonObject> subscriptions = call.account().list("subscriptions");
        if (!subscriptions.isEmpty()) {
            return Call.failure("You have already subscribed");
        }
        JsonObject subscription = new JsonObject();
        subscription.addProperty("email", email);
        subscriptions.add(subscription);
        return Call.success(null);
    }
}
