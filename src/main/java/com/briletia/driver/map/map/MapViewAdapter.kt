/*
 * Exposes a Tencent MapView through the app's MapView2 interface. Size, visibility and the
 * lifecycle calls pass straight to the view. getMap always returns the one TencentMapAdapter that
 * is built when this object is created.
 */
package com.briletia.driver.map.map

import android.os.Bundle
import android.view.View
import com.tencent.tencentmap.mapsdk.maps.MapView

class MapViewAdapter(val mapView: MapView) : MapView2 {
    /**
     * Built with the default constructor argument, so the controller registers itself for the
     * map's callbacks as soon as the view is wrapped.
     */
    private val mapController: TencentMapAdapter = TencentMapAdapter(mapView.map)
    override fun getMap(): MapController {
        return mapController
    }

    override fun getWidth(): Int {
        return mapView.width
    }

    override fun getHeight(): Int {
        return mapView.height
    }

    /**
     * Does nothing: the bundle is not passed on to the map view.
     */
    override fun onCreate(bundle: Bundle?) {
    }

    override fun setVisibility(visibility: Int) {
        mapView.visibility = visibility
    }

    override fun onStart() {
        mapView.onStart()
    }

    override fun onStop() {
        mapView.onStop()
    }

    override fun onRestart() {
        mapView.onRestart()
    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
    }

    override fun onSizeChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        mapView.onSizeChanged(x, y, oldX, oldY)
    }

    override fun getView(): View {
        return mapView
    }
}
