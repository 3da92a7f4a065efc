/*
 * Builds AMap navigation objects by hand and checks how AMapConverter turns them into the app's
 * route type. Links, steps and traffic statuses use their public setters. path() reaches the
 * path's package-private setters by reflection, calling the first declared method with each given
 * name. The main test traces how point indexes are given to links and traffic from coordinate
 * counts.
 */
package com.briletia.driver.map

import com.amap.api.navi.model.AMapNaviLink
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviRouteGuideGroup
import com.amap.api.navi.model.AMapNaviStep
import com.amap.api.navi.model.AMapTrafficStatus
import com.amap.api.navi.model.NaviLatLng
import com.briletia.driver.map.bean.navi.T3TrafficStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AMapConverterTest {
    /**
     * Points are 0.01 degrees of latitude apart; the tests depend only on their count.
     */
    private fun points(n: Int) = List(n) { NaviLatLng(31.0 + it * 0.01, 121.0) }

    private fun link(road: String, coords: Int, length: Int, linkType: Int = 0) = AMapNaviLink().apply {
        roadName = road
        setCoords(points(coords))
        setLength(length)
        setLinkType(linkType)
    }

    private fun step(start: Int, end: Int, vararg links: AMapNaviLink) = AMapNaviStep().apply {
        startIndex = start
        endIndex = end
        // The step's length is the sum of its links' lengths, for example 100 + 300 = 400 for step
        // A.
        length = links.sumOf { it.length }
        setLinks(links.toList())
    }

    private fun traffic(status: Int, linkIndex: Int, length: Int) = AMapTrafficStatus().apply {
        setStatus(status)
        setLinkIndex(linkIndex)
        setLength(length)
    }

    /** An AMap route as the navigator hands it over; its setters are the SDK's own, package-private. */
    private fun path(vararg values: Pair<String, Any>) = AMapNaviPath().apply {
        for ((setter, value) in values) {
            // The value is passed as is, so its type must match the setter's parameter.
            AMapNaviPath::class.java.declaredMethods.first { it.name == setter }.apply { isAccessible = true }
                .invoke(this, value)
        }
    }

    @Test
    fun routeSegmentsLinksAndTrafficFollowThePointIndexes() {
        // Five points, two steps and two traffic statuses, with a guide group named for each road.
        val route = AMapConverter.toT3RoutePath(path(
            "setList" to points(5),
            "setAllLength" to 430,
            "setSteps" to listOf(
                step(0, 2, link("A", 2, 100), link("A", 2, 300)),
                step(2, 4, link("B", 3, 30, linkType = 1))),
            "setTrafficStatus" to listOf(traffic(1, 0, 100), traffic(3, 2, 330)),
            "setNaviGuideList" to listOf(AMapNaviRouteGuideGroup().apply { groupName = "A" },
                AMapNaviRouteGuideGroup().apply { groupName = "B" })))

        assertEquals(430, route.length)
        assertEquals(listOf("A", "B"), route.segments!!.map { it.roadName })
        // Adjacent links share an end point. A's two-coordinate links cover 0–1 and 1–2, and B's
        // three coordinates cover 2–4.
        assertEquals(listOf(0 to 1, 1 to 2, 2 to 4), route.links!!.map { it.startIndex to it.endIndex })
        // 30 is the length of the only link with linkType 1.
        assertEquals(30, route.footStepLength)
        // The joined name is built from the guide group names, separated by " -> ".
        assertEquals("A -> B", route.routeJoinedName)
        // Each status keeps its own status and length and takes the point range of its link: link
        // 0 gives 0–1 and link 2 gives 2–4.
        assertEquals(listOf(T3TrafficStatus(1, 100, 0, 1), T3TrafficStatus(3, 330, 2, 4)), route.trafficStatus)
        // A route without traffic statuses converts with none.
        val noTraffic = AMapConverter.toT3RoutePath(path("setList" to points(5), "setAllLength" to 430,
            "setSteps" to listOf(step(0, 4, link("A", 5, 430))), "setTrafficStatus" to emptyList<AMapTrafficStatus>()))
        assertEquals(emptyList<T3TrafficStatus>(), noTraffic.trafficStatus)
    }
}
