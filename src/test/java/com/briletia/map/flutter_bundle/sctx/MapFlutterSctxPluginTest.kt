/*
 * Drives MapFlutterSctxPlugin through the "map_flutter_sctx_manager_base" channel, which creates
 * and disposes per-id channels for navigation managers and SCTX managers, and through the navi
 * platform view. A test creates a channel with an id and a name, calls methods on that name, and
 * disposes it by id, after which the handler is gone. Replies carry results or errors, and calls
 * the plugin makes to Dart are read with sentTo. The main looper is idled so that asynchronous
 * work ends before assertions. In the AMap case, reflection reaches the plugin's private managers
 * and the SDK object behind them.
 */
package com.briletia.map.flutter_bundle.sctx

import android.app.Activity
import com.amap.api.maps.model.LatLng
import com.amap.sctx.c_2
import com.briletia.driver.map.navi.AMapNaviShadows
import com.briletia.driver.map.navi.T3NaviView
import com.briletia.driver.map.navi.NaviViewOptions
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.melberen.common.initApplication
import engine.MapEngineRegistryTest
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AMapNaviShadows.ShadowAMapNavi::class, AMapNaviShadows.ShadowAMapNaviView::class],
    instrumentedPackages = ["com.amap.api.navi"])
class MapFlutterSctxPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine
    /**
     * Builds a POI map with longitude fixed at 121.5; the name doubles as the poiId.
     */
    private val poi = { lat: Double, name: String -> mapOf("coordinate" to mapOf("latitude" to lat, "longitude" to 121.5), "poiId" to name, "name" to name) }

    @Before
    fun start() {
        initApplication(app)
        MapEngineRegistryTest.mapInit(app)
        engine = installFusion(app)
    }

    private fun base(method: String, args: Any?) =
        engine.dartExecutor.invokeFromDart("map_flutter_sctx_manager_base", method, args)

    private fun call(channel: String, method: String, args: Any? = null) =
        engine.dartExecutor.invokeFromDart(channel, method, args)

    /**
     * The channel name is built from the id, as "sctx_" plus the id. The Dart-side handler answers
     * getUserLocation with the fixed point 31.19, 121.5 and every other call with null.
     */
    private fun sctxChannel(id: Long, mapType: Int): String {
        val channel = "sctx_$id"
        assertEquals(true, base("createSCTXManagerChannel", mapOf("id" to id, "mode" to "main",
            "channelName" to channel, "config" to mapOf("driverId" to "d1"), "mapType" to mapType)).result)
        // Dart answers where the driver is.
        engine.dartExecutor.setDartHandler(channel) { call, result ->
            if (call.method == "getUserLocation") result.success(mapOf("latitude" to 31.19, "longitude" to 121.5))
            else result.success(null)
        }
        return channel
    }

    /**
     * Takes an order through setOrderInfo and then four states in a fixed order, each of which
     * must answer true. The final idle lets the resulting sends reach Dart.
     */
    private fun orderStates(channel: String) {
        assertEquals(true, call(channel, "setOrderInfo", mapOf("orderId" to "o1", "sctxId" to "s1", "passengerId" to "p1",
            "start" to poi(31.20, "Start"), "dest" to poi(31.30, "Dest"), "waypoints" to emptyList<Any>(), "fromGD" to true)).result)
        // Dart's locations may leave out the optional keys.
        assertEquals(true, call(channel, "setPickUpPassengerState", "[{\"latitude\":31.2,\"longitude\":121.5}]").result)
        assertEquals(true, call(channel, "setWaitForPassengerState").result)
        assertEquals(true, call(channel, "setPassengerOnBoardState").result)
        assertEquals(true, call(channel, "setOrderComplete").result)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun engineRegistersBothMapPlugins() {
        assertTrue(engine.plugins.has(MapFlutterSctxPlugin::class.java))
        assertTrue(engine.plugins.has(com.briletia.map.flutter_bundle.location.FlutterLocationPlugin::class.java))
    }

    @Test
    fun naviManagerChannelCalculatesARouteAndIsDisposed() {
        // Dart's small ints arrive as Integer.
        assertEquals(true, base("createNaviManagerChannel", mapOf("id" to 1, "channelName" to "navi_m", "mapType" to 3)).result)
        // The route request is a JSON string; origin and destination differ by 0.1° of latitude.
        val route = call("navi_m", "calculateRoute", Gson().toJson(mapOf(
            "origin" to poi(31.20, "Start"), "destination" to poi(31.30, "End"))))
        ShadowLooper.idleMainLooper()
        // 0.1° of latitude is about 11.1 km, so the route length in metres falls between 11 000
        // and 11 200.
        assertTrue(JsonParser.parseString(route.result as String).asJsonObject["length"].asInt in 11_000..11_200)
        assertEquals(true, call("navi_m", "startSimulateNavi").result)
        ShadowLooper.idleMainLooper()
        // Starting the simulated navigation results in an onStartNavi call back to Dart on the
        // same channel.
        assertTrue(engine.dartExecutor.sentTo("navi_m").any { it.method == "onStartNavi" })

        assertEquals(true, base("disposeNaviManagerChannel", mapOf("id" to 1)).result)
        // Disposing the manager by id also removes its channel handler.
        assertFalse(engine.dartExecutor.hasHandler("navi_m"))
    }

    @Test
    fun routeRequestsAndCreateCallsReportTheirFailures() {
        // An empty channelName makes creation answer false.
        assertEquals(false, base("createNaviManagerChannel", mapOf("id" to 2L, "channelName" to "")).result)
        // A mode other than "main" also makes creation answer false.
        assertEquals(false, base("createSCTXManagerChannel", mapOf("id" to 2L, "mode" to "other", "channelName" to "x", "config" to emptyMap<String, Any>())).result)
        assertEquals(true, base("createNaviManagerChannel", mapOf("id" to 2L, "channelName" to "navi_a", "mapType" to 2)).result)
        val refused = call("navi_a", "calculateRoute", Gson().toJson(mapOf(
            "origin" to poi(31.20, "Start"), "destination" to poi(31.30, "End"))))
        ShadowLooper.idleMainLooper()
        // The mapType 2 navigation channel is created, but its route request fails with this error
        // message.
        assertEquals("route request refused", refused.errorMessage)
        // With no route calculated, startNavi answers false.
        assertEquals(false, call("navi_a", "startNavi").result)
        // "{}" has no origin or destination, so the call fails with the invalidParam error code.
        assertEquals("invalidParam", call("navi_a", "calculateRoute", "{}").errorCode)
    }

    /** A private field of [owner], as the program keeps its SDK objects to itself. */
    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun amapOrderStatesReachSctxServiceImplAndItsEventsReachDart() {
        val channel = sctxChannel(3L, 2)
        val plugin = engine.plugins.get(MapFlutterSctxPlugin::class.java)
        // naviManagers is looked up with a Long key, matching the 3L id used at creation.
        val sctx = (field(plugin, "naviManagers") as Map<*, *>)[3L]!!
        // The SDK object is reached through the manager's sctxController field and then that
        // object's navi field.
        val sdk = field(field(sctx, "sctxController")!!, "navi") as c_2
        orderStates(channel)
        assertEquals("s1", sdk.order.orderId)
        // After the four state calls, the SDK object holds the order's sctxId as its order id and
        // state 4.
        assertEquals(4, sdk.orderState)

        sdk.passengerListener.a(LatLng(31.26, 121.50))
        sdk.routeListener.onError(3013, "passenger chose a route")
        ShadowLooper.idleMainLooper()
        // These are the calls the plugin sent to Dart after the two listener callbacks above.
        val sent = engine.dartExecutor.sentTo(channel)
        // The passenger position reaches Dart as a plain map with source 2 added.
        assertEquals(mapOf("latitude" to 31.26, "longitude" to 121.50, "source" to 2),
            sent.single { it.method == "passengerPositionChange" }.arguments)
        assertEquals(mapOf("type" to 3013), sent.single { it.method == "clientSelectRouteResult" }.arguments)

        assertEquals(true, base("disposeSCTXManagerChannel", mapOf("id" to 3L)).result)
        assertFalse(engine.dartExecutor.hasHandler(channel))
    }

    @Test
    fun tencentOrderStatesSyncBackToDart() {
        val channel = sctxChannel(4L, 3)
        orderStates(channel)
        val synced = engine.dartExecutor.sentTo(channel).filter { it.method == "syncOrderInfo" }
            .map { JsonParser.parseString(it.arguments as String).asJsonObject["status"].asInt }
        // Each of the four state calls syncs one status back, 2 through 5 in call order.
        assertEquals(listOf(2, 3, 4, 5), synced)
        // The plugin asked Dart for the driver's position, which the handler from sctxChannel
        // answered.
        assertTrue(engine.dartExecutor.sentTo(channel).any { it.method == "getUserLocation" })
        base("disposeSCTXManagerChannel", mapOf("id" to 4L))
    }

    @Test
    fun naviPlatformViewTakesItsParamsAndAnswersItsChannel() {
        // A resumed Activity gives the platform view a context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sctxChannel(5L, 3)
        val view = engine.platformViewRegistry.createView("com.flutter.navi.view", activity, 7,
            mapOf("channelName" to "navi", "mapType" to 3, "source" to 1, "dayNightMode" to 2, "exitButtonTitle" to "Exit",
                "overSpeedConfig" to mapOf("overSpeedScale" to 1.2)))
        val naviView = view.view as T3NaviView
        // A dayNightMode of 2 maps to NIGHT.
        assertEquals(NaviViewOptions.DayNightMode.NIGHT, naviView.options.dayNightMode)
        assertEquals("Exit", naviView.options.exitBtnText)
        // Dart's double arrives as a Double.
        assertEquals(1.2f, naviView.options.overSpeedOptions.overSpeedScale)

        // The view's channel is "navi" plus "_" plus the view id 7. The engineID 5 is the SCTX
        // manager created just above.
        assertEquals(true, call("navi_7", "navi#registerEngine", mapOf("engineID" to 5L)).result)
        assertEquals(true, call("navi_7", "sctx#setViewStyle", 0).result)
        // A non-numeric argument makes the inset call answer false.
        assertEquals(false, call("navi_7", "navi#setContentAreaEdgeInsetsBottom", "x").result)
        assertTrue(call("navi_7", "navi#nothing").notImplemented)
        view.dispose()
        // Disposing the platform view removes its channel handler.
        assertFalse(engine.dartExecutor.hasHandler("navi_7"))
        base("disposeSCTXManagerChannel", mapOf("id" to 5L))
    }
}
