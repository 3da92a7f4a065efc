// Stand-in for the Tencent NavX navigation SDK (not served): a toll station ahead.
package com.tencent.navix.api.model;

public class NavTollStationInfo {
    public String name;
    public int distance;

    @Override
    public String toString() {
        return "NavTollStationInfo{name=" + name + ", distance=" + distance + "}";
    }
}
