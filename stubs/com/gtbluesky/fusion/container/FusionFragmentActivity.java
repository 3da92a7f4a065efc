// Stand-in for the Fusion hybrid-stack library (not served): a container activity for one Flutter
// route (intent extras from container.b_2.i). With no renderer, its content is an empty frame in
// the route's background colour; creating it attaches the engine's plugins to it and pushes its
// route on the Dart side; its activity results go to the plugins' result listeners. One engine
// serves the container on top: a container that is a FlutterChannelOwner gets the engine's
// messenger when it comes to the top (onResume) and releases its channels when it leaves (onPause).
package com.gtbluesky.fusion.container;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import flutterchannel.FlutterChannelOwner;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.Map;

public class FusionFragmentActivity extends AppCompatActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(getIntent().getIntExtra(b_2.BACKGROUND_COLOR, Color.WHITE));
        setContentView(content);
        showRoute(this, getIntent().getStringExtra(b_2.ROUTE_NAME),
                (Map<String, Object>) getIntent().getSerializableExtra(b_2.ROUTE_ARGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlutterEngine engine = com.gtbluesky.fusion.b_2.a.c();
        if (engine != null) {
            engine.getPlugins().attachToActivity(this);
            if (this instanceof FlutterChannelOwner) {
                ((FlutterChannelOwner) this).configureFlutterChannel(engine.getDartExecutor());
            }
        }
    }

    @Override
    protected void onPause() {
        if (this instanceof FlutterChannelOwner) {
            ((FlutterChannelOwner) this).releaseFlutterChannel();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = com.gtbluesky.fusion.b_2.a.c();
        if (engine != null && engine.getPlugins().getActivity() == this) {
            engine.getPlugins().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = com.gtbluesky.fusion.b_2.a.c();
        if (engine != null && engine.getPlugins().getActivity() == this) {
            engine.getPlugins().detachFromActivity();
        }
        super.onDestroy();
    }

    static void showRoute(Activity activity, String routeName, Map<String, Object> routeArgs) {
        FlutterEngine engine = com.gtbluesky.fusion.b_2.a.c();
        if (engine == null || routeName == null) {
            return;
        }
        engine.getPlugins().attachToActivity(activity);
        com.gtbluesky.fusion.b_2.a.e().pushRouteWithArgs(routeName, routeArgs);
    }
}
