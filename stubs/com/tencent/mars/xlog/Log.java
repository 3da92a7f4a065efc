// Stand-in for Tencent Mars xlog's log facade (com.tencent.mars.xlog.Log): there is no native
// appender here, so each line is written to the Android log at its level.
package com.tencent.mars.xlog;

public final class Log {
    private Log() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
