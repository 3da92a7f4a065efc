// Stand-in for the Tencent driver/passenger sync SDK (lssupport, not served): the device id the sync
// server knows a driver's device by; here the device's Android id.
package com.tencent.map.lssupport.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
