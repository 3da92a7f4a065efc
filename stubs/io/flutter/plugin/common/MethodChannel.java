// Stand-in for the Flutter embedding (io.flutter): a named method channel over a BinaryMessenger.
// A reply travels as {"success", value} or {"error", code, message, details}; null means
// "not implemented".
package io.flutter.plugin.common;

/**
 * Wraps each handler so that an incoming call gets a Result that encodes its reply. A
 * RuntimeException thrown by the handler reaches the sender here, while Flutter catches it and
 * replies with an error coded "error".
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMethodCall((MethodCall) message, replyTo(reply)));
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments),
                callback == null ? null : reply -> deliver(reply, callback));
    }

    /** Hands an encoded reply to a Result. */
    public static void deliver(Object reply, Result result) {
        if (reply == null) {
            result.notImplemented();
            return;
        }
        Object[] envelope = (Object[]) reply;
        if ("success".equals(envelope[0])) {
            result.success(envelope[1]);
        } else {
            result.error((String) envelope[1], (String) envelope[2], envelope[3]);
        }
    }

    private static Result replyTo(BinaryMessenger.BinaryReply reply) {
        return new Result() {
            @Override
            public void success(Object value) {
                reply.reply(new Object[]{"success", value});
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.reply(new Object[]{"error", code, message, details});
            }

            @Override
            public void notImplemented() {
                reply.reply(null);
            }
        };
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
