package com.briletia.driver.map.sctx

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import com.briletia.driver.map.bean.OrderSyncReq
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.bean.order.T3OrderInfo
import com.briletia.driver.map.bean.order.T3PointInfo
import com.briletia.driver.map.bean.order.T3SCTXConfig
import com.briletia.driver.map.navi.TXNaviManager
import com.tencent.map.lsdriver.TSLDExtendManager
import engine.TencentSyncFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TXDriverSyncManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val syncs = mutableListOf<OrderSyncReq>()
    private val routeEvents = mutableListOf<Int>()
    /** Where the app says the driver is, each time a service asks. */
    private val driverFix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.19; longitude = 121.50 }
    private val service = TencentSyncFactory().createDriverSyncManager(object : SctxService.SyncCallback {
        override fun syncOrder(orderSyncReq: OrderSyncReq, action: (() -> Unit)?) { syncs += orderSyncReq; action?.invoke() }
        override fun setLocationListener(onLocationChange: (Location?) -> Unit) = onLocationChange(driverFix)
        override fun onDriverRouteEvent(code: Int) { routeEvents += code }
    })
    private val start = T3Poi(T3LatLng(31.20, 121.50), "s", "Start")
    private val via = T3Poi(T3LatLng(31.25, 121.50), "v", "Via")
    private val dest = T3Poi(T3LatLng(31.30, 121.50), "d", "Dest")

    /** The SDK's sync manager the service made; the service keeps it to itself. */
    private fun sdk() = TXDriverSyncManager::class.java.getDeclaredField("tsldManager")
        .apply { isAccessible = true }.get(service) as TSLDExtendManager

    private fun usingRoute(sdk: TSLDExtendManager) = sdk.uploadedRoutes.single { !it.isRelayOrderRoute }

    @Test
    fun normalOrderGoesThroughItsStates() {
        service.initNavi(activity, T3SCTXConfig(), null)
        val sdk = sdk()
        service.setNormalOrder(T3OrderInfo("o1", "sctx1", "p1", start, dest, listOf(via), false))
        assertEquals("sctx1", sdk.tlsbOrder.orderId)
        assertEquals(listOf(31.19), sdk.uploadedPositions.map { it.latitude })

        // Pick-up: synced, then routed from the driver to the start, and navigated.
        service.setPickupState(null)
        ShadowLooper.idleMainLooper()
        assertEquals(2, sdk.tlsbOrder.orderStatus)
        assertEquals(2, usingRoute(sdk).points.size)
        assertTrue(TXNaviManager.getInstance(activity).inNavigating())

        service.setWaitingState()
        assertFalse(TXNaviManager.getInstance(activity).inNavigating())

        // On board: routed from the driver through the via point to the destination.
        service.setTransportState(null)
        ShadowLooper.idleMainLooper()
        assertEquals(3, sdk.tlsbOrder.orderStatus)
        assertEquals(3, usingRoute(sdk).points.size)

        // The passenger picks the route on board; the via point is passed and the route planned again.
        sdk.tlsDriverListeners.forEach { it.onSelectedRouteWantToChangeNotify(usingRoute(sdk)) }
        assertEquals(listOf(3005), routeEvents)
        service.updateDriverLocation(via.coordinate)
        ShadowLooper.idleMainLooper()
        assertEquals(2, usingRoute(sdk).points.size)

        service.setFinishedState()
        assertEquals(0, sdk.tlsbOrder.drvierStatus)
        assertEquals(listOf(2, 3, 4, 5), syncs.map { it.status })
        assertTrue(syncs.all { it.orderId == "sctx1" && it.endPoiName == "Dest" })
        service.destroy(true)
        assertFalse(sdk.isStarted)
    }

    @Test
    fun poolOrderAndRelayOrderAreSyncedAndRouted() {
        service.initNavi(activity, T3SCTXConfig(), null)
        val sdk = sdk()
        service.setPoolOrder("main", listOf(
            T3PointInfo("sub1", start, T3PointInfo.POINT_START, 100, 60),
            T3PointInfo("sub1", dest, T3PointInfo.POINT_DEST, 2000, 600),
        ))
        ShadowLooper.idleMainLooper()
        val stop = syncs.single()
        assertEquals(listOf("sub1", "main", 4, 2), listOf(stop.orderId, stop.parentId, stop.orderParty, stop.status))
        assertEquals(2, sdk.tlsbOrder.orderType)
        assertEquals(3, usingRoute(sdk).points.size)

        // A relay order: the main order is synced on board, the relay order at pick-up, and the
        // route from the destination to the relay passenger is shared as the relay route.
        service.setRelayOrder("relay1", T3Poi(31.35, 121.50))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(4, 2), syncs.drop(1).map { it.status })
        assertEquals("relay1", syncs.last().orderId)
        assertEquals(2, sdk.orderManager.relayOrder.orderStatus)
        assertEquals(1, sdk.uploadedRoutes.count { it.isRelayOrderRoute })

        service.removeRelayOrder()
        assertEquals(null, sdk.orderManager.relayOrder)
        service.destroy(true)
    }
}
