/*
 * Process-wide singleton that passes TrackInfo objects to ij.e, at most once every five seconds.
 * report rejects calls inside that window, null tracks and tracks without points, and returns true
 * only when the upload call returned without throwing.
 */
package app.report;

import android.content.Context;
import android.os.SystemClock;

import com.amap.api.col._3nslsc.ij;

import app.model.TrackInfo;

public class ReportScheduler {
    private static ReportScheduler instance = null;
    private long lastReportTime = 0;
    private ij uploader;

    private ReportScheduler(Context context) {
        uploader = new ij(context);
    }

    public static ReportScheduler getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Double-checked locking: the context from the first call builds the instance, and
        // contexts passed later are ignored.
        if (null == instance) {
            synchronized (ReportScheduler.class) {
                if (null == instance) {
                    instance = new ReportScheduler(context);
                }
            }
        }
        return instance;
    }

    public boolean report(TrackInfo trackInfo) {
        boolean result = true;
        try {
            // elapsedRealtime is monotonic, so wall-clock changes don't affect the throttle;
            // lastReportTime starts at 0, so even the first call needs 5000 ms since boot.
            if ((SystemClock.elapsedRealtime() - lastReportTime) < 5000L) {
                return false;
            }
            if (trackInfo == null) {
                return false;
            }
            if (trackInfo.getPoints() == null || trackInfo.getPoints().size() == 0) {
                return false;
            }
            // Stamped before the upload, so an upload that throws still starts a new five-second
            // window.
            lastReportTime = SystemClock.elapsedRealtime();
            uploader.e(trackInfo);
            return true;
        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

}
