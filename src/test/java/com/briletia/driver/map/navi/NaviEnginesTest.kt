/*
 * Runs the AMap and Tencent navigation engines, built by their factories, against a Robolectric
 * activity and records route results through a CalculateRouteCallback. The AMap engine is expected
 * to pass the SDK's refusal on as a failure that carries its message. The Tencent engine is
 * expected to compute a route of plausible length, start navigation and then count as destroyed.
 */
package com.briletia.driver.map.navi

import android.app.Activity
import com.amap.sctx.j_2
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3CalcRouteResult
import com.briletia.driver.map.bean.navi.T3Poi
import engine.AMapNaviFactory
import engine.TencentNaviFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NaviEnginesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val successes = mutableListOf<T3CalcRouteResult>()
    private val failures = mutableListOf<T3CalcRouteResult>()
    /**
     * Successes and failures go into separate lists, so each test can require exactly one result
     * of the expected kind with single().
     */
    private val callback = object : CalculateRouteCallback {
        override fun onCalculateRouteSuccess(calcRouteResult: T3CalcRouteResult) { successes += calcRouteResult }
        override fun onCalculateRouteFailure(calcRouteResult: T3CalcRouteResult) { failures += calcRouteResult }
    }
    private val start = T3Poi(T3LatLng(31.20, 121.50), "s", "Start")
    private val end = T3Poi(T3LatLng(31.30, 121.50), "e", "End")

    @Test
    fun amapEngineReportsTheSdksRefusal() {
        // These two calls come before the engine is created, the same pair made by the other AMap
        // tests.
        j_2.h(activity, true, true)
        j_2.g(activity, true)
        AMapNaviFactory().createNaviEngine(activity).calculateRoute(start, end, null, CalculateRouteOptions(1, false), callback)
        // Any success, or more than one failure, makes single() throw.
        assertEquals("route request refused", failures.single().errorMsg)
    }

    @Test
    fun tencentEngineCalculatesAndStartsNavigation() {
        val engine = TencentNaviFactory().createNaviEngine(activity)
        var started = false
        engine.addNaviEventListener(object : SimpleNaviEventListener() {
            override fun onStartNavi() { started = true }
        })
        // Here the second option is true, and the test expects navigation to have started once the
        // route is found.
        engine.calculateRoute(start, end, null, CalculateRouteOptions(1, true), callback)
        // Drains the main looper so that pending route and navigation callbacks run before
        // successes is read.
        ShadowLooper.idleMainLooper()

        val route = successes.single().routePath
        assertNotNull(route)
        // Start and end lie 0.1° of latitude apart, about 11.1 km at roughly 111 km per degree, so
        // a length between 11,000 and 11,200 fits a nearly straight route measured in metres.
        assertTrue(route!!.length in 11_000..11_200)
        assertTrue(started)
        engine.stopNavi(1)
        // Destroyed without shutting the SDK down, it still counts as destroyed.
        engine.destroy(false)
        assertTrue(engine.isDestoryed())
    }
}
