/*
 * Runs a Flutter engine under Robolectric with AttributionPlugin attached and plays the Dart side
 * against it. The constructor installs a method-call handler that records every call the plug-in
 * makes toward Dart, then a raw handler that records each event message, and then sends listen on
 * the event channel. call and answer send one call the way Dart would. They then drain the main
 * looper before reading the reply, so replies the plug-in posts to the main thread are caught.
 */
package velvatro.attribution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;

/**
 * The Flutter host's part: an engine with the plug-in attached, the Dart side's end of the method
 * channel, and a listener on the event channel. Calls from the plug-in and events land in received.
 */
class AttributionHost {
    final FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
    final MethodChannel channel = new MethodChannel(engine.getDartMessenger(), "flutter_velvatro_attribution");
    final List<String> received = new ArrayList<>();
    final String listenAnswer;

    AttributionHost() {
        engine.addPlugin(new AttributionPlugin());
        channel.setMethodCallHandler((call, result) -> {
            // Each entry is the method and its arguments joined by a space, for example
            // "withCampaignCreateCallbackCB {campaignUrl=..., ...}". Every call is answered with
            // success null.
            received.add(call.method + " " + call.arguments);
            result.success(null);
        });
        String events = "flutter_velvatro_attribution/event";
        engine.getDartMessenger().setMessageHandler(events, (event, reply) -> received.add("event " + event));
        // Listen is sent only after both handlers are in place, so events that follow it are
        // recorded. listenAnswer keeps its reply.
        listenAnswer = answer(new MethodChannel(engine.getDartMessenger(), events), "listen", null);
    }

    Activity attachActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.attachToActivity(activity);
        return activity;
    }

    /** Sends one call as Dart would and returns the answer; runs what the plug-in posted to the main thread. */
    String call(String method, Object arguments) {
        return answer(channel, method, arguments);
    }

    private static String answer(MethodChannel channel, String method, Object arguments) {
        StringBuilder answer = new StringBuilder();
        channel.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.append("success ").append(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answer.append("error ").append(code).append(": ").append(message);
            }

            @Override
            public void notImplemented() {
                answer.append("not implemented");
            }
        });
        // Without this step, a result the plug-in posted to the main looper would not have run
        // yet, and the answer would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // If the plug-in never answered, the result is "no answer" rather than an empty string.
        return answer.length() > 0 ? answer.toString() : "no answer";
    }
}
