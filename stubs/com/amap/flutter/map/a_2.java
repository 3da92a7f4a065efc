// Stand-in for the AMap Flutter map plugin (not served), under its short generated name: the base of
// the map platform-view factories, holding the messenger and the lifecycle provider.
package com.amap.flutter.map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewFactory;

public abstract class a_2 extends PlatformViewFactory {
    protected final BinaryMessenger binaryMessenger;
    protected final LifecycleProvider lifecycleProvider;

    public a_2(BinaryMessenger binaryMessenger, LifecycleProvider lifecycleProvider) {
        this.binaryMessenger = binaryMessenger;
        this.lifecycleProvider = lifecycleProvider;
    }
}
