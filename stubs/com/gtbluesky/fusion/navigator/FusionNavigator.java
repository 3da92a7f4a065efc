// Stand-in for the Fusion hybrid-stack library (not served): the navigator. Pushes that need a
// container or a native page go to the route delegate; the rest, and events, go to the engine's
// Dart side on the channels "fusion/navigator" and "fusion/event".
package com.gtbluesky.fusion.navigator;

import app.route.RouteHandler;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class FusionNavigator {
    public static final String NAVIGATOR_CHANNEL = "fusion/navigator";
    public static final String EVENT_CHANNEL = "fusion/event";

    private final RouteHandler delegate;
    private final MethodChannel navigator;
    private final MethodChannel events;

    public FusionNavigator(BinaryMessenger messenger, RouteHandler delegate) {
        this.delegate = delegate;
        navigator = new MethodChannel(messenger, NAVIGATOR_CHANNEL);
        events = new MethodChannel(messenger, EVENT_CHANNEL);
    }

    public void openRouteOfType(String routeName, Map<String, Object> routeArgs, FusionRouteType routeType) {
        if (routeType == FusionRouteType.FLUTTER_WITH_CONTAINER) {
            delegate.onRouteOpened(routeName, routeArgs);
        } else if (routeType == FusionRouteType.NATIVE) {
            delegate.onRouteClosed(routeName, routeArgs);
        } else {
            pushRouteWithArgs(routeName, routeArgs);
        }
    }

    public void pushRouteWithArgs(String routeName, Map<String, Object> routeArgs) {
        navigator.invokeMethod("push", route(routeName, routeArgs));
    }

    public void popRoute(String routeName) {
        navigator.invokeMethod("pop", route(routeName, null));
    }

    public <T> void resolveResult(T result) {
        navigator.invokeMethod("resolveResult", result);
    }

    public <T> void rejectResult(T result) {
        navigator.invokeMethod("rejectResult", result);
    }

    public void sendEvent(String event, Map<String, Object> args) {
        events.invokeMethod(event, args);
    }

    private static Map<String, Object> route(String name, Map<String, Object> args) {
        Map<String, Object> route = new HashMap<>();
        route.put("name", name);
        route.put("args", args);
        return route;
    }
}
