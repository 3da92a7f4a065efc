package com.briletia.driver.map.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

object MapScreenShotUtils {
    /** True for a latitude within ±90 and a longitude within ±180. */
    @JvmStatic
    fun isValidLatLng(latitude: Double, longitude: Double): Boolean =
        latitude in -90.0..90.0 && longitude in -180.0..180.0

    /** The straight-line distance between two points, in metres. */
    @JvmStatic
    fun calculateDistance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Float =
        AMapUtils.calculateLineDistance(LatLng(lat1, lon1), LatLng(lat2, lon2))

    /**
     * The map's screenshot with the overlay view drawn over it, at the overlay's size; the map
     * shot is placed where [mapView] sits inside [overlay]. Null without a map shot.
     */
    @JvmStatic
    fun composeScreenShot(mapShot: Bitmap?, mapView: View, overlay: View): Bitmap? {
        if (mapShot == null) return null
        val width = if (overlay.width > 0) overlay.width else mapShot.width
        val height = if (overlay.height > 0) overlay.height else mapShot.height
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val mapAt = IntArray(2).also { mapView.getLocationInWindow(it) }
        val overlayAt = IntArray(2).also { overlay.getLocationInWindow(it) }
        canvas.drawBitmap(mapShot, (mapAt[0] - overlayAt[0]).toFloat(), (mapAt[1] - overlayAt[1]).toFloat(), null)
        overlay.draw(canvas)
        return result
    }
}
