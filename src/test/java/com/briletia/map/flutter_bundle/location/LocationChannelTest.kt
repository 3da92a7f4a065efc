/*
 * Drives the location plugin through the "location_flutter_channel" method channel of a test
 * Flutter engine. GPS fixes are fed in through the shadow LocationManager, and the test reads what
 * the plugin sends back to Dart, each message carrying a JSON string. Setup runs in this order:
 * application init, map init, engine install, and then the fine-location permission grant.
 * Teardown stops location so that no loop outlives a test. The last test checks LocationFilter
 * directly, without the channel.
 */
package com.briletia.map.flutter_bundle.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.SystemClock
import com.briletia.driver.map.bean.T3Location
import com.google.gson.JsonParser
import com.melberen.common.initApplication
import engine.MapEngineRegistryTest
import io.flutter.embedding.engine.FlutterEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager
import android.location.GpsStatus
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LocationChannelTest.GpsStatusShadow::class])
class LocationChannelTest {
    /** The app targets API 29, where GpsStatus listeners still work; Robolectric refuses them past API 30. */
    @Implements(android.location.LocationManager::class)
    class GpsStatusShadow : ShadowLocationManager() {
        /**
         * Reports success without storing the listener or calling the superclass, so the plugin's
         * GPS status registration goes through under Robolectric.
         */
        @Implementation
        override fun addGpsStatusListener(listener: GpsStatus.Listener?) = true
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This manager is shadowed by GpsStatusShadow through the class's Config.
     */
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        initApplication(app)
        MapEngineRegistryTest.mapInit(app)
        engine = installFusion(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stop() {
        // Runs after every test, including one that already stopped location itself.
        call("location#stopLocation")
    }

    private fun call(method: String, args: Any? = null) =
        engine.dartExecutor.invokeFromDart("location_flutter_channel", method, args)

    /**
     * Each matching message's arguments are parsed from a JSON string into an object, and the list
     * keeps the order in which they were sent.
     */
    private fun sent(method: String) = engine.dartExecutor.sentTo("location_flutter_channel")
        .filter { it.method == method }.map { JsonParser.parseString(it.arguments as String).asJsonObject }

    private fun fix(latitude: Double) {
        // Advancing the main clock by one second before each fix gives consecutive fixes times one
        // second apart.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        shadowOf(locationManager).simulateLocation(Location(android.location.LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = 121.5; speed = 10f
            // Both timestamps come from the shadowed clocks, so a fix is stamped at the current
            // test time.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Runs the work queued on the main looper, so the plugin has forwarded the fix before the
        // test asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun loopFixesAndSystemFixesReachDartUntilStopped() {
        call("location#initConfig", mapOf("mapType" to 3))
        // replied is true here, so startLocation answers synchronously.
        assertTrue(call("location#startLocation", mapOf("interval" to 1, "systemLocation" to true)).replied)
        fix(31.20)
        fix(31.21)
        // Each fix is forwarded once on each of the two events, in the order the fixes arrived.
        assertEquals(listOf(31.20, 31.21), sent("location#onLocationChanged").map { it["latitude"].asDouble })
        assertEquals(listOf(31.20, 31.21), sent("location#onSystemLocationChanged").map { it["latitude"].asDouble })

        // A fresh fix answers getLocation at once.
        val reply = call("location#getLocation", mapOf("timeout" to 5))
        // The getLocation result is a JSON string, and latitude is compared with a 1e-9 tolerance.
        assertEquals(31.21, JsonParser.parseString(reply.result as String).asJsonObject["latitude"].asDouble, 1e-9)

        call("location#stopLocation")
        fix(31.22)
        // The third fix, sent after stopLocation, adds nothing, so the count stays at the two
        // earlier fixes.
        assertEquals(2, sent("location#onLocationChanged").size)
    }

    @Test
    fun getLocationWaitsForOneFixOrAnswersNullWithoutPermission() {
        call("location#initConfig", mapOf("mapType" to 3))
        val reply = call("location#getLocation")
        // No fix has arrived yet, so the reply stays pending.
        assertFalse(reply.replied)
        fix(31.30)
        // The first fix completes the pending reply.
        assertEquals(31.30, JsonParser.parseString(reply.result as String).asJsonObject["latitude"].asDouble, 1e-9)

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // After this, the fix at 31.30 is ten seconds old when the denied call is made.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
        val denied = call("location#getLocation")
        assertTrue(denied.replied)
        // Without permission the reply is answered at once, with null.
        assertEquals(null, denied.result)
    }

    @Test
    fun filterDropsANetworkFixThatJumpsTooFar() {
        val filter = LocationFilter(20, 30)
        fun at(latitude: Double, seconds: Long, type: Int) = T3Location("network").apply {
            this.latitude = latitude; longitude = 121.5; time = seconds * 1000; locationType = type
        }
        // The locationType of 1 marks a GPS fix here, and 2 marks a network fix.
        assertTrue(filter.accept(at(31.200, 0, 1)))
        // 20 m/s for 2 s reaches about 40 m: 33 m passes, 11 km does not.
        assertTrue(filter.accept(at(31.2003, 2, 2)))
        // From the fix at 2 s, 0.0997° of latitude, about 11 km in 2 s, is far beyond 20 m/s × 2 s
        // = 40 m.
        assertFalse(filter.accept(at(31.300, 4, 2)))
        // GPS fixes always pass.
        assertTrue(filter.accept(at(31.300, 6, 1)))
    }
}
