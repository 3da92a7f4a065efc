/*
 * Checks LocationSourceImpl against Robolectric's shadow LocationManager. It tests three things: a
 * device GPS fix reaches the callback as a T3Location, a denied permission is reported in place of
 * a fix, and nothing happens before privacy consent. Each test sets PrivacyState and the
 * permission first, then calls start, simulates a fix or not, and drains the main looper before it
 * reads the recorded callbacks. The source is configured and given its callback when it is
 * constructed, and stop resets both the source and the privacy flag.
 */
package com.briletia.driver.map.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.briletia.driver.map.bean.T3Location
import engine.PrivacyState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LocationSourceImplTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Each callback is stored as location, result code and reason, so a test can require exactly
     * one callback with single() and check all three values.
     */
    private val fixes = mutableListOf<Triple<T3Location?, Int, String?>>()
    private val source = LocationSourceImpl(app).apply {
        configure(LocationService.LocationOptions())
        setCallback(object : LocationService.LocationCallback {
            override fun onLocation(location: T3Location?, resultCode: Int, reason: String?) {
                fixes += Triple(location, resultCode, reason)
            }
        })
    }

    @After
    fun stop() {
        source.stop()
        // Clears the process-wide consent flag that the tests set, so each test begins with no
        // consent.
        PrivacyState.setAgreedPrivacy(false)
    }

    private fun gpsFix() = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 31.2; longitude = 121.5; speed = 10f; time = 1_000L
    }

    @Test
    fun deviceFixesReachTheCallback() {
        PrivacyState.setAgreedPrivacy(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        source.start()
        shadowOf(locationManager).simulateLocation(gpsFix())
        // Location delivery runs through the main looper; idling it runs the pending listener call
        // before fixes is read.
        ShadowLooper.idleMainLooper()

        val (location, code, _) = fixes.single()
        assertEquals(0, code)
        assertEquals(31.2, location!!.latitude, 1e-9)
        // Android's Location.speed is in metres per second, and 10 m/s × 3.6 = 36, so
        // T3Location.speed is expected in km/h.
        assertEquals(36f, location.speed, 1e-3f)
        assertEquals(T3Location.TRUSTED_LEVEL_NORMAL, location.trustLevel)
    }

    @Test
    fun withoutPermissionThePermissionErrorIsReported() {
        PrivacyState.setAgreedPrivacy(true)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        source.start()
        // No fix is simulated here, but the looper is still drained before the permission error is
        // read.
        ShadowLooper.idleMainLooper()

        val (location, code, _) = fixes.single()
        assertNull(location)
        assertEquals(T3Location.ERROR_CODE_FAILURE_LOCATION_PERMISSION, code)
    }

    @Test
    fun beforePrivacyConsentNothingStarts() {
        PrivacyState.setAgreedPrivacy(false)
        source.start()
        shadowOf(locationManager).simulateLocation(gpsFix())
        ShadowLooper.idleMainLooper()
        // Without consent, start must not register for updates or report an error, so the
        // simulated fix produces no callback at all.
        assertTrue(fixes.isEmpty())
    }
}
