package com.briletia.driver.map.map

import android.view.View

/**
 * 信息弹层适配器
 */
interface InfoWindowAdapter {

    /**
     * @param marker The marker for which this info window is being rendered.
     * @return The view to use as the info window, or null.
     */
    fun getInfoWindow(marker: MapMarker): View?;

    /**
     * @param marker The marker for which this info window is being rendered.
     * @return The view to use as the contents of the info window, or null.
     */
    fun getInfoContents(marker: MapMarker): View?;

    /**
     * Refreshes the contents of an info window for a specific marker.
     * Does nothing by default.
     *
     * @param marker The marker for which this info window is being rendered.
     */
    fun refreshInfoWindow(marker: MapMarker) {
    }

    /**
     * Implementations must back this property; unlike refreshInfoWindow, the interface gives it no
     * default.
     */
    var infoMarker: MapMarker?
}
