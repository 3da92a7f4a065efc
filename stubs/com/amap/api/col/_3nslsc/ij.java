// Stand-in for AMap's internal track uploader (com.amap.api.col._3nslsc.ij), which the served AMap jar
// does not hold. There is no AMap track server here: an uploaded track is written to the Android log.
package com.amap.api.col._3nslsc;

import android.content.Context;
import android.util.Log;

import app.model.TrackInfo;

public class ij {
    private final Context context;

    public ij(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Uploads one track (ReportScheduler hands on only tracks with points). */
    public void e(TrackInfo track) {
        Log.i("AMapTrack", context.getPackageName() + " track " + track.getName() + ": "
                + track.getPoints().size() + " points");
    }
}
