// Stand-in for the Flutter embedding (io.flutter): creates a platform view for a view id.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
