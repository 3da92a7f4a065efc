// Stand-in for the Flutter embedding (io.flutter): an event stream channel. The Dart side starts and
// ends the stream with the method calls "listen" and "cancel"; events go to Dart as the calls
// "event", "error" and "endOfStream".
package io.flutter.plugin.common;

/**
 * Serves the stream through a method channel of the same name. Unlike Flutter, a repeat listen
 * does not cancel the old stream first, cancel always succeeds, and sinks keep sending after
 * cancel.
 */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        new MethodChannel(messenger, name).setMethodCallHandler(handler == null ? null : (call, result) -> {
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, new MethodCall("event", event), null);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        messenger.send(name, new MethodCall("error", new Object[]{code, message, details}), null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, new MethodCall("endOfStream", null), null);
                    }
                });
                result.success(null);
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
