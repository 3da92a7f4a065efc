/*
 * Adapts an AMap TextureMapView to MapLifecycle2, exposing its size, view and an AMapController
 * built from its map, and forwarding lifecycle and visibility changes to the view.
 */
package com.briletia.driver.map.map

import android.os.Bundle
import android.view.View
import com.amap.api.maps.TextureMapView

class MapViewWrapper(val mapView: TextureMapView) : com.briletia.driver.map.map.MapLifecycle2 {

    override var uiState: Int = 0
    /**
     * Created once at construction, so every read returns the same controller bound to this view's
     * map.
     */
    override val map: com.briletia.driver.map.map.T3Map = AMapController(mapView.map)

    override val height: Int
        get() = mapView.height

    override val view: View
        get() = mapView

    override val width: Int
        get() = mapView.width


    override fun onCreate(bundle: Bundle?) {
        // The interface's own handling runs first, then the map view's.
        super.onCreate(bundle)
        mapView.onCreate(bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    }

    override fun setVisibility(visibility: Int) {
        mapView.visibility = visibility
    }

}
