// Stands in for Flutter's io.flutter.plugin.common.EventChannel. The listener sends the
// MethodCall "listen" (or "cancel") on the channel; each event comes back on the same channel.
package io.flutter.plugin.common;

import java.util.Arrays;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if (call.method.equals("listen")) {
                // A second listen just calls onListen again here; Flutter's EventChannel first
                // calls onCancel on the stream that is running.
                handler.onListen(call.arguments, event -> messenger.send(name, event, null));
            } else if (call.method.equals("cancel")) {
                handler.onCancel(call.arguments);
            } else {
                reply.reply(null);
                return;
            }
            reply.reply(Arrays.asList((Object) null));
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
