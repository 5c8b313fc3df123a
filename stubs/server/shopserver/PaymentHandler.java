/*
 * Part of the stand-in shop server (see ShopServer): the payment screens. Orders are the account's
 * list "orders" (see OrderHandler: status 1 unpaid, 2 pending...); the payment methods are the
 * table payMethods (billing regions, cities and postcodes come from OrderHandler's address paths).
 * No payment is ever taken: a gateway checkout is declined, a voucher (Boleto, OXXO) leaves the
 * order pending, a payment page ends on the app's failure link, and each attempt is written to the
 * order's "payments" list.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PaymentHandler {

    /** Orders of this many US dollars and more need 3-D Secure. */
    static final double SECURE_3D_FROM_USD = 100;
    /** The most instalments, and the most that carry no interest. */
    static final int MAX_INSTALMENTS = 6;
    static final int FREE_INSTALMENTS = 3;
    /** Interest per instalment beyond the free ones, and the least one instalment may be (in the order's currency). */
    static final double INSTALMENT_RATE = 0.0199;
    static final double MIN_INSTALMENT = 5;

    void register(Router router) {
        router.get("/api/payment/token", this::token);
        router.get("/api/payment/braintree/config", call -> Call.failure("The payment gateway is not available"));
        router.get("/api/payment/order", this::order);
        router.get("/api/payment/methods", this::methods);
        router.get("/api/payment/address", this::address);
        router.get("/api/payment/cards", call -> Call.success(call.account().list("cards")));
        router.post("/api/payment/cards/delete", this::deleteCard);
        router.post("/api/payment/cards/nonce", this::cardNonce);
        router.get("/api/payment/instalments", this::instalments);
        router.post("/api/payment/checkout", this::checkout);
        router.post("/api/payment/ebanx/checkout", this::ebanxCheckout);
        router.post("/api/payment/boleto", call -> voucher(call, 14));
        router.post("/api/payment/oxxo", call -> voucher(call, 15));
        router.post("/api/payment/local", this::localPage);
        router.get("/payment/voucher/{id}", this::voucherPage);
        router.get("/payment/local/{id}", this::paymentPage);
        router.get("/api/payment/recommend", this::recommend);
    }

    /** The account's order that the request names (parameter orderId), or null. */
    static JsonObject findOrder(Call call, String id) {
        for (JsonObject order : call.account().list("orders")) {
            if (order.get("id").getAsString().equals(id)) {
                return order;
            }
        }
        return null;
    }

    /** The account's order that the request names, if it waits for payment (status 1); else null. */
    static JsonObject unpaidOrder(Call call) {
        JsonObject order = findOrder(call, call.param("orderId", ""));
        return order != null && order.get("status").getAsInt() == 1 ? order : null;
    }

    private static final Object NOT_PAYABLE = Call.failure("The order is not waiting for payment");

    /** The order's total in US dollars: amounts.total, else its items' prices times quantities. */
    static double usd(Call call, JsonObject order) {
        JsonObject amounts = order.has("amounts") && order.get("amounts").isJsonObject() ? order.getAsJsonObject("amounts") : null;
        if (amounts != null && amounts.has("total")) {
            return amounts.get("total").getAsDouble();
        }
        double total = 0;
        if (order.has("items")) {
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                int qty = item.has("qty") ? item.get("qty").getAsInt() : 1;
                double price = item.has("price") ? item.get("price").getAsDouble()
                        : Goods.find(call.store(), item.get("productId").getAsLong()).get("price").getAsDouble();
                total += price * qty;
            }
        }
        return Math.round(total * 100) / 100.0;
    }

    private static String money(double usd) {
        return "US$" + String.format(Locale.US, "%.2f", usd);
    }

    private static String host(Call call) {
        return "http://" + call.header("Host");
    }

    private Object token(Call call) {
        if (findOrder(call, call.param("orderId", "")) == null) {
            return Call.failure("No such order");
        }
        JsonObject token = new JsonObject();
        token.addProperty("version", 2);
        // The fingerprint is a random UUID made here, not one issued by Braintree. The configUrl
        // points to this server's own config route, which always answers with a failure.
        token.addProperty("authorizationFingerprint", UUID.randomUUID().toString());
        token.addProperty("configUrl", host(call) + "/api/payment/braintree/config");
        return Call.success(Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private Object order(Call call) {
        JsonObject order = findOrder(call, call.param("orderId", ""));
        if (order == null) {
            return Call.failure("No such order");
        }
        double usd = usd(call, order);
        double amount = Goods.price(call, usd);
        JsonObject details = new JsonObject();
        details.addProperty("orderId", order.get("id").getAsInt());
        details.addProperty("amount", amount);
        details.addProperty("amountDisplay", Goods.display(call, amount));
        details.addProperty("currencyCode", Goods.currency(call).get("code").getAsString());
        details.addProperty("usdAmount", usd);
        details.addProperty("usdAmountDisplay", money(usd));
        details.add("shippingAddress", order.get("address"));
        details.addProperty("isEnable3D", usd >= SECURE_3D_FROM_USD);
        return Call.success(details);
    }

    /** The methods that take the request's currency (a method naming no currencies takes any). */
    private Object methods(Call call) {
        if (findOrder(call, call.param("orderId", "")) == null) {
            return Call.failure("No such order");
        }
        String currency = Goods.currency(call).get("code").getAsString();
        JsonArray methods = new JsonArray();
        for (JsonElement e : call.store().table("payMethods")) {
            JsonArray currencies = e.getAsJsonObject().getAsJsonArray("currencys");
            if (currencies.size() == 0 || currencies.toString().contains("\"" + currency + "\"")) {
                methods.add(e);
            }
        }
        return Call.success(methods);
    }

    private Object address(Call call) {
        JsonObject order = findOrder(call, call.param("orderId", ""));
        if (order == null) {
            return Call.failure("No such order");
        }
        return Call.success(order.get("address"));
    }

    private JsonObject card(Call call) {
        String token = call.param("token", "");
        for (JsonObject card : call.account().list("cards")) {
            if (card.get("token").getAsString().equals(token)) {
                return card;
            }
        }
        return null;
    }

    private Object deleteCard(Call call) {
        JsonObject card = card(call);
        if (card == null) {
            return Call.failure("No such card");
        }
        call.account().list("cards").remove(card);
        return Call.success(null);
    }

    private Object cardNonce(Call call) {
        if (card(call) == null) {
            return Call.failure("No such card");
        }
        // The nonce is a random string with no card or payment behind it, unlike a Braintree
        // nonce, which the gateway issues. Checkout takes any non-empty nonce in the same way.
        return Call.success("nonce-" + UUID.randomUUID());
    }

    /**
     * 1 to MAX_INSTALMENTS instalments of the order in the request's currency: the first
     * FREE_INSTALMENTS carry no interest, each one beyond adds INSTALMENT_RATE of the amount; a plan
     * whose instalment would be under MIN_INSTALMENT is left out (a single payment is always offered).
     */
    private Object instalments(Call call) {
        JsonObject order = findOrder(call, call.param("orderId", ""));
        if (order == null) {
            return Call.failure("No such order");
        }
        double amount = Goods.price(call, usd(call, order));
        JsonArray plans = new JsonArray();
        for (int n = 1; n <= MAX_INSTALMENTS; n++) {
            double rate = n <= FREE_INSTALMENTS ? 0 : INSTALMENT_RATE * (n - FREE_INSTALMENTS);
            double total = Math.round(amount * (1 + rate) * 100) / 100.0;
            double each = Math.round(total / n * 100) / 100.0;
            if (n > 1 && each < MIN_INSTALMENT) {
                break;
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("instalments", n);
            plan.addProperty("rate", rate * 100);
            plan.addProperty("amount", each);
            plan.addProperty("amountDisplay", Goods.display(call, each));
            plan.addProperty("totalAmount", total);
            plan.addProperty("totalAmountDisplay", Goods.display(call, total));
            plans.add(plan);
        }
        return Call.success(plans);
    }

    /** The answer to a checkout that reached the gateway: paid, pending or not, as the status says. */
    private JsonObject result(Call call, JsonObject order, int method, int payStatus, String message) {
        double usd = usd(call, order);
        double amount = Goods.price(call, usd);
        JsonObject payment = new JsonObject();
        payment.addProperty("method", method);
        payment.addProperty("status", payStatus == 1 ? "pending" : "declined");
        payment.addProperty("time", System.currentTimeMillis());
        if (!order.has("payments")) {
            order.add("payments", new JsonArray());
        }
        order.getAsJsonArray("payments").add(payment);
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", payStatus == 1);
        result.addProperty("message", message);
        result.addProperty("errorCode", payStatus == 1 ? "" : "2046");
        result.addProperty("orderId", order.get("id").getAsInt());
        result.addProperty("payMethod", String.valueOf(method));
        result.addProperty("payStatus", payStatus);
        result.addProperty("amount", String.valueOf(amount));
        result.addProperty("amountDisplay", Goods.display(call, amount));
        result.addProperty("currencyCode", Goods.currency(call).get("code").getAsString());
        result.addProperty("usdAmount", String.valueOf(usd));
        result.addProperty("transactionId", "");
        return result;
    }

    private static final String DECLINED = "The payment was declined";

    /** PayPal (1), card (9) and Google Pay (20) through the gateway: a nonce or a saved card pays. */
    private Object checkout(Call call) {
        JsonObject order = unpaidOrder(call);
        if (order == null) {
            return NOT_PAYABLE;
        }
        int method = call.intParam("paymentMethod", 0);
        if (method != 1 && method != 9 && method != 20) {
            return Call.failure("The payment method is not taken here");
        }
        if (call.param("nonce", "").isEmpty() && call.param("cardToken", "").isEmpty()) {
            return Call.failure("No payment method was given");
        }
        if (method == 9 && !call.jsonObject().has("billingAddress")) {
            return Call.failure("The billing address is missing");
        }
        return Call.success(result(call, order, method, 0, DECLINED));
    }

    /** Brazilian (16, with an 11-digit CPF) and Mexican (17) cards: a card token and a plan of the order. */
    private Object ebanxCheckout(Call call) {
        JsonObject order = unpaidOrder(call);
        if (order == null) {
            return NOT_PAYABLE;
        }
        int method = call.intParam("paymentMethod", 0);
        if (method != 16 && method != 17) {
            return Call.failure("The payment method is not taken here");
        }
        if (call.param("token", "").isEmpty()) {
            return Call.failure("The card was not tokenized");
        }
        if (method == 16 && !call.param("cpf", "").replaceAll("[^0-9]", "").matches("[0-9]{11}")) {
            return Call.failure("The CPF is not valid");
        }
        int instalments = call.intParam("instalmentsNum", 0);
        if (instalments < 1 || instalments > MAX_INSTALMENTS) {
            return Call.failure("No such instalment plan");
        }
        return Call.success(result(call, order, method, 0, DECLINED));
    }

    /** Boleto (14, with an 11-digit CPF) and OXXO (15): a voucher to pay, so the order turns pending (status 2). */
    private Object voucher(Call call, int method) {
        JsonObject order = unpaidOrder(call);
        if (order == null) {
            return NOT_PAYABLE;
        }
        if (method == 14 && !call.param("cpf", "").replaceAll("[^0-9]", "").matches("[0-9]{11}")) {
            return Call.failure("The CPF is not valid");
        }
        JsonObject result = result(call, order, method, 1, "");
        order.addProperty("status", 2);
        order.addProperty("paymentMethod", method);
        result.addProperty("voucherUrl", host(call) + "/payment/voucher/" + order.get("id").getAsString() + "?method=" + method);
        return Call.success(result);
    }

    /**
     * What takes the app's web view (which shows it as it comes) to the page that pays the order
     * with a web method (ApacPay, iPaylinks, Dotpay, Giropay, Sofort, iDEAL): a form sent on load.
     */
    private Object localPage(Call call) {
        JsonObject order = unpaidOrder(call);
        if (order == null) {
            return NOT_PAYABLE;
        }
        int method = call.intParam("paymentMethod", 0);
        if (!List.of(12, 13, 22, 23, 24, 25).contains(method)) {
            return Call.failure("The payment method is not taken here");
        }
        return Call.success("<html><body onload=\"document.forms[0].submit()\"><form method=\"get\" action=\""
                + host(call) + "/payment/local/" + order.get("id").getAsString() + "\"><input type=\"hidden\" name=\"method\" value=\""
                + method + "\"/></form></body></html>");
    }

    private Object voucherPage(Call call) {
        JsonObject order = findOrder(call, call.path.get("id"));
        if (order == null) {
            return "<html><body><p>No such order</p></body></html>";
        }
        String where = "15".equals(call.param("method", "")) ? "any OXXO store" : "any bank or lottery agent";
        return "<html><body><h3>Order " + order.get("id").getAsString() + "</h3><p>Amount: "
                + Goods.display(call, Goods.price(call, usd(call, order))) + "</p><p>Pay this voucher at " + where
                + " within 3 days.</p></body></html>";
    }

    /** Paying ends on the app's failure link (declined); the other link goes back to the order. */
    private Object paymentPage(Call call) {
        JsonObject order = findOrder(call, call.path.get("id"));
        if (order == null) {
            return "<html><body><p>No such order</p></body></html>";
        }
        return "<html><body><h3>Order " + order.get("id").getAsString() + "</h3><p>Amount: "
                + Goods.display(call, Goods.price(call, usd(call, order))) + "</p>"
                + "<p><a id=\"pay\" href=\"geekbuying://m.renletra.com/pay/failed?message=The%20payment%20was%20declined\">Pay</a></p>"
                + "<p><a id=\"back\" href=\"geekbuying://m.renletra.com/pay/detail\">Back to the order</a></p></body></html>";
    }

    /** The goods of the ids (comma-separated), in that order; unknown ids are left out. */
    private Object recommend(Call call) {
        List<JsonObject> goods = new ArrayList<>();
        for (String id : call.param("ids", "").split(",")) {
            if (id.trim().matches("[0-9]+")) {
                JsonObject g = Goods.find(call.store(), Long.parseLong(id.trim()));
                if (g != null) {
                    goods.add(g);
                }
            }
        }
        return Call.success(Goods.items(call, goods));
    }
}
