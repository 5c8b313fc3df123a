/*
 * Stand-in for the shop's back-end server, which can't be had here: a small working HTTP server on
 * 127.0.0.1 that keeps its own state (the catalogue from stubs/data/catalogue.json, users, carts,
 * messages...) and computes every answer from that state and the request. One handler class per
 * area registers its paths on the Router.
 */
package shopserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class ShopServer {

    private final HttpServer http;
    public final Store store;

    private ShopServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static ShopServer start(int port) throws IOException {
        Store store = Store.load();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Router router = new Router(store);
        new MessageHandler().register(router);
        new ImageHandler().register(router);
        new SearchHandler().register(router);
        new FlashHandler().register(router);
        new WishHandler().register(router);
        new CouponHandler().register(router);
        new HomeHandler().register(router);
        new SettingHandler().register(router);
        new BrandHandler().register(router);
        new OrderHandler().register(router);
        new HomeScreenHandler().register(router);
        new QaHandler().register(router);
        new CartHandler().register(router);
        new PaymentHandler().register(router);
        new GoodsDetailHandler().register(router);
        new AccountHandler().register(router);
        http.createContext("/", router);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return new ShopServer(http, store);
    }

    /** The address to give the app as its host, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println("shop server at " + start(port).url());
    }
}
