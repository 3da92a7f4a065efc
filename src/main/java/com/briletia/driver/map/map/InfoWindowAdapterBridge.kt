/*
 * Supplies the Tencent map with info-window views by passing each request to a MarkerInfoHandler.
 * While the handler has a selected marker, only the SDK marker behind that selection gets a view
 * and every other marker gets null. With no selection, the SDK marker is resolved to its wrapper
 * through the adapter and handed on. getInfoWindow follows the same rules as getInfoContents.
 */
package com.briletia.driver.map.map

import android.view.View
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.Marker

class InfoWindowAdapterBridge(
    private val infoHandler: MarkerInfoHandler,
    private val adapter: TencentMapAdapter
) : TencentMap.InfoWindowAdapter {
    override fun getInfoContents(marker: Marker): View? {
        return if (infoHandler.selectedMarker != null) {
            // Precondition: the selected marker must be a MapMarker, or this cast throws.
            if (marker == (infoHandler.selectedMarker as MapMarker).getMarker()) {
                infoHandler.getInfoContents(infoHandler.selectedMarker!!)
            } else {
                null
            }
        } else {
            // Markers that the adapter does not track get a fresh MapMarker wrapper around the SDK
            // marker.
            infoHandler.getInfoContents(
                TencentMapAdapter.findWrapper(adapter, marker) ?: MapMarker(
                    adapter.tencentMap,
                    marker
                )
            )
        }
    }

    override fun getInfoWindow(marker: Marker): View? {
        return if (infoHandler.selectedMarker != null) {
            if (marker == (infoHandler.selectedMarker as MapMarker).getMarker()) {
                infoHandler.getInfoWindow(infoHandler.selectedMarker!!)
            } else {
                null
            }
        } else {
            infoHandler.getInfoWindow(
                TencentMapAdapter.findWrapper(adapter, marker) ?: MapMarker(
                    adapter.tencentMap,
                    marker
                )
            )
        }
    }
}
