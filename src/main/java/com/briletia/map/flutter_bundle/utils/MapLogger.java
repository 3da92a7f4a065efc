/*
 * Static wrappers over android.util.Log, all gated by the mutable enabled flag. Methods that take
 * a class name log under TAG_PREFIX plus that name, while the navi methods use NAVI_TAG.
 */
package com.briletia.map.flutter_bundle.utils;

import android.util.Log;

public class MapLogger {
    // 日志可见性控制
    public static boolean enabled = true;
    // 日志标签前缀
    public static final String TAG_PREFIX = "T3MAP_";
    public static final String LOCATION_TAG = "T3LOC";
    public static final String NAVI_TAG = "T3NAVI";

    public static void logDebug(String clazz, String logMsg) {
        if (enabled) {
            // The tag is the prefix joined to the given name, so "Route" logs as "T3MAP_Route".
            Log.d(TAG_PREFIX+clazz, logMsg);
        }
    }

    public static void logInfo(String clazz, String logMsg) {
        if (enabled) {
            Log.i(TAG_PREFIX+clazz, logMsg);
        }
    }

    public static void logWarning(String clazz, String logMsg) {
        if (enabled) {
            Log.w(TAG_PREFIX+clazz, logMsg);
        }
    }

    public static void logError(String clazz, String logMsg,Throwable throwable) {
        if (enabled) {
            // Appends " exception!!" to the message and passes the throwable so Log prints its
            // stack trace.
            Log.e(TAG_PREFIX+clazz, logMsg + " exception!!", throwable);
        }
    }

    public static void logNaviWarning(String logMsg) {
        if (enabled) {
            Log.w(NAVI_TAG, logMsg);
        }
    }

    public static void logNaviError(String logMsg) {
        if (enabled) {
            Log.e(NAVI_TAG, logMsg);
        }
    }
}
