/*
 * Part of the stand-in shop server (see ShopServer): the account area. Users register and sign in
 * with e-mail and password (Store.register / signIn; the token goes in the Authorization header);
 * the user's profile is the account's "profile" list (one entry). Also the account centre's counts,
 * the account's coupons by state, its wish list in pages, and the app's newest version.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AccountHandler {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final long DAY = 24 * 3600_000L;

    void register(Router router) {
        router.post("/api/account/register", this::register);
        router.post("/api/account/login", this::login);
        router.post("/api/account/external-login", this::externalLogin);
        // reCAPTCHA tokens can only be checked with Google's service, which this server can't
        // reach: it never asks for one (and register takes none).
        router.get("/api/account/captcha", call -> Call.success(false));
        router.get("/api/account/info", call -> signedIn(call) ? Call.success(user(call.account())) : notSignedIn());
        router.get("/api/account/center", this::center);
        router.get("/api/cart/count", this::cartCount);
        router.post("/api/account/verify-email", this::verifyEmail);
        router.post("/api/account/profile", this::profile);
        router.post("/api/account/avatar", this::avatar);
        router.post("/api/account/password", this::password);
        router.get("/api/account/coupons", this::coupons);
        router.get("/api/wish/list", this::wishList);
        router.post("/api/wish/addlist", this::addWishes);
    }

    private static boolean signedIn(Call call) {
        return call.account().email != null;
    }

    private static Object notSignedIn() {
        return Call.failure("Please sign in first");
    }

    /** Parameters email, password (8 to 32 characters), nickname. */
    private Object register(Call call) {
        String email = call.param("email", "").trim();
        String password = call.param("password", "");
        if (!email.matches(EMAIL)) {
            return Call.failure("Please enter a valid email address");
        }
        if (password.length() < 8 || password.length() > 32) {
            return Call.failure("The password must have 8 to 32 characters");
        }
        Store.Account account = call.store().register(email, password);
        if (account == null) {
            return Call.failure("This email address is already registered");
        }
        profile(call.store(), account).addProperty("nickname", call.param("nickname", email.substring(0, email.indexOf('@'))));
        return Call.success(loginData(call.store(), account));
    }

    /** Parameters email, password. */
    private Object login(Call call) {
        Store.Account account = call.store().user(call.param("email", "").trim());
        if (account == null || account.password.isEmpty() || !account.password.equals(call.param("password", ""))) {
            return Call.failure("The email address or password is incorrect");
        }
        return Call.success(loginData(call.store(), account));
    }

    /**
     * A sign-in service's user (JSON: Email, LoginProvider, ProviderKey, DisplayName, ImgUrl):
     * signed in to the account of that e-mail, which is made when there is none.
     */
    private Object externalLogin(Call call) {
        String email = call.param("Email", "");
        if (!email.matches(EMAIL) || call.param("ProviderKey", "").isEmpty()) {
            return Call.failure("The sign-in service gave no usable account");
        }
        Store.Account account = call.store().user(email);
        if (account == null) {
            account = call.store().register(email, "");
            JsonObject profile = profile(call.store(), account);
            profile.addProperty("nickname", call.param("DisplayName", email.substring(0, email.indexOf('@'))));
            profile.addProperty("imgUrl", call.param("ImgUrl", ""));
            profile.addProperty("isVerified", true);
        }
        return Call.success(loginData(call.store(), account));
    }

    private static JsonObject loginData(Store store, Store.Account account) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", store.signIn(account));
        token.addProperty("refresh_token", "");
        token.addProperty("expires_in", 30 * 24 * 3600L);
        token.addProperty("token_type", "Bearer");
        JsonObject data = new JsonObject();
        data.add("tokenInfo", token);
        data.add("user", user(account));
        return data;
    }

    /** The account's profile: id, nickname, sex, birthday, imgUrl, isVerified. */
    private static JsonObject profile(Store store, Store.Account account) {
        List<JsonObject> list = account.list("profile");
        if (list.isEmpty()) {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", store.nextId());
            profile.addProperty("isVerified", false);
            list.add(profile);
        }
        return list.get(0);
    }

    /** The user as the app reads it (UserInfoEntity). */
    private static JsonObject user(Store.Account account) {
        JsonObject user = account.list("profile").isEmpty() ? new JsonObject() : account.list("profile").get(0).deepCopy();
        user.addProperty("email", account.email);
        return user;
    }

    /** Orders by status (OrderHandler's: 1 unpaid, 2 pending, 3 processing, 4 shipped, 5 cancelled), wishes, usable coupons. */
    private Object center(Call call) {
        if (!signedIn(call)) {
            return notSignedIn();
        }
        int[] states = new int[6];
        for (JsonObject order : call.account().list("orders")) {
            int state = OrderHandler.status(order);
            if (state > 0 && state < states.length) {
                states[state]++;
            }
        }
        JsonObject center = new JsonObject();
        center.addProperty("unPaidCount", states[1]);
        center.addProperty("pendingCount", states[2]);
        center.addProperty("paidCount", states[3]);
        center.addProperty("shippedCount", states[4]);
        center.addProperty("canceledCount", states[5]);
        center.addProperty("wishlistCount", call.account().list("wishes").size());
        center.addProperty("couponCount", coupons(call, 0).size());
        return Call.success(center);
    }

    /** The number of rows in the cart (the signed-in user's or the guest's), as the app's badge counts them. */
    private Object cartCount(Call call) {
        return Call.success(call.account().list("cart").size());
    }

    /** Sends (records) a verification e-mail; an address is verified only through that e-mail's link. */
    private Object verifyEmail(Call call) {
        if (!signedIn(call)) {
            return notSignedIn();
        }
        JsonObject profile = profile(call.store(), call.account());
        if (profile.get("isVerified").getAsBoolean()) {
            return Call.failure("Your email address is already verified");
        }
        profile.addProperty("verifyEmailSent", System.currentTimeMillis());
        return Call.success(null);
    }

    /** Parameters nickname (1 to 20 characters), sex (0 male, 1 female), birthday (yyyy-MM-dd, not in the future); each optional. */
    private Object profile(Call call) {
        if (!signedIn(call)) {
            return notSignedIn();
        }
        String nickname = call.param("nickname", null);
        String sex = call.param("sex", null);
        String birthday = call.param("birthday", null);
        if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 20)) {
            return Call.failure("The name must have 1 to 20 characters");
        }
        if (sex != null && !sex.equals("0") && !sex.equals("1")) {
            return Call.failure("Unknown gender");
        }
        if (birthday != null) {
            // the app sends a picked date as yyyy-MM-dd, or back the stored yyyy-MM-ddTHH:mm:ssZ
            if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}(T00:00:00Z)?")) {
                return Call.failure("The birthday must be a date (yyyy-MM-dd)");
            }
            birthday = birthday.substring(0, 10);
            if (birthday.compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) > 0) {
                return Call.failure("The birthday can't be in the future");
            }
        }
        JsonObject profile = profile(call.store(), call.account());
        if (nickname != null) {
            profile.addProperty("nickname", nickname.trim());
        }
        if (sex != null) {
            profile.addProperty("sex", Integer.parseInt(sex));
        }
        if (birthday != null) {
            profile.addProperty("birthday", birthday + "T00:00:00Z");
        }
        return Call.success(null);
    }

    /** A multipart upload with one image part named "file": the avatar's path (served by ImageHandler). */
    private Object avatar(Call call) {
        if (!signedIn(call)) {
            return notSignedIn();
        }
        String body = call.body == null ? "" : new String(call.body, StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher part = java.util.regex.Pattern
                .compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(body);
        if (!part.find()) {
            return Call.failure("No picture was uploaded");
        }
        String path = "/img/avatar-" + call.store().nextId() + "-" + part.group(1).replaceAll("[^A-Za-z0-9_.-]", "");
        profile(call.store(), call.account()).addProperty("imgUrl", path);
        return Call.success(path);
    }

    /** Parameters oldPassword, newPassword (8 to 32 characters). The account is signed out. */
    private Object password(Call call) {
        if (!signedIn(call)) {
            return notSignedIn();
        }
        Store.Account account = call.account();
        String newPassword = call.param("newPassword", "");
        if (!account.password.equals(call.param("oldPassword", ""))) {
            return Call.failure("The current password is incorrect");
        }
        if (newPassword.length() < 8 || newPassword.length() > 32) {
            return Call.failure("The password must have 8 to 32 characters");
        }
        if (newPassword.equals(account.password)) {
            return Call.failure("The new password is the same as the current one");
        }
        account.password = newPassword;
        account.token = null;
        return Call.success(null);
    }

    /** Parameters type (0 usable, 1 used, 2 expired), pageIndex (from 1), pageSize. */
    private Object coupons(Call call) {
        List<JsonObject> coupons = coupons(call, call.intParam("type", 0));
        int size = Math.max(1, call.intParam("pageSize", 10));
        int from = Math.max(0, call.intParam("pageIndex", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, coupons.size()); i++) {
            page.add(coupons.get(i));
        }
        return Call.success(page);
    }

    /**
     * The account's received coupons in one state, newest first: used ones carry "used" (set by the
     * order that used them); the others expire "period" days after they were received.
     */
    private static List<JsonObject> coupons(Call call, int type) {
        List<JsonObject> kept = new ArrayList<>(call.account().list("coupons"));
        kept.sort(Comparator.comparingLong((JsonObject k) -> k.get("receiveTime").getAsLong()).reversed());
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject k : kept) {
            for (JsonElement e : call.store().table("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (coupon.get("id").getAsInt() != k.get("couponId").getAsInt()) {
                    continue;
                }
                boolean used = k.has("used") && k.get("used").getAsBoolean();
                long end = k.get("receiveTime").getAsLong() + Long.parseLong(coupon.get("period").getAsString()) * DAY;
                int state = used ? 1 : end < System.currentTimeMillis() ? 2 : 0;
                if (state == type) {
                    JsonObject view = CouponHandler.view(call, coupon);
                    view.addProperty("period", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end)));
                    answer.add(view);
                }
            }
        }
        return answer;
    }

    /** Parameters lastVal (wishes already shown), size, order (1 newest first, else oldest first). */
    private Object wishList(Call call) {
        List<JsonObject> wishes = new ArrayList<>(call.account().list("wishes"));
        Comparator<JsonObject> byTime = Comparator.comparingLong(w -> w.get("addTime").getAsLong());
        wishes.sort(call.intParam("order", 1) == 1 ? byTime.reversed() : byTime);
        int from = Math.max(0, call.intParam("lastVal", 0));
        int size = Math.max(1, call.intParam("size", 12));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, wishes.size()); i++) {
            JsonObject g = Goods.find(call.store(), wishes.get(i).get("productId").getAsLong());
            JsonObject item = new JsonObject();
            item.add("productId", g.get("id"));
            item.add("name", g.get("name"));
            item.addProperty("imgUrl", Goods.url(call, g.get("imgUrl").getAsString()));
            item.addProperty("price", Goods.display(call, Goods.price(call, Goods.usd(call.store(), g, null))));
            page.add(item);
        }
        return Call.success(page);
    }

    /** Parameter productIds (comma separated): those not yet in the wish list are added; the number added. */
    private Object addWishes(Call call) {
        int added = 0;
        for (String id : call.param("productIds", "").split(",")) {
            if (!id.trim().matches("\\d+")) {
                continue;
            }
            long productId = Long.parseLong(id.trim());
            if (Goods.find(call.store(), productId) != null && !Goods.inWishList(call, productId)) {
                JsonObject wish = new JsonObject();
                wish.addProperty("productId", productId);
                wish.addProperty("addTime", System.currentTimeMillis() + added);
                call.account().list("wishes").add(wish);
                added++;
            }
        }
        return added == 0 ? Call.failure("No product was added to your wish list") : Call.success(added);
    }
}
