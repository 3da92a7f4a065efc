// Stand-in for Umeng APM's crash reporting (com.umeng.umsdk:apm). The served apm 1.8.0 has no crash
// callback that is told the crash type, which the app registers, so the whole crash part stands
// here. There is no report server: the settings are kept, and an uncaught Java crash asks the
// callback for its report text (crash type JAVA) before the previous handler runs.
package com.umeng.umcrash;

import android.os.Bundle;

public final class UMCrash {
    private static Bundle config = new Bundle();
    private static String appVersion;
    private static IUMCrashCallbackWithType callback;
    private static String lastReportText;
    private static boolean handlerInstalled;

    private UMCrash() {
    }

    public static void initConfig(Bundle bundle) {
        config = new Bundle(bundle);
    }

    public static void setAppVersion(String version, String subVersion, String build) {
        appVersion = version + (subVersion == null ? "" : "." + subVersion) + "(" + build + ")";
    }

    public static synchronized void registerUMCrashCallback(IUMCrashCallbackWithType crashCallback) {
        callback = crashCallback;
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (config.getBoolean("enableJavaLog", true) && callback != null) {
                lastReportText = callback.onCallback(IUMCrashCallbackWithType.CrashType.CRASH_TYPE_JAVA);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /** The report text the callback gave for the last crash, or null. */
    public static String getLastReportText() {
        return lastReportText;
    }
}
