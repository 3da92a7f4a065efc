/*
 * Drives the call plugin through "component_call_channel" on an engine built by installFusion, on
 * a Robolectric phone with telephony, a ready SIM and a dialer for ACTION_CALL tel: intents. The
 * tests check that callPhoneImme starts a call only when CALL_PHONE is granted, a SIM is present
 * and a phone number is given. They also check that non-map arguments get no reply, that unknown
 * methods get notImplemented, and that telephony call-state changes reach Dart as
 * OnCallStateChangedListener messages named by state.
 */
package app.config

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ComponentCallPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        // Each test gets a new engine, and the device state set below is what the refusal test
        // changes one condition at a time.
        engine = installFusion(app)
        // A phone with a SIM and a dialer that places calls.
        val pm = shadowOf(app.packageManager)
        pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        val dialer = ComponentName("com.android.phone", "com.android.phone.OutgoingCall")
        pm.addActivityIfNotPresent(dialer)
        // The filter matches the intent the test expects the plugin to start: ACTION_CALL, the
        // default category and the tel scheme.
        pm.addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_CALL).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("tel")
        })
    }

    /**
     * Returns invokeFromDart's recorded reply, whose result, replied and notImplemented fields the
     * tests read.
     */
    private fun callPhoneImme(args: Any?) =
        engine.dartExecutor.invokeFromDart("component_call_channel", "callPhoneImme", args)

    @Test
    fun callPhoneImmeCallsTheNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // On success the started intent's data is "tel:" plus the given phone.
        // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when starting an activity
        // from an application context.
        assertEquals(true, callPhoneImme(mapOf("phone" to "10086")).result)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, intent.action)
        assertEquals("tel:10086", intent.dataString)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun callPhoneImmeRefusals() {
        // Without the permission, without a SIM, without a number: false and no call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        assertEquals(false, callPhoneImme(mapOf("phone" to "10086")).result)
        // Each condition is restored before the next one is removed, so each false comes from
        // exactly one missing condition.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertEquals(false, callPhoneImme(mapOf("phone" to "10086")).result)
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        assertEquals(false, callPhoneImme(mapOf<String, Any>()).result)
        // None of the three refusals started an activity.
        assertNull(shadowOf(app).nextStartedActivity)
        // Arguments that are not a map get no answer.
        assertFalse(callPhoneImme("10086").replied)
        // Any other method is answered as not implemented.
        assertTrue(engine.dartExecutor.invokeFromDart("component_call_channel", "callPhone", null).notImplemented)
    }

    @Test
    fun callStateChangesReachDart() {
        // The telephony service calls the registered listener; Android hands "" where it gives no
        // number (Robolectric's setCallState hands null).
        val system = shadowOf(telephony).listener
        // The name depends on the state before it. OFF_HOOK after RINGING is CONNECTED, and
        // OFF_HOOK after IDLE is OUTGOING. IDLE after a connected call is reported as
        // ENDED_UN_CONNECT.
        system.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "10010")
        system.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "")
        system.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "")
        system.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "")
        val sent = engine.dartExecutor.sentTo("component_call_channel")
        assertTrue(sent.all { it.method == "OnCallStateChangedListener" })
        val args = sent.map { it.arguments as Map<*, *> }
        assertEquals(listOf("INGOING", "CONNECTED", "ENDED_UN_CONNECT", "OUTGOING"), args.map { it["state"] })
        assertEquals("10010", args[0]["phoneNumber"])
        // Every message carries an audioMode of 1 or 2.
        assertTrue(args.all { it["audioMode"] == 1 || it["audioMode"] == 2 })
    }
}
