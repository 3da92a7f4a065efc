/*
 * Tests the component_permission plugin through the Fusion engine. It checks that the plugin is
 * registered, that it opens the app's details and location-source settings, and that it reports
 * the fine location permission. Each test calls a method as Dart would, then checks the reply and
 * any activity Robolectric records as started from the application.
 */
package permission

import android.Manifest
import android.content.Intent
import android.provider.Settings
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class PermissionPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        engine = installFusion(app)
    }

    private fun call(method: String, args: Any? = null) =
        engine.dartExecutor.invokeFromDart("component_permission", method, args)

    @Test
    fun engineRegistersThePlugin() {
        // installFusion's engine has already run the registrant, so the plugin is present without
        // being added here.
        assertTrue(engine.plugins.has(PermissionPlugin::class.java))
    }

    @Test
    fun openAppSettingsOpensThisAppsDetails() {
        assertEquals(true, call("openAppSettings").result)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The data URI names this app's own package, so the details page opens on this app.
        assertEquals("package:${app.packageName}", intent.dataString)
        // Android needs this flag to start an activity from outside an activity, and the test
        // requires it to be set.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun fineLocationOpenStatusFollowsThePermission() {
        // Denying and then granting checks that the answer follows the current state on each call.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(false, call("fineLocationOpenStatus").result)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(true, call("fineLocationOpenStatus").result)
    }

    @Test
    fun openSettingsOpensOnlyTheLocationSource() {
        // Any target other than location_source is answered but starts nothing.
        val other = call("openSettings", "wifi")
        assertTrue(other.replied)
        assertNull(shadowOf(app).nextStartedActivity)

        val location = call("openSettings", "location_source")
        assertTrue(location.replied)
        // A successful open replies with null, not true.
        assertNull(location.result)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // requestPermission is not one of the plugin's methods, so the call ends as not
        // implemented.
        assertTrue(call("requestPermission").notImplemented)
    }
}
