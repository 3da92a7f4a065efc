/*
 * Adapts a Tencent MapView to the MapLifecycle2 interface: each lifecycle call from onStart
 * through onRestart first runs the interface's own handling, then forwards to the MapView, while
 * size, visibility and the view itself come straight from the wrapped MapView.
 */
package com.briletia.driver.map.map

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import com.tencent.tencentmap.mapsdk.maps.MapView

class MapViewWrapper2(private val mapView: MapView):MapLifecycle2{
    override var uiState: Int = 0
    override val view: View
        get() = mapView
    override val height: Int
        get() = mapView.height
    override val width: Int
        get() = mapView.width
    override val map: T3Map
        get()  = tencentMapAdapter
    /**
     * Built once in init from mapView.map, so map hands back the same adapter on every read.
     */
    private val tencentMapAdapter:TencentMapAdapter
    init {
        tencentMapAdapter = TencentMapAdapter(mapView.map)
    }

    override fun setVisibility(visibility: Int) {
        mapView.visibility = visibility
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        mapView.onRestart()
    }

    /**
     * Unlike the lifecycle methods, this skips the interface's handling and goes straight to the
     * MapView.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mapView.onSizeChanged(w, h, oldw, oldh)
    }
}
