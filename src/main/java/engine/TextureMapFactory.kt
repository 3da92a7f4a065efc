/*
 * Builds Tencent TextureMapView instances wrapped in MapViewAdapter, either as a free view or as a
 * replacement for a ViewStub at the stub's index with its layout params and id. In both paths, a
 * non-null camera position is applied after wrapping, through moveCamera with its target, zoom,
 * tilt and rotate. A null position leaves the camera untouched.
 */
package engine

import android.content.Context
import android.view.ViewGroup
import android.view.ViewStub
import com.briletia.driver.map.bean.camera.NewLatLngZoomTiltBearing
import com.briletia.driver.map.bean.camera.T3CameraPosition
import com.briletia.driver.map.map.MapView2
import com.briletia.driver.map.map.MapViewAdapter
import com.tencent.tencentmap.mapsdk.maps.TextureMapView

class TextureMapFactory : MapViewFactory {
    override fun createMapView(context: Context, cameraPosition: T3CameraPosition?): MapView2 {
        val mapView = TextureMapView(context)
        val t3MapView = MapViewAdapter(mapView)
        cameraPosition?.let { option ->
            t3MapView.getMap().moveCamera(
                NewLatLngZoomTiltBearing(
                    option.target,
                    option.zoomLevel,
                    option.tilt,
                    option.rotate
                ), false
            )
        }
        return t3MapView
    }

    /**
     * The parent cast throws if the stub is already detached or its parent is not a ViewGroup.
     */
    override fun inflateMapView(mapStub: ViewStub, cameraPosition: T3CameraPosition?): MapView2 {
        val context = mapStub.context
        val parent = mapStub.parent as ViewGroup
        val stubId: Int = mapStub.id
        val txMapView = TextureMapView(context)
        val index = parent.indexOfChild(mapStub)
        parent.removeViewInLayout(mapStub)
        val lp = mapStub.layoutParams
        if (lp != null) {
            parent.addView(txMapView, index, lp)
        } else {
            parent.addView(txMapView, index)
        }
        val mapView = MapViewAdapter(txMapView)
        // The id is set on the wrapped view after it is added, so it takes the stub's place for id
        // lookups.
        mapView.mapView.id = stubId
        // 设置相机位置
        cameraPosition?.let { option ->
            mapView.getMap().moveCamera(
                NewLatLngZoomTiltBearing(
                    option.target,
                    option.zoomLevel,
                    option.tilt,
                    option.rotate
                ), false
            )
        }
        return mapView
    }
}
