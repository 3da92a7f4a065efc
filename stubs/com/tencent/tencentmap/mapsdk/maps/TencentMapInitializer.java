// Stand-in for the Tencent map SDK (not served with the members the app calls): the map SDK's
// start-up, which needs the user's privacy consent first.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

public final class TencentMapInitializer {
    private static boolean agreePrivacy;
    private static boolean started;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void start(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("the map SDK starts only after the privacy agreement");
        }
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
