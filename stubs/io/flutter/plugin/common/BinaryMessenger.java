// Stand-in for the Flutter embedding (io.flutter), which no registry serves: the channel transport
// between native code and the Dart side. Messages are passed as objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side: one handler per channel name; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Native side: sends a message to Dart; the reply (null: no handler) goes to callback. */
    void send(String channel, Object message, BinaryReply callback);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
