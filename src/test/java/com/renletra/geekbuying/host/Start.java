/*
 * Runs the Host tests from a main method: it starts a ShopServer and publishes its URL under the
 * ApiUrls.HOST_SETTING system property before JUnit runs. Afterwards it prints each failure's
 * trace, stops the server and exits with 0 on success, else 1.
 */
package com.renletra.geekbuying.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import lib.core.app.constant.ApiUrls;
import shopserver.ShopServer;

/**
 * The start: the stand-in shop server, then the application in its host, Robolectric, with
 * ApiUrls.host pointed at the server (the shop.host setting).
 */
public class Start {

    public static void main(String[] args) throws Exception {
        ShopServer server = ShopServer.start(0);
        System.setProperty(ApiUrls.HOST_SETTING, server.url());
        System.out.println("shop server started at " + server.url());
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
