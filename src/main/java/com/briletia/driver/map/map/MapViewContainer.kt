/*
 * Wraps a TextureMapView as a MapView2 and exposes its AMap through one AMapWrapper created at
 * construction. onCreate, onResume, onPause and onDestroy are forwarded to the view; the other
 * lifecycle and size hooks do nothing.
 */
package com.briletia.driver.map.map

import android.os.Bundle
import android.view.View
import com.amap.api.maps.TextureMapView

class MapViewContainer(val mapView: TextureMapView) : MapView2 {

    /**
     * Built with the default internalMapListener, so the wrapper registers itself as the map's
     * listeners.
     */
    private val aMapWrapper = AMapWrapper(mapView.map)

    override fun getMap(): MapController = aMapWrapper

    override fun getView(): View = mapView

    override fun getWidth(): Int = mapView.width

    override fun getHeight(): Int = mapView.height

    override fun setVisibility(visibility: Int) {
        mapView.visibility = visibility
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
    }

    override fun onStart() {

    }

    override fun onRestart() {

    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onStop() {

    }

    override fun onDestroy() {
        mapView.onDestroy()
    }

}
