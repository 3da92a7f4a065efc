// Stand-in for the Fusion hybrid-stack library (not served), under the short generated names the
// app calls: j = watch activities, i = install (keeps the route delegate, creates the engine),
// c = engine, d = route delegate, e = navigator, g = top activity. Dart-side events
// ("fusion/event", method = event name) go to the app's event bus; Dart-side opens
// ("fusion/navigator", method "open" with name, args, type) go to the navigator.
package com.gtbluesky.fusion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import app.route.RouteHandler;
import com.gtbluesky.fusion.event.FusionEventType;
import com.gtbluesky.fusion.navigator.FusionNavigator;
import com.gtbluesky.fusion.navigator.FusionRouteType;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;

public final class b_2 {
    public static final b_2 a = new b_2();

    private Application application;
    private FlutterEngine engine;
    private RouteHandler delegate;
    private FusionNavigator navigator;
    private Activity topActivity;
    private Application watched;

    private b_2() {
    }

    /** Keeps the top activity from the application's lifecycle callbacks. */
    public void j(Application application) {
        if (watched == application) {
            return;
        }
        watched = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    /** Installs once per application: keeps the route delegate, creates the engine and its channels. */
    @SuppressWarnings("unchecked")
    public void i(Application application, RouteHandler routeDelegate) {
        delegate = routeDelegate;
        if (this.application == application) {
            return;
        }
        if (engine != null) {
            engine.destroy();
        }
        this.application = application;
        j(application);
        engine = new FlutterEngine(application);
        navigator = new FusionNavigator(engine.getDartExecutor(), routeDelegate);
        new MethodChannel(engine.getDartExecutor(), FusionNavigator.EVENT_CHANNEL).setMethodCallHandler((call, result) -> {
            event.EventBus.INSTANCE.dispatchEvent(call.method, (Map<String, Object>) call.arguments, FusionEventType.NATIVE);
            result.success(null);
        });
        new MethodChannel(engine.getDartExecutor(), FusionNavigator.NAVIGATOR_CHANNEL).setMethodCallHandler((call, result) -> {
            if (!"open".equals(call.method)) {
                result.notImplemented();
                return;
            }
            String type = call.argument("type");
            navigator.openRouteOfType(call.argument("name"), call.argument("args"),
                    type == null ? FusionRouteType.ADAPTION : FusionRouteType.valueOf(type));
            result.success(null);
        });
    }

    public FlutterEngine c() {
        return engine;
    }

    public RouteHandler d() {
        return delegate;
    }

    public FusionNavigator e() {
        return navigator;
    }

    public Activity g() {
        return topActivity;
    }
}
