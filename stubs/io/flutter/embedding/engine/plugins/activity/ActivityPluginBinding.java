// Stand-in for the Flutter embedding (io.flutter): the host activity handed to ActivityAware plugins.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();

    /** The activity's androidx Lifecycle; read it through FlutterLifecycleAdapter. */
    Object getLifecycle();

    void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener);
}
