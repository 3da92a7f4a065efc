/*
 * Tests the AMap-backed SctxServiceImpl, built by SctxSyncManagerFactory, by reading the SDK sync
 * manager it holds in its private navi field and checking what the service handed to it. The
 * navigator shadow is registered, and init makes the same pair of j_2 calls as the other AMap
 * tests before initNavi, so init must run before any order is set. A normal order is walked
 * through pickup, waiting, transport and finish, with driver and passenger positions and route
 * events along the way. A pool order checks its stops, a relay order being set and removed, and
 * that destroy(false) leaves the field null.
 */
package com.briletia.driver.map.sctx

import android.app.Activity
import com.amap.api.maps.model.LatLng
import com.amap.sctx.c_2
import com.amap.sctx.j_2
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3PointInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.navi.AMapNaviShadows
import engine.SctxSyncManagerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AMapNaviShadows.ShadowAMapNavi::class], instrumentedPackages = ["com.amap.api.navi"])
class SctxServiceImplTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val routeEvents = mutableListOf<Int>()
    /**
     * Each passenger position is kept with the source number the service attaches, so the test can
     * check both.
     */
    private val passenger = mutableListOf<Pair<T3LatLng, Int>>()
    private val service = SctxSyncManagerFactory().createDriverSyncManager(object : SctxService.SyncCallback {
        override fun onDriverRouteEvent(code: Int) { routeEvents += code }
    })
    private val start = T3Poi(T3LatLng(31.20, 121.50), "s", "Start")
    private val via = T3Poi(T3LatLng(31.25, 121.50), "v", "Via")
    private val dest = T3Poi(T3LatLng(31.30, 121.50), "d", "Dest")

    /** The SDK's sync manager the service made; the service keeps it to itself. */
    private fun sdk() = SctxServiceImpl::class.java.getDeclaredField("navi").apply { isAccessible = true }.get(service) as c_2?

    private fun init() {
        j_2.h(activity, true, true)
        j_2.g(activity, true)
        service.initNavi(activity, T3SCTXConfig(), null)
        // Positions handed to this callback are what the passenger list records; it is registered
        // after initNavi.
        service.setRouteCallback(object : LocationListener2 {
            override fun onLocationUpdate(position: T3LatLng, source: Int) { passenger += position to source }
        })
    }

    @Test
    fun normalOrderGoesThroughItsStates() {
        init()
        service.setNormalOrder(T3OrderInfo("o1", "sctx1", "p1", start, dest, listOf(via), true))
        val sdk = sdk()!!
        // The SDK order carries the sctx id, the second argument ("sctx1"), not the order id "o1".
        assertEquals("sctx1", sdk.order.orderId)
        assertTrue(sdk.order.isPlacedThroughAmap)
        // The single via point reaches the SDK as one way point whose poiId is null, even though
        // it was built with "v".
        assertEquals(listOf(null), sdk.orderWayPoints.map { it.poiId })

        service.setPickupState(null)
        assertEquals(1, sdk.orderState)
        // Pickup sets a 10,000 ms upload interval; transport below raises it to 20,000 ms.
        assertEquals(10_000L, sdk.uploadIntervalMillis)
        service.setWaitingState()
        // The SDK states run 1 for pickup, 2 for waiting, 3 for transport and 4 for finished, each
        // set by the matching service call.
        assertEquals(2, sdk.orderState)
        service.setTransportState(null)
        assertEquals(3, sdk.orderState)
        assertEquals(20_000L, sdk.uploadIntervalMillis)

        // The via point is passed, and the passenger's position arrives from the sync server.
        service.updateDriverLocation(via.coordinate)
        // Reporting the driver at the via point's coordinate removes that point from the SDK's way
        // points and adds the position to the driver positions.
        assertTrue(sdk.orderWayPoints.isEmpty())
        assertEquals(listOf(via.coordinate.latitude), sdk.driverPositions.map { it.latitude })
        // Calls the listener that the service gave the SDK, with a position a little north of the
        // via point; it must arrive with source 2.
        sdk.passengerListener.a(LatLng(31.26, 121.50))
        assertEquals(listOf(T3LatLng(31.26, 121.50) to 2), passenger)

        // Route events from the SDK: code 0 is not an event.
        sdk.routeListener.onError(3013, "passenger chose a route")
        sdk.routeListener.onError(0, "ok")
        // Only 3013 is passed on; the call with code 0 must not reach onDriverRouteEvent.
        assertEquals(listOf(3013), routeEvents)

        service.setFinishedState()
        assertEquals(4, sdk.orderState)
        service.destroy(true)
        // destroy(true) must mark the SDK object, held here in sdk, as destroyed.
        assertTrue(sdk.isDestroyed)
    }

    @Test
    fun poolOrderHandsOverItsStopsAndRelayOrder() {
        init()
        // Both points belong to one sub-order "sub1" under the main order: a start and then a
        // destination.
        service.setPoolOrder("main", listOf(
            T3PointInfo("sub1", start, T3PointInfo.POINT_START, 100, 60),
            T3PointInfo("sub1", dest, T3PointInfo.POINT_DEST, 2000, 600),
        ))
        val sdk = sdk()!!
        // A pool order is order type 1 in the SDK, its start and destination become way point
        // types 0 and 1 in that order, and it begins in state 1.
        assertEquals(1, sdk.order.orderType)
        assertEquals(listOf(0, 1), sdk.wayPoints.map { it.type })
        assertEquals(1, sdk.orderState)

        // Reaching the start's coordinate drops the start stop, leaving only the destination, type
        // 1.
        service.updateDriverLocation(start.coordinate)
        assertEquals(listOf(1), sdk.wayPoints.map { it.type })

        service.setRelayOrder("relay1", via)
        assertEquals("relay1", sdk.relayOrder.orderId)
        service.removeRelayOrder()
        // After removeRelayOrder, the relay order's start latitude reads 0.0, an empty start.
        assertEquals(0.0, sdk.relayOrder.start.latitude, 0.0)
        service.destroy(false)
        // After destroy(false), the service's private navi field reads null.
        assertNull(sdk())
    }
}
