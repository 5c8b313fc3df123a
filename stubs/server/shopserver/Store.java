/*
 * Part of the stand-in shop server (see ShopServer): its whole state. The catalogue comes from the
 * data file catalogue.json (stubs/data); accounts (signed-in users by token, guests by session id)
 * hold their own lists (messages, cart, wish list, addresses, orders...) as JSON objects.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class Account {
        public final String key;
        public String email;
        public String password;
        public String token;
        private final Map<String, List<JsonObject>> lists = new HashMap<>();

        Account(String key) {
            this.key = key;
        }

        /** The account's list of that name (created empty). */
        public List<JsonObject> list(String name) {
            return lists.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    public final JsonObject catalogue;
    public final List<Call> requests = new ArrayList<>();
    /** When the server started: the catalogue's relative times (flash deals, promotions) count from it. */
    public final long started = System.currentTimeMillis();
    private final Map<String, Account> accounts = new HashMap<>();
    private int nextId = 100000;

    Store(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("catalogue.json", e);
        }
    }

    public synchronized int nextId() {
        return nextId++;
    }

    /** A list from the catalogue, e.g. "goods" or "countries". */
    public synchronized JsonArray table(String name) {
        JsonElement table = catalogue.get(name);
        if (table == null) {
            // an area's own table: stubs/data/<name>.json, a JSON array, read once
            table = new JsonArray();
            java.io.InputStream file = Store.class.getResourceAsStream("/" + name + ".json");
            if (file != null) {
                try (Reader in = new InputStreamReader(file, StandardCharsets.UTF_8)) {
                    table = JsonParser.parseReader(in);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(name + ".json", e);
                }
            }
            catalogue.add(name, table);
        }
        return table.getAsJsonArray();
    }

    /** The account that a request's Authorization header (or, without one, its session) names. */
    public synchronized Account account(String authorization, String sessionId) {
        if (authorization != null) {
            String token = authorization.substring(authorization.indexOf(' ') + 1);
            for (Account account : accounts.values()) {
                if (token.equals(account.token)) {
                    return account;
                }
            }
        }
        String key = "guest:" + (sessionId == null ? "" : sessionId);
        return accounts.computeIfAbsent(key, this::newAccount);
    }

    /** Registers a user; null when the e-mail is taken. */
    public synchronized Account register(String email, String password) {
        if (user(email) != null) {
            return null;
        }
        Account account = newAccount("user:" + email);
        account.email = email;
        account.password = password;
        accounts.put(account.key, account);
        return account;
    }

    public synchronized Account user(String email) {
        return accounts.get("user:" + email);
    }

    /** A new sign-in token for the user. */
    public synchronized String signIn(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    private Account newAccount(String key) {
        Account account = new Account(key);
        for (JsonElement message : table("messages")) {
            account.list("messages").add(message.getAsJsonObject().deepCopy());
        }
        return account;
    }
}
