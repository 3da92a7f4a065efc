// Stand-in for the Tencent NavX navigation SDK (not served): the map's day/night state.
package com.tencent.navix.api.model;

public class NavDayNightStatus {
    public final NavDayNightMode mode;

    public NavDayNightStatus(NavDayNightMode mode) {
        this.mode = mode;
    }
}
