/*
 * Tests the one-tap phone login manager on its own. Before each test it installs a Fusion engine,
 * clears the manager's singleton by reflection, builds a plain activity and sets the SIM operator.
 * Tests then call setUp, preLogin and startLogin directly. Outcomes are read from the events sent
 * to Dart on fusion/event, in send order, and from the activities started. Where a test needs a
 * given pre-login state, the private preLoginState field is set by reflection.
 */
package com.briletia.driver.login

import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.briletia.driver.R
import com.rich.oauth.core.AuthPageActivity
import io.flutter.embedding.engine.FlutterEngine
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class PhoneAuthManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine
    private lateinit var activity: Activity
    private lateinit var manager: PhoneAuthManager

    @Before
    fun setUpApp() {
        engine = installFusion(app)
        // The manager is a process singleton: each test starts from a fresh one.
        PhoneAuthManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        manager = PhoneAuthManager.getInstance()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each test starts with operator "46000", and any test that needs a different one sets it
        // before calling setUp.
        simOperator("46000")
    }

    private fun simOperator(code: String) =
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimOperator(code)

    /** What went to Dart on Fusion's event channel, as (event, arguments). */
    private fun events() = engine.dartExecutor.sentTo("fusion/event").map { it.method to it.arguments as Map<*, *>? }

    /**
     * By default setUp uses a non-empty app key and loginType 0. An empty key makes init fail.
     */
    private fun setUp(appKey: String = "app-key", loginType: Int = 0) =
        manager.setUp(app, appKey, loginType, false, "https://privacy", "https://agreement", "driver")

    @Test
    fun setUpDetectsTheCarrierAndPreLoginReportsTheMissingServer() {
        simOperator("46001")
        setUp(loginType = -1)

        // "46001" maps to carrier "2". After the failed pre-login, pre-login is no longer
        // available.
        assertEquals("2", manager.operatorType)
        assertFalse(manager.isPreLoginAvailable)
        // loginType -1 pre-logs in at once on the top activity, without switching the login type.
        val (preLogin, carrier) = events()
        // The pre-login failure reaches Dart before detectCarrier.
        assertEquals("detectCarrier" to mapOf("carrier" to "2"), carrier)
        assertEquals("thirdSdkException", preLogin.first)
        assertEquals("PreLogin", preLogin.second!!["errorScenario"])
        // errorMsg is a JSON string, and its code is 3.
        assertEquals(3, JSONObject(preLogin.second!!["errorMsg"] as String).getInt("code"))
        assertEquals(2, events().size)
    }

    @Test
    fun unknownSimOperatorSendsNoCarrier() {
        // An operator outside the known codes gives carrier "0" and sends nothing to Dart.
        // Pre-login stays available.
        simOperator("310260")
        setUp()

        assertEquals("0", manager.operatorType)
        assertTrue(manager.isPreLoginAvailable)
        assertTrue(events().isEmpty())
    }

    @Test
    fun preLoginFailureSwitchesTheLoginTypeOnce() {
        setUp()
        // Two preLogin calls produce only one failure pair, switchLoginType then
        // thirdSdkException.
        manager.preLogin(activity, true)
        manager.preLogin(activity, true)

        assertEquals(listOf("detectCarrier", "switchLoginType", "thirdSdkException"), events().map { it.first })
        assertEquals(mapOf("type" to 2), events()[1].second)
        // Once pre-login has failed, startLogin switches at once without asking the service again.
        manager.startLogin(activity)
        // drop(3) skips the three events from setup and pre-login, leaving only the switch sent by
        // startLogin.
        assertEquals(listOf("switchLoginType" to mapOf("type" to 2)), events().drop(3))
    }

    @Test
    fun failedInitIsReportedAndStartLoginSwitches() {
        // With an empty key operatorType stays "", and the only event is the init error.
        setUp(appKey = "")

        assertEquals("", manager.operatorType)
        val (event, args) = events().single()
        assertEquals("thirdSdkException", event)
        assertEquals("init", args!!["errorType"])
        manager.startLogin(activity)
        assertEquals("switchLoginType" to mapOf("type" to 2), events().last())
        // After a failed init startLogin opens no activity; it only asks Dart to switch to type 2.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun startLoginAfterPreLoginOpensTheAuthPageThatReportsTheTokenFailure() {
        setUp()
        // The stand-in never pre-logs in; here a pre-login has succeeded as the service would answer.
        PhoneAuthManager::class.java.getDeclaredField("preLoginState").apply { isAccessible = true }.setInt(manager, 2)
        manager.startLogin(activity)

        // Opening the auth page is tracked with kind "4".
        assertEquals("oneKeyTrackerEvent" to mapOf("kind" to "4"), events().last())
        val intent = shadowOf(activity).nextStartedActivity
        // The intent that startLogin started is built into the real auth page, so its layout can
        // be inspected.
        val page = Robolectric.buildActivity(AuthPageActivity::class.java, intent).setup().get()
        assertEquals("认证服务由中国移动提供", page.findViewById<TextView>(R.id.slogan_tv).text.toString())
        val root = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val views = (0 until root.childCount).map { root.getChildAt(it) }
        // CheckBox is itself a Button, so the login button is the one Button that is not a
        // CheckBox.
        val login = views.single { it is Button && it !is CheckBox } as Button
        assertEquals("本机号码一键登录", login.text.toString())

        val before = events().size
        login.performClick() // the clause is not ticked yet
        assertEquals(before, events().size)
        views.filterIsInstance<CheckBox>().single().isChecked = true
        // With the clause ticked, a click sends two tracker events (the first of kind "3"), a
        // loginFailure exception and a token result whose error JSON has code 3.
        login.performClick()
        val sent = events().drop(before)
        assertEquals(listOf("oneKeyTrackerEvent", "oneKeyTrackerEvent", "thirdSdkException", "onOneKeyTokenResult"),
            sent.map { it.first })
        assertEquals("3", sent[0].second!!["kind"])
        assertEquals("loginFailure", sent[2].second!!["errorScenario"])
        assertEquals(3, JSONObject(sent[3].second!!["error"] as String).getInt("code"))

        // "Switch" asks Dart for login type 1 and leaves the auth page open.
        page.findViewById<TextView>(R.id.btn_switch).performClick()
        assertEquals("switchLoginType" to mapOf("type" to 1), events().last())
        assertFalse(page.isFinishing)
    }
}
