/*
 * Part of the stand-in shop server (see ShopServer): dispatches requests by method and path.
 * A path may hold {name} segments, which the handler reads with Call.path(name).
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Router implements HttpHandler {

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    private static class Entry {
        final String method;
        final String[] parts;
        final Route route;

        Entry(String method, String path, Route route) {
            this.method = method;
            this.parts = path.split("/");
            this.route = route;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    final Store store;

    Router(Store store) {
        this.store = store;
    }

    public void get(String path, Route route) {
        entries.add(new Entry("GET", path, route));
    }

    public void post(String path, Route route) {
        entries.add(new Entry("POST", path, route));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            for (Entry entry : entries) {
                if (entry.method.equals(exchange.getRequestMethod()) && entry.parts.length == parts.length) {
                    Call call = new Call(exchange, store);
                    if (call.match(entry.parts, parts)) {
                        Object answer;
                        synchronized (store) {
                            store.requests.add(call);
                            answer = entry.route.handle(call);
                        }
                        call.reply(200, answer);
                        return;
                    }
                }
            }
            new Call(exchange, store).reply(404, Call.failure("no such path"));
        } catch (Exception e) {
            e.printStackTrace();
            new Call(exchange, store).reply(500, Call.failure(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }
}
