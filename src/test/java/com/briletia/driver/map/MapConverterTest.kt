/*
 * Checks how the Tencent navigation SDK's route and traffic types are converted into the app's T3
 * beans, under Robolectric. One test runs a drive-route search with the searcher that MapConverter
 * creates, then inspects the T3RoutePath handed to its callback. The other test feeds each Tencent
 * traffic state through toT3TrafficStatus and checks the numeric status it yields.
 */
package com.briletia.driver.map

import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.navi.T3RoutePath
import com.briletia.driver.map.bean.navi.T3TrafficStatus
import com.tencent.navix.api.model.NavRouteTrafficItem
import com.tencent.navix.api.model.NavRouteTrafficItem.TrafficStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MapConverterTest {
    @Test
    fun aTencentRouteSearchComesBackAsARoutePath() {
        var route: T3RoutePath? = null
        MapConverter.createDriveRouteSearcher().searchDriveRoute(
            RuntimeEnvironment.getApplication(),
            T3Poi(T3LatLng(31.20, 121.50), "s", "Start"),
            T3Poi(T3LatLng(31.30, 121.50), "e", "End"),
            listOf(T3LatLng(31.25, 121.50))
        ) { route = it }
        // The search result reaches the callback through the main looper, so the looper must be
        // drained first; without this, route stays null and the !! below throws.
        ShadowLooper.idleMainLooper()

        val path = route!!
        assertEquals(3, path.routePoints!!.size)
        assertEquals(2, path.segments!!.size)
        assertEquals(path.segments!!.sumOf { it.length }, path.length)
        // The total time must come out as a whole multiple of 60, such as 600 or 660, never 630.
        assertEquals(0, path.time % 60)
        // One via point was passed in, so exactly one waypoint index is expected, and it must be
        // 1.
        assertArrayEquals(intArrayOf(1), path.waypointIndexes)
        assertEquals(T3TrafficStatus.TRAFFIC_UNKNOWN, path.trafficStatus!!.single().status)
    }

    @Test
    fun tencentTrafficStatesMapToT3States() {
        // Only the status varies; the other NavRouteTrafficItem arguments stay fixed, so any
        // difference in the result comes from the state alone.
        fun map(status: TrafficStatus) = MapConverter.toT3TrafficStatus(NavRouteTrafficItem(status, 10, 0, 1)).status
        // The expected codes run from 0 to 4 in the same order as the Tencent states, so a
        // reordering on either side fails here.
        assertEquals(0, map(TrafficStatus.TRAFFIC_UNKNOWN))
        assertEquals(1, map(TrafficStatus.TRAFFIC_SMOOTH))
        assertEquals(2, map(TrafficStatus.TRAFFIC_SLOW))
        assertEquals(3, map(TrafficStatus.TRAFFIC_VERY_SLOW))
        assertEquals(4, map(TrafficStatus.TRAFFIC_JAM))
    }
}
