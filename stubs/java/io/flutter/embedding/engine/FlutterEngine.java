// Stands in for Flutter's io.flutter.embedding.engine.FlutterEngine, with no Dart VM: plug-ins talk
// over getDartExecutor(), the host plays the Dart side over getDartMessenger(), and a message is
// handed to the other side's handler for its channel at once, on the caller's thread.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler;

public class FlutterEngine {
    private final Context context;
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dartExecutor = messenger(platformHandlers, dartHandlers);
    private final BinaryMessenger dartMessenger = messenger(dartHandlers, platformHandlers);
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    /**
     * A plug-in added after attachToActivity never hears of the activity here; Flutter's plug-in
     * registry attaches a late plug-in to the current activity at once.
     */
    public void addPlugin(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, dartExecutor));
    }

    public void attachToActivity(Activity activity) {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
            }
        }
    }

    private static BinaryMessenger messenger(Map<String, BinaryMessageHandler> own,
                                             Map<String, BinaryMessageHandler> other) {
        return new BinaryMessenger() {
            @Override
            public void send(String channel, Object message, BinaryReply callback) {
                BinaryMessageHandler handler = other.get(channel);
                BinaryReply reply = callback != null ? callback : answer -> { };
                if (handler == null) {
                    reply.reply(null);
                } else {
                    handler.onMessage(message, reply);
                }
            }

            @Override
            public void setMessageHandler(String channel, BinaryMessageHandler handler) {
                if (handler == null) {
                    own.remove(channel);
                } else {
                    own.put(channel, handler);
                }
            }
        };
    }
}
