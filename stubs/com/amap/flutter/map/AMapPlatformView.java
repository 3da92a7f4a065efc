// Stand-in for the AMap Flutter map plugin (not served): a map platform view. It builds its map view
// (a), applies the creation params (d), registers its method handlers (e) and answers its channel
// by method name; the map view follows the host activity's lifecycle. f: whether disposing the
// platform view destroys the map view too.
package com.amap.flutter.map;

import android.content.Context;
import android.view.View;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.briletia.driver.map.map.BaseMapView;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import java.util.HashMap;
import java.util.Map;

public abstract class AMapPlatformView implements PlatformView {
    protected final MethodChannel methodChannel;
    protected final Map<String, d_2> myMethodCallHandlerMap = new HashMap<>();
    private final BaseMapView mapView;
    private final Lifecycle lifecycle;
    private final LifecycleEventObserver lifecycleObserver = this::onLifecycle;

    protected AMapPlatformView(String channelName, MapCreationParams params, Context context,
                               BinaryMessenger binaryMessenger, LifecycleProvider lifecycleProvider) {
        methodChannel = new MethodChannel(binaryMessenger, channelName);
        methodChannel.setMethodCallHandler((call, result) -> {
            d_2 handler = myMethodCallHandlerMap.get(call.method);
            if (handler == null) {
                result.notImplemented();
            } else {
                handler.a(call, result);
            }
        });
        mapView = a(context, params);
        d(params);
        e();
        lifecycle = lifecycleProvider == null ? null : lifecycleProvider.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(lifecycleObserver);
        }
    }

    /** Builds the map view. */
    protected abstract BaseMapView a(Context context, MapCreationParams params);

    /** Applies the creation params. */
    protected void d(MapCreationParams params) {
    }

    /** Registers the method handlers in myMethodCallHandlerMap. */
    protected void e() {
    }

    protected boolean f() {
        return true;
    }

    private void onLifecycle(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                mapView.onCreate(null);
                break;
            case ON_START:
                mapView.onStart();
                break;
            case ON_RESUME:
                mapView.onResume();
                break;
            case ON_PAUSE:
                mapView.onPause();
                break;
            case ON_STOP:
                mapView.onStop();
                break;
            case ON_DESTROY:
                mapView.onDestroy();
                break;
            default:
                break;
        }
    }

    public BaseMapView getMapView() {
        return mapView;
    }

    @Override
    public View getView() {
        return mapView instanceof View ? (View) mapView : null;
    }

    @Override
    public void dispose() {
        methodChannel.setMethodCallHandler(null);
        if (lifecycle != null) {
            lifecycle.removeObserver(lifecycleObserver);
        }
        if (f()) {
            mapView.onDestroy();
        }
    }
}
