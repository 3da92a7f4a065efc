/*
 * Exercises the Tencent map adapter, reached through MapViewAdapter.getMap, against a Tencent
 * MapView under Robolectric. Overlays are added through the shared T3 options types, read back and
 * removed, and the Tencent map's own overlay list is then checked to be empty. Camera moves and
 * map styles are checked against what the adapter and the Tencent map report.
 */
package com.briletia.driver.map.map

import android.graphics.Color
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.camera.NewLatLngZoom
import com.briletia.driver.map.bean.camera.RotateTo
import com.tencent.tencentmap.mapsdk.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TencentMapAdapterTest {
    private val mapView = MapView(RuntimeEnvironment.getApplication())
    /**
     * The adapter's map is used for every call, while mapView is kept so the test can inspect the
     * Tencent map directly (its overlays and mapType).
     */
    private val map = MapViewAdapter(mapView).getMap()

    @Test
    fun overlaysAreAddedAndReadBack() {
        val marker = map.addMarker(Marker2.MarkerOptions2(T3LatLng(31.2, 121.5)).apply { title = "pickup"; zIndex = 2.7f })
        assertEquals(T3LatLng(31.2, 121.5), marker.position)
        assertEquals("pickup", marker.title)
        // A z-index of 2.7 reads back as 2, so the adapter drops the fraction.
        assertEquals(2f, marker.zIndex)

        val line = map.addPolyline(PolylineOverlay.PolylineOptions2(listOf(T3LatLng(31.2, 121.5), T3LatLng(31.3, 121.6)))
            .apply { color = Color.RED })
        assertEquals(Color.RED, line.color)
        line.visible = false
        // Visibility set through the wrapper must read back through the wrapper.
        assertFalse(line.visible)

        val square = map.addPolygon(PolygonOverlay.PolygonOptions2(
            listOf(T3LatLng(0.0, 0.0), T3LatLng(0.0, 1.0), T3LatLng(1.0, 1.0), T3LatLng(1.0, 0.0))))
        assertTrue(square.containsPoint(T3LatLng(0.5, 0.5)))
        // (1.5, 0.5) lies beyond the square's right edge at x = 1, so it must be outside.
        assertFalse(square.containsPoint(T3LatLng(1.5, 0.5)))

        map.removeMarker(marker)
        map.removePolyline(line)
        map.removePolygon(square)
        // Together, the three removals must leave the Tencent map with no overlays, so each remove
        // call must take its overlay off the underlying map.
        assertEquals(0, mapView.map.overlays.size)
    }

    @Test
    fun cameraMovesAreReadBackAndRotationIsReversed() {
        map.moveCamera(NewLatLngZoom(T3LatLng(31.2, 121.5), 15f))
        assertEquals(T3LatLng(31.2, 121.5), map.getCamera()!!.target)
        assertEquals(15f, map.getCamera()!!.zoomLevel)
        map.moveCamera(RotateTo(90f))
        // Rotating to 90 reads back as 270, that is 360 − 90.
        assertEquals(270f, map.getCamera()!!.rotate)
    }

    @Test
    fun mapStylesMapToTencentMapTypes() {
        map.setMapStyle(2)
        assertEquals(2, map.getMapStyle())
        // After style 2, the Tencent map must hold map type 1011.
        assertEquals(1011, mapView.map.mapType)
        map.setMapStyle(5)
        // Style 5 reads back as 1, not 5, so not every style number is kept as given.
        assertEquals(1, map.getMapStyle())
    }
}
