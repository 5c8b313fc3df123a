/*
 * Runs the attribution plug-in host under Robolectric, both as a program and as a JUnit test. Run
 * builds an AttributionHost and sends a fixed series of method calls. Each call prints the host's
 * answer and then only the lines the host recorded during that call. The login call comes before
 * attachActivity, so the output also shows how the plug-in answers without an activity.
 */
package velvatro.attribution;

import android.app.Application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Flutter host's part, run in Robolectric: attaches the plug-in to the stand-in engine with an
 * application and an activity, listens on the event channel, sends method calls as Dart would and
 * prints what comes back ("<" lines are calls from the plug-in to Dart).
 */
public class AttributionExample {
    /**
     * Runs Run through JUnitCore so it can start as a plain program. It prints each failure's
     * trace and exits with 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Run {
        private AttributionHost host;

        @Test
        public void run() {
            host = new AttributionHost();
            System.out.println("listen on the event channel: " + host.listenAnswer);
            // Sent before the activity is attached, to show the answer without one.
            send("login", map("userId", "u1"));
            host.attachActivity();
            System.out.println("(activity attached)");
            send("setAppUserInfo", map("userId", "u42", "nickName", "Ann", "tags", Arrays.asList("vip")));
            send("autoInstance", map("projectID", "demo", "appKey", "key", "appSecret", "secret"));
            send("customEvent", map("eventId", "add_to_cart", "eventKeyValue", map("sku", "A-100")));
            send("createDeepLink", map("properties",
                    "{\"templateId\":\"spring\",\"title\":\"Spring sale\",\"linkData\":{\"goods\":42}}"));
            // A null argument prints no argument text after the method name.
            send("withCampaignCreateCallback", null);
            send("setLang", map("lang", "de"));
            send("loadUrl", map("url", "https://campaign.example/spring"));
            send("logout", null);
            send("fetchCoupons", null);
        }

        private void send(String method, Object arguments) {
            // Notes how many lines were recorded before the call, so the loop below prints only
            // the lines this call added.
            int seen = host.received.size();
            System.out.println("> " + method + (arguments == null ? "" : " " + arguments) + ": " + host.call(method, arguments));
            host.received.subList(seen, host.received.size()).forEach(line -> System.out.println("< " + line));
        }
    }

    /**
     * Takes alternating keys and values. Each key is cast to String, and an odd count throws on
     * the missing value.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
