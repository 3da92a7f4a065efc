/*
 * Drives the component_nordeza plugin through the Fusion engine as Dart would and checks the token
 * it hands out. The token lives under disk.token in the preference.system shared preferences.
 * getNordeZa answers with the stored value, and init starts the work that later writes a new token
 * there. init answers false unless its argument is a map holding an appId.
 */
package nordeza

import android.content.Context
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class NordeZaPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        engine = installFusion(app)
    }

    private fun call(method: String, args: Any? = null) =
        engine.dartExecutor.invokeFromDart("component_nordeza", method, args)

    @Test
    fun initThenGetNordeZaGivesTheRiskToken() {
        val prefs = app.getSharedPreferences("preference.system", Context.MODE_PRIVATE)
        // commit writes at once, so the cached token is in place before the first call.
        prefs.edit().putString("disk.token", "cached").commit()
        // Before init, the token kept from an earlier run.
        assertEquals("cached", call("getNordeZa").result)

        assertEquals(true, call("init", mapOf("appId" to "app-1", "environment" to "TEST")).result)
        // The risk SDK's token arrives in the background and replaces the cached one.
        val deadline = System.currentTimeMillis() + 5000
        while (prefs.getString("disk.token", "") == "cached" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val token = prefs.getString("disk.token", "")!!
        assertNotEquals("cached", token)
        // The new token must be non-empty and at most 100 characters, and getNordeZa must now
        // answer with it.
        assertTrue(token.isNotEmpty() && token.length <= 100)
        assertEquals(token, call("getNordeZa").result)
    }

    @Test
    fun initNeedsAnAppId() {
        assertEquals(false, call("init", mapOf("environment" to "TEST")).result)
        // A plain string is refused, just like a map without an appId.
        assertEquals(false, call("init", "app-1").result)
        assertTrue(call("getToken").notImplemented)
    }
}
