// Stand-in for the Tencent fusion location SDK (not served): its process-wide switch that lets mock
// (test) GPS fixes through, kept as set.
package com.tencent.map.fusionlocation;

public final class TencentLocationAdapter {
    private static boolean mockGpsEnabled;

    private TencentLocationAdapter() {
    }

    public static void setMockGpsEnable(boolean enable) {
        mockGpsEnabled = enable;
    }
}
