/*
 * Callbacks for supplying a marker's info window views and tracking the selected marker.
 */
package com.briletia.driver.map.map

import android.view.View

interface MarkerInfoHandler {
    var selectedMarker: Marker2?
    fun onMarkerClicked(marker: Marker2) {
    }

    fun getInfoWindow(marker: Marker2): View?
    fun getInfoContents(marker: Marker2): View?
}
