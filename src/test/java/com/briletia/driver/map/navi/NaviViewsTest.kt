/*
 * Drives the three navigation views from the factories (the AMap navi view, the AMap sync navi
 * view and the Tencent navi view) through one shared start sequence. It then checks their
 * day/night and over-speed reporting. AMap guidance is played by calling the listeners that the
 * navigator shadow recorded, while Tencent guidance comes from simulated device GPS fixes after a
 * route is calculated. The AMap TTS speaker is also checked to report every playback end. The
 * @Before clears the shadow's static lists and gives it a path with no steps, so listeners from
 * earlier tests do not receive later events.
 */
package com.briletia.driver.map.navi

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviInfo
import com.amap.sctx.j_2
import com.briletia.driver.map.R
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.navi.T3Poi
import com.briletia.driver.map.navi.model.OverSpeedReport
import com.briletia.driver.map.tts.GDNaviTTSSpeaker
import com.briletia.driver.map.tts.TTSSpeaker
import engine.AMapNaviFactory
import engine.TencentNaviFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [AMapNaviShadows.ShadowAMapNaviView::class, AMapNaviShadows.ShadowAMapNavi::class],
    instrumentedPackages = ["com.amap.api.navi"]
)
class NaviViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * These three lists record the view's callbacks in order, so the tests can compare whole
     * sequences such as true, true, false.
     */
    private val dayNight = mutableListOf<Boolean>()
    private val overSpeed = mutableListOf<Boolean>()
    private val reports = mutableListOf<OverSpeedReport>()

    @Before
    fun agreePrivacy() {
        // What the AMap engine does at map init, before any AMap view exists.
        j_2.h(activity, true, true)
        j_2.g(activity, true)
        // The shadow's lists are static, so listeners registered by a previous test's views are
        // dropped before new views register.
        AMapNaviShadows.ShadowAMapNavi.listeners.clear()
        AMapNaviShadows.ShadowAMapNavi.ttsListeners.clear()
        // getNaviPath on the shadow returns this object. Its steps are set to an empty list
        // through the private setSteps, reached by reflection, so they are empty rather than
        // unset.
        AMapNaviShadows.ShadowAMapNavi.path = AMapNaviPath().apply {
            AMapNaviPath::class.java.getDeclaredMethod("setSteps", List::class.java).apply { isAccessible = true }
                .invoke(this, emptyList<Any>())
        }
    }

    /** Night colours, and any speed over 60 km/h on a road without a limit is over-speed. */
    private fun strictOptions() = NaviViewOptions().setDayNightMode(NaviViewOptions.DayNightMode.NIGHT)
        .setOverSpeedOptions(1f, false, 0, true, 60, 60)

    /** Inflated, given options, created and shown in navigation mode, as the Flutter view does. */
    private fun start(view: T3AbsNaviView): T3AbsNaviView {
        // Checks that the view has inflated its layout before anything is configured.
        assertNotNull(view.findViewById<View>(R.id.nav_info_view))
        view.setOnSettingListener(object : T3NaviView.OnSettingListener {
            override fun onReportSetting() {}
            override fun onExitSetting() {}
            override fun onRecalculateSetting() {}
            override fun onNaviShowModeSetting(onLockCar: Boolean) {}
            override fun onSwitchParallelRoad(targetRoadType: Int) {}
            override fun onBroadcastSetting(mode: Int) {}
            override fun onDayNightModeChanged(dayNightMode: Boolean) { dayNight += dayNightMode }
        })
        view.setOnOverSpeedListener(object : T3NaviView.OnOverSpeedListener {
            override fun onOverSpeed(over: Boolean, limitRoad: Boolean) { overSpeed += over }
            override fun onOverSpeedReport(s: OverSpeedReport) { reports += s }
        })
        // Must follow setOnSettingListener: applying the night options fires one day/night change
        // with true, and that change would be missed without the listener.
        view.setOptions(strictOptions())
        assertEquals(listOf(true), dayNight)
        view.onCreate(null)
        view.onResume()
        // Mode 1 is the mode the tests run in; the sync-view test switches to 2 and back before
        // playing guidance.
        view.switchViewMode(1)
        return view
    }

    /** The AMap navigator's guidance, as the SDK calls its listeners. */
    private fun amapGuidance(vararg speeds: Int) = speeds.forEach { speed ->
        AMapNaviShadows.ShadowAMapNavi.listeners.toList().forEach { it.onNaviInfoUpdate(NaviInfo().apply { currentSpeed = speed }) }
    }

    @Test
    fun amapNaviViewReportsOverSpeed() {
        start(AMapNaviFactory().createNaviView(activity))
        // A route notice without data, as the SDK's nullable parameter allows, is passed over.
        AMapNaviShadows.ShadowAMapNavi.listeners.toList().forEach { it.onNaviRouteNotify(null) }
        // With the 60 km/h threshold from strictOptions, 70 and 70 are over and 20 is not, giving
        // true, true, false; the over-speed stretch yields one report with limit 60.
        amapGuidance(70, 70, 20)
        assertEquals(listOf(true, true, false), overSpeed)
        assertEquals(60, reports.single().limitSpeed)
    }

    @Test
    fun amapSpeakerReportsEveryPlaybackEnd() {
        val ends = mutableListOf<Int>()
        // The speaker must pass every playback end to its callback with code 0, not just the
        // first.
        GDNaviTTSSpeaker(activity).setCallback(object : TTSSpeaker.CompleteListener { override fun onComplete(code: Int) { ends += code } })
        repeat(2) { AMapNaviShadows.ShadowAMapNavi.ttsListeners.toList().forEach { it.onPlayEnd("前方右转") } }
        assertEquals(listOf(0, 0), ends)
    }

    @Test
    fun amapSyncNaviViewSwitchesModesAndReportsOverSpeed() {
        val view = start(AMapNaviFactory().createSctxNaviView(activity))
        // Switching to mode 2 and back to 1 must leave over-speed reporting working as it does in
        // the plain view.
        view.switchViewMode(2)
        view.switchViewMode(1)
        AMapNaviShadows.ShadowAMapNavi.listeners.toList().forEach { it.onNaviRouteNotify(null) }
        amapGuidance(70, 70, 20)
        assertEquals(listOf(true, true, false), overSpeed)
    }

    @Test
    fun tencentNaviViewReportsOverSpeedFromGuidance() {
        // Fine location is granted before start, since the Tencent guidance here comes from device
        // GPS fixes.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        start(TencentNaviFactory().createNaviView(activity))
        val engine = TencentNaviFactory().createNaviEngine(activity)
        engine.calculateRoute(
            T3Poi(T3LatLng(31.20, 121.50)), T3Poi(T3LatLng(31.21, 121.50)), null, CalculateRouteOptions(1, true), null)
        ShadowLooper.idleMainLooper()
        // The device's GPS: 90 km/h, then 36 km/h.
        for (speed in listOf(25f, 25f, 10f)) {
            // The clock moves one second before each fix, and each fix carries the current elapsed
            // time, so every fix is later than the one before.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply {
                    // 31.205 lies between the start at 31.20 and the end at 31.21.
                    latitude = 31.205; longitude = 121.50; this.speed = speed
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })
            ShadowLooper.idleMainLooper()
        }
        // 25 m/s × 3.6 = 90 km/h, over the 60 limit twice; 10 m/s gives 36 km/h, under it; so the
        // result is true, true, false, with a single report.
        assertEquals(listOf(true, true, false), overSpeed)
        assertEquals(1, reports.size)
        engine.stopNavi(1)
    }
}
