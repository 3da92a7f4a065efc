// Stand-in for the AMap Flutter map plugin (not served): hands a platform view the lifecycle of the
// activity that shows it (null while none is attached).
package com.amap.flutter.map;

import androidx.lifecycle.Lifecycle;

public interface LifecycleProvider {
    Lifecycle getLifecycle();
}
