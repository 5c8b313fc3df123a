/*
 * Part of the stand-in shop server (see ShopServer): one request, its parameters (query, form or
 * JSON body), headers and user, and the JSON reply.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    static final Gson GSON = new Gson();

    private final HttpExchange exchange;
    private final Store store;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> path = new HashMap<>();
    public JsonElement json;
    /** The raw request body (e.g. a multipart upload). */
    public byte[] body;
    public final String method;
    public final String uri;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod();
        this.uri = exchange.getRequestURI().toString();
        decode(exchange.getRequestURI().getRawQuery());
        body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json")) {
                json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } else if (type.contains("form")) {
                decode(text);
            }
        }
    }

    private void decode(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    boolean match(String[] pattern, String[] parts) {
        path.clear();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                path.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Store store() {
        return store;
    }

    /** The signed-in user's account, or the guest account of the request's session. */
    public Store.Account account() {
        return store.account(header("Authorization"), header("SessionId"));
    }

    public static Map<String, Object> success(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("isSuccess", true);
        answer.put("message", "");
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("isSuccess", false);
        answer.put("message", message);
        return answer;
    }

    void reply(int status, Object answer) throws IOException {
        if (answer instanceof byte[]) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(status, (byte[]) answer);
            return;
        }
        String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        boolean html = answer instanceof String && text.startsWith("<");
        exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        send(status, bytes);
    }

    private void send(int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }
}
