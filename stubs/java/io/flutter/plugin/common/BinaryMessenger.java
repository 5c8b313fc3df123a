// Stands in for Flutter's io.flutter.plugin.common.BinaryMessenger. No Dart VM and no codec here:
// messages cross in process as objects, and a channel's handler answers through a BinaryReply.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
