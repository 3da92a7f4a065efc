/*
 * Exercises AMapWrapper, which puts the app's overlay and marker API onto an AMap taken from a
 * plain MapView under Robolectric. One test adds a marker, a polyline and a polygon through the T3
 * options types and reads their properties back, including a marker move and a removal. The other
 * test checks that a marker click depends on both a listener and the clickable flag.
 */
package com.briletia.driver.map.map

import android.graphics.Color
import com.amap.api.maps.MapView
import com.briletia.driver.map.bean.T3LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AMapWrapperTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own map and overlays.
     */
    private val map = AMapWrapper(MapView(RuntimeEnvironment.getApplication()).map)

    @Test
    fun overlaysAreAddedAndReadBack() {
        val marker = map.addMarker(Marker2.MarkerOptions2(T3LatLng(31.2, 121.5)).apply { title = "pickup" })
        // Reading the position back as an equal T3LatLng shows that the coordinates survive the
        // round trip through the AMap marker.
        assertEquals(T3LatLng(31.2, 121.5), marker.position)
        assertEquals("pickup", marker.title)
        marker.position = T3LatLng(31.3, 121.6)
        assertEquals(T3LatLng(31.3, 121.6), marker.position)

        val line = map.addPolyline(PolylineOverlay.PolylineOptions2(listOf(T3LatLng(31.2, 121.5), T3LatLng(31.3, 121.6)))
            .apply { color = Color.GREEN; width = 12f })
        assertEquals(Color.GREEN, line.color)
        assertEquals(12f, line.width)

        val square = map.addPolygon(PolygonOverlay.PolygonOptions2(
            listOf(T3LatLng(0.0, 0.0), T3LatLng(0.0, 1.0), T3LatLng(1.0, 1.0), T3LatLng(1.0, 0.0))))
        // The four corners make the unit square from (0,0) to (1,1): its centre (0.5,0.5) lies
        // inside, and (2,2) lies outside on both axes.
        assertTrue(square.containsPoint(T3LatLng(0.5, 0.5)))
        assertFalse(square.containsPoint(T3LatLng(2.0, 2.0)))

        map.removeMarker(marker)
        // After removeMarker, the wrapper marker itself must report that it has been removed.
        assertTrue(marker.isRemoved())
    }

    @Test
    fun aMarkerClickReachesItsListenerOnlyWhenClickable() {
        val marker = map.addMarker(Marker2.MarkerOptions2(T3LatLng(31.2, 121.5)))
        // Click results: with no listener, false; with a listener that returns true but clickable
        // still off, false; only after clickable is set does performClick pass on the listener's
        // true.
        assertFalse(marker.performClick())
        marker.setOnMarkerClickListener(object : Marker2.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker2) = true
        })
        assertFalse(marker.performClick())
        marker.clickable = true
        assertTrue(marker.performClick())
    }
}
