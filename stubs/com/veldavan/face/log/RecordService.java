// Stand-in for the face-verify SDK's event recorder (com.veldavan.face.log.RecordService). The SDK
// uploads its records to its server; here there is none, so each record goes to the Android log.
package com.veldavan.face.log;

import android.util.Log;

public final class RecordService {
    private static final String TAG = "FaceVerify";
    private static final RecordService INSTANCE = new RecordService();
    /** Whether records are also kept in a file; set from the client config. */
    public static boolean NEED_FILE_LOG = false;

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /** [keyValues] alternate names and values. */
    public void recordEvent(int level, String action, String... keyValues) {
        StringBuilder line = new StringBuilder(action);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.println(level >= 4 ? Log.WARN : Log.INFO, TAG, line.toString());
    }

    public void recordException(Throwable e) {
        Log.w(TAG, e);
    }

    /** Records are written at once, so nothing is pending. */
    public void flush(boolean now) {
    }

    public void initLogEnv() {
        if (NEED_FILE_LOG) Log.i(TAG, "file log asked for; records stay in the Android log");
    }
}
