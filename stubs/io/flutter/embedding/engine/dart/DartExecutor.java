// Stand-in for the Flutter embedding (io.flutter): the engine's messenger. It keeps one native
// handler per channel, lets the Dart side (a test's own call) invoke a method and read the reply,
// and records every message native code sends to Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        MethodCall call = (MethodCall) message;
        sent.add(new Sent(channel, call.method, encoded(call.arguments)));
        MethodChannel.MethodCallHandler dart = dartHandlers.get(channel);
        if (dart == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        DartReply reply = new DartReply();
        dart.onMethodCall(call, reply);
        if (callback != null) {
            callback.reply(reply.envelope());
        }
    }

    /** As Flutter's codec does, a message is taken as it is when sent: lists and maps are copied. */
    private static Object encoded(Object value) {
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(encoded(item));
            }
            return copy;
        }
        if (value instanceof Map) {
            Map<Object, Object> copy = new java.util.LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(entry.getKey(), encoded(entry.getValue()));
            }
            return copy;
        }
        return value;
    }

    /** The channels native code answers on, sorted. */
    public java.util.SortedSet<String> channels() {
        return new java.util.TreeSet<>(handlers.keySet());
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** Dart side: calls a native method; the reply is filled in when native code answers. */
    public DartReply invokeFromDart(String channel, String method, Object arguments) {
        DartReply reply = new DartReply();
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMessage(new MethodCall(method, arguments), envelope -> MethodChannel.deliver(envelope, reply));
        }
        return reply;
    }

    /** Dart side: answers the calls native code sends on a channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** What native code has sent to Dart on a channel, oldest first. */
    public List<Sent> sentTo(String channel) {
        List<Sent> result = new ArrayList<>();
        for (Sent s : sent) {
            if (s.channel.equals(channel)) {
                result.add(s);
            }
        }
        return result;
    }

    public static final class Sent {
        public final String channel;
        public final String method;
        public final Object arguments;

        Sent(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** A reply as the Dart side receives it. */
    public static final class DartReply implements MethodChannel.Result {
        public boolean replied;
        public boolean notImplemented;
        public Object result;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        @Override
        public void success(Object value) {
            replied = true;
            result = value;
        }

        @Override
        public void error(String code, String message, Object details) {
            replied = true;
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
        }

        @Override
        public void notImplemented() {
            replied = true;
            notImplemented = true;
        }

        Object envelope() {
            if (notImplemented || !replied) {
                return null;
            }
            return errorCode == null ? new Object[]{"success", result}
                    : new Object[]{"error", errorCode, errorMessage, errorDetails};
        }
    }
}
