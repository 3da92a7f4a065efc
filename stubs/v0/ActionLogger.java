// Stand-in for the face-verify SDK's timing marks (v0.ActionLogger): the time of each named mark.
package v0;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class ActionLogger {
    public static final String LOADING_START = "loadingStart";
    private static final Map<String, Long> MARKS = new HashMap<>();

    private ActionLogger() {
    }

    public static synchronized void mark(String action) {
        MARKS.put(action, SystemClock.elapsedRealtime());
    }
}
