// Stand-in for the Tencent NavX navigation SDK (not served): guidance figures for one route.
package com.tencent.navix.api.model;

import android.graphics.Bitmap;

public class NavDriveRouteData {
    public String currRoadName;
    public String nextRoadName;
    public int nextIntersectionRemainingDistance;
    public int remainingDist;
    /** Minutes. */
    public int remainingTime;
    public int limitSpeed;
    public int remainingTrafficLightCount;
    public Bitmap nextIntersectionBitmap;
    public int passedDistance;
    public java.util.List<NavRouteTrafficItem> trafficItems;

    public int getPassedDistance() {
        return passedDistance;
    }

    public java.util.List<NavRouteTrafficItem> getTrafficItems() {
        return trafficItems;
    }

    public String getCurrRoadName() {
        return currRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getNextIntersectionRemainingDistance() {
        return nextIntersectionRemainingDistance;
    }

    public int getRemainingDist() {
        return remainingDist;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public int getRemainingTrafficLightCount() {
        return remainingTrafficLightCount;
    }

    public Bitmap getNextIntersectionBitmap() {
        return nextIntersectionBitmap;
    }
}
