// Stand-in for the Tencent NavX navigation SDK (not served): day or night map colours.
package com.tencent.navix.api.model;

public enum NavDayNightMode {
    DAY, NIGHT
}
