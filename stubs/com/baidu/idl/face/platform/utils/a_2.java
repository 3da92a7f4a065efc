// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// API-level checks.
package com.baidu.idl.face.platform.utils;

import android.os.Build;

public final class a_2 {
    private a_2() {
    }

    /** Whether the camera can be asked for its facing and orientation (Camera.getCameraInfo). */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
