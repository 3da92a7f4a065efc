/*
 * Builds AMap TextureMapView instances wrapped in MapViewContainer, either as a standalone view or
 * by swapping one in for a ViewStub in the layout. When a T3CameraPosition is given, its target,
 * zoom, tilt and rotate become the starting camera and zoom controls are turned off. Without one,
 * the map starts with default options.
 */
package engine

import android.content.Context
import android.view.ViewGroup
import android.view.ViewStub
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.map.MapView2
import com.briletia.driver.map.map.MapViewContainer

class AMapMapViewFactory : MapViewFactory {
    override fun createMapView(context: Context, cameraPosition: T3CameraPosition?): MapView2 {
        val mapView = if (cameraPosition != null) {
            val options = AMapOptions()
            options.camera(
                CameraPosition.Builder()
                    .target(LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude))
                    .zoom(cameraPosition.zoomLevel)
                    .tilt(cameraPosition.tilt)
                    .bearing(cameraPosition.rotate)
                    .build()
            )
            options.zoomControlsEnabled(false)
            TextureMapView(context, options)
        } else {
            TextureMapView(context)
        }
        return MapViewContainer(mapView)
    }

    override fun inflateMapView(mapStub: ViewStub, cameraPosition: T3CameraPosition?): MapView2 {
        // Throws if the stub has no ViewGroup parent, as after it has already been inflated or
        // removed.
        val parent = mapStub.parent as ViewGroup
        val mapViewId = mapStub.id
        val mapView = if (cameraPosition != null) {
            val options = AMapOptions()
            options.camera(
                CameraPosition.Builder()
                    .target(LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude))
                    .zoom(cameraPosition.zoomLevel)
                    .tilt(cameraPosition.tilt)
                    .bearing(cameraPosition.rotate)
                    .build()
            )
            options.zoomControlsEnabled(false)
            TextureMapView(mapStub.context, options)
        } else {
            TextureMapView(mapStub.context)
        }
        // The index is read before removal so the map takes the stub's slot; e.g. a stub at child
        // 2 leaves the map at child 2, keeping its order among its siblings.
        val index = parent.indexOfChild(mapStub)
        parent.removeViewInLayout(mapStub)
        val lp = mapStub.layoutParams
        if (lp != null)
            parent.addView(mapView, index, lp)
        else
            parent.addView(mapView, index)
        val mapView2 = MapViewContainer(mapView)
        // The stub's id is copied onto the container's mapView so later lookups by that id find
        // the map.
        mapView2.mapView.id = mapViewId
        return mapView2
    }
}
