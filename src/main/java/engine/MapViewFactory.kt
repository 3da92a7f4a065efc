/*
 * Declares how to build a MapView2 directly or in place of a ViewStub, with an optional starting
 * camera that defaults to null.
 */
package engine

import android.content.Context
import android.view.ViewStub
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.map.MapView2

interface MapViewFactory {
    fun createMapView(context: Context, cameraPosition: T3CameraPosition? = null): MapView2
    fun inflateMapView(mapStub: ViewStub, cameraPosition: T3CameraPosition? = null): MapView2
}
