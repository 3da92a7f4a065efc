/*
 * Runs the app as its manifest starts it, under Robolectric: the Application, the launch activity
 * with its agreement dialog, the Fusion engine started after agreeing, and Dart played by the test
 * through the engine's dart executor. agreedLaunch is the common entry. It launches, clicks agree,
 * drains the main looper and then a further second, and returns the activity with the running
 * engine. Tests call named channels with invokeFromDart and read the reply (result, replied,
 * notImplemented, errors), or use sentTo to list what the app sent to Dart, in order.
 * Application.loggedIn is process-wide and is cleared after every test.
 */
package com.briletia.driver

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.briletia.driver.dialog.DisagreeTipDialog
import com.briletia.driver.dialog.UserAgreementDialog
import com.briletia.driver.login.PhoneAuthManager
import com.gtbluesky.fusion.b_2
import com.melberen.common.utils.isRefreshAgreement
import com.melberen.common.utils.onAgreementAccepted
import engine.MapEngineRegistry
import io.flutter.embedding.engine.FlutterEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.util.concurrent.TimeUnit

/** The app as its manifest starts it: Application, launch screen, Fusion's engine, the test as Dart. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    private val app = RuntimeEnvironment.getApplication() as Application

    @After
    fun loggedOut() {
        // loggedIn is static on Application, so a login left set by one test would carry into the
        // next one in the same process.
        Application.loggedIn = false
    }

    /**
     * These are the action and category a home-screen launcher sends, so the activity sees an
     * ordinary cold start.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    /**
     * setup() takes the activity through create, start and resume, so any dialog shown at startup
     * already exists when this returns.
     */
    private fun launch(intent: Intent = launcher) =
        Robolectric.buildActivity(NativeLaunchActivity::class.java, intent).setup().get()

    /** The user agrees on the launch screen; Fusion starts and the root route shows a second later. */
    private fun agreedLaunch(intent: Intent = launcher): Pair<NativeLaunchActivity, FlutterEngine> {
        val activity = launch(intent)
        (ShadowDialog.getLatestDialog() as UserAgreementDialog).findViewById<View>(R.id.agree).performClick()
        // The first idle runs the work posted by the agree click. The second advances the clock
        // one second, so the delayed root route is shown before the engine is read.
        ShadowLooper.idleMainLooper()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return activity to b_2.a.c()!!
    }

    /**
     * Sends a method call on the named channel as Dart would and returns a handle holding whatever
     * reply the app gave.
     */
    private fun FlutterEngine.call(method: String, args: Any? = null) =
        dartExecutor.invokeFromDart("container_unrelated_channel", method, args)

    private fun FlutterEngine.event(name: String, args: Map<String, Any?>? = null) =
        dartExecutor.invokeFromDart("fusion/event", name, args)

    /**
     * Keeps only the messages with this method name, in the order the app sent them.
     */
    private fun FlutterEngine.eventsSent(name: String) = dartExecutor.sentTo("fusion/event").filter { it.method == name }

    @Test
    fun agreeingShowsTheFlutterRootAndStopOneKeyActivityClosesIt() {
        val (activity, engine) = agreedLaunch()
        assertTrue(isRefreshAgreement())
        // The root route is hosted as a ContainerFragment inside the launch activity, not in a
        // separate activity.
        val root = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(root is ContainerFragment)
        // Exactly one push is expected, and it is for the root route "/".
        assertEquals(listOf("/"), engine.dartExecutor.sentTo("fusion/navigator").filter { it.method == "push" }
            .map { (it.arguments as Map<*, *>)["name"] })
        // This Fusion event closes the launch activity.
        engine.event("stopOneKeyActivity")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun disagreeingOffersToReadAgainOrLeave() {
        val activity = launch()
        val agreement = ShadowDialog.getLatestDialog() as UserAgreementDialog
        // Disagreeing opens a tip dialog on top of the agreement, which stays open beneath it.
        agreement.findViewById<View>(R.id.un_agree).performClick()
        val tip = ShadowDialog.getLatestDialog() as DisagreeTipDialog
        // "Read again" closes only the tip and returns the user to the same agreement dialog.
        tip.findViewById<View>(R.id.read_again).performClick()
        assertFalse(tip.isShowing)
        assertTrue(agreement.isShowing)
        agreement.findViewById<View>(R.id.un_agree).performClick()
        (ShadowDialog.getLatestDialog() as DisagreeTipDialog).findViewById<View>(R.id.exit_app).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(isRefreshAgreement())
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.fragment_container))
    }

    @Test
    fun aLaunchThatIsNotTheTaskRootCloses() {
        val second = Robolectric.buildActivity(NativeLaunchActivity::class.java).also {
            // The flag is set before setup(), so onCreate already sees an activity that is not its
            // task's root.
            shadowOf(it.get()).setIsTaskRoot(false)
        }.setup().get()
        assertTrue(second.isFinishing)
    }

    @Test
    fun containerUnrelatedChannelAnswersDeviceQuestions() {
        val (_, engine) = agreedLaunch()
        // An unknown system property answers an empty string, not null.
        assertEquals("", engine.call("sysProperty", mapOf("property" to "no.such.property")).result)
        assertTrue((engine.call("launchTime").result as Map<*, *>).containsKey("kKeyLaunchEnd"))
        assertTrue(engine.call("readChannel").replied)
        // The expectation falls back to "" because Settings may have no android_id, and the
        // channel answers "" in that case.
        assertEquals(android.provider.Settings.Secure.getString(app.contentResolver, "android_id") ?: "",
            engine.call("androidId").result)
        assertEquals(false, engine.call("isHarmonyOs").result)
        assertEquals(true, engine.call("isAppInstalled", mapOf("packageName" to app.packageName)).result)
        assertEquals(false, engine.call("isAppInstalled", mapOf("packageName" to "no.such.app")).result)
        // A call without packageName answers false rather than failing.
        assertEquals(false, engine.call("isAppInstalled").result)
        // Methods the handler does not know are answered as not implemented.
        assertTrue(engine.call("nothing").notImplemented)
    }

    @Test
    fun statusNotificationFromDart() {
        val (_, engine) = agreedLaunch()
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // A "status" update with a title and content posts exactly one notification carrying that
        // title.
        val update = engine.call("updateNotification", mapOf("type" to "status",
            "arguments" to mapOf("title" to "Online", "content" to "Taking orders")))
        assertTrue(update.replied)
        assertEquals("Online", notifications.allNotifications.single().extras.getString(android.app.Notification.EXTRA_TITLE))
        // The same type with no arguments still replies, and it removes the status notification.
        assertTrue(engine.call("updateNotification", mapOf("type" to "status")).replied)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun phoneLoginEventsReachTheLoginManager() {
        // The SIM operator is set before launch. The checks below expect "46001" to give carrier
        // "2" both in the carrier reply and in the detectCarrier event.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimOperator("46001")
        val (_, engine) = agreedLaunch()
        // The login manager lives as long as the process: start it from no pre-login.
        PhoneAuthManager::class.java.getDeclaredField("preLoginState").apply { isAccessible = true }
            .setInt(PhoneAuthManager.getInstance(), 0)
        // The login SDK is initialised from Dart with its settings, and the manager then reports
        // the detected carrier.
        engine.event("loginSdkInit", mapOf("status" to 0, "enable" to false, "url0" to "a", "url1" to "b",
            "url2" to "c", "appId" to "key"))
        assertEquals("2", engine.call("carrier").result)
        assertEquals(listOf(mapOf("carrier" to "2")), engine.eventsSent("detectCarrier").map { it.arguments })
        // Asking for pre-login here fails, and the failure reaches Dart exactly once as
        // thirdSdkException with the PreLogin scenario.
        engine.event("onPreLoginReady")
        assertEquals("PreLogin", (engine.eventsSent("thirdSdkException").single().arguments as Map<*, *>)["errorScenario"])
    }

    @Test
    fun floatWindowFollowsTheDriversState() {
        // Overlay permission is granted first, because the bubble is looked for among the views
        // added to the window manager.
        ShadowSettings.setCanDrawOverlays(true)
        val (_, engine) = agreedLaunch()
        engine.event("initFloatState", mapOf("isLogin" to true, "isSwitchOn" to true, "isWork" to false))
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // The lambdas search the window manager's views afresh on every call, since the bubble's
        // views change as events arrive.
        val bubble = { windows.views.mapNotNull { it.findViewById<TextView>(R.id.key_float_info) } }
        val info = { bubble().single().text.toString() }
        // Idling runs the posted work that fills in the bubble's text.
        ShadowLooper.idleMainLooper()
        val resting = info()
        engine.event("workStatusChanged", mapOf("online" to true))
        ShadowLooper.idleMainLooper()
        // Going online must change the bubble's text. Only the change is checked, not the wording.
        assertFalse(resting == info())
        engine.event("setFloatButton", mapOf("show" to false))
        // Hiding the float button removes the bubble's view from the window manager.
        assertTrue(bubble().isEmpty())
    }

    @Test
    fun mapInitCrashGuardUmengAndToastEvents() {
        val (_, engine) = agreedLaunch()
        // With enableTXTextureVersion 29 the registry is expected to pick navi engine type 2 and
        // to build a sync manager for type 3.
        engine.event("mapInit", mapOf("enableTXTextureVersion" to 29))
        assertEquals(2, MapEngineRegistry.naviEngineType)
        assertNotNull(MapEngineRegistry.createSyncManager(3))

        // The config is a JSON array naming the exception class and message that the guard should
        // catch.
        engine.event("initCrashGuard", mapOf("crashGuardConfigs" to
            "[{\"exceptionClassName\":\"java.lang.IllegalStateException\",\"exceptionMsg\":\"guarded\"}]"))
        // Once Umeng is up, a Java crash also leaves its tag for the next launch's lastCrashTime.
        engine.event("umengInited")
        // The throw happens on a separate thread, and join() waits until the uncaught-exception
        // handling has finished before the checks run.
        Thread { throw IllegalStateException("guarded") }.apply { start(); join() }
        val capture = engine.eventsSent("crashGuardCapture").last().arguments as Map<*, *>
        assertEquals("java.lang.IllegalStateException", capture["exceptionClassName"])
        assertTrue((capture["crashStack"] as String).contains("guarded"))
        // lastCrashTime is read-once. The first call returns the javaCrash- tag and the second
        // returns "".
        assertTrue((engine.call("lastCrashTime").result as String).startsWith("javaCrash-"))
        assertEquals("", engine.call("lastCrashTime").result)

        engine.event("oneKeyFailureToast", mapOf("message" to "try another way"))
        // The toast uses a custom TextView whose text is the event's message.
        assertEquals("try another way", (ShadowToast.getLatestToast().view as TextView).text.toString())
    }

    @Test
    fun routesOpenTheirContainersAndTheLoginPage() {
        val (activity, engine) = agreedLaunch()
        // By default open asks for a Flutter route in its own container, with the name "/page".
        fun open(args: Map<String, Any?>, type: String = "FLUTTER_WITH_CONTAINER", name: String = "/page") =
            engine.dartExecutor.invokeFromDart("fusion/navigator", "open", mapOf("name" to name, "args" to args, "type" to type))
        fun next() = shadowOf(activity).nextStartedActivity.component!!.className

        // The args choose the container activity. None gives portrait, isLandscape gives
        // landscape, and isTransparent wins over isLandscape.
        open(emptyMap())
        assertEquals(PortraitFlutterActivity::class.java.name, next())
        open(mapOf("isLandscape" to true))
        assertEquals(LandscapeFlutterActivity::class.java.name, next())
        open(mapOf("isTransparent" to true, "isLandscape" to true))
        assertEquals(TransparentFlutterActivity::class.java.name, next())
        // With useRoot no new container is checked for; instead the launch activity is expected to
        // finish.
        open(mapOf("useRoot" to true))
        assertTrue(activity.isFinishing)

        // Each container is built from the intent the helper returns for that class and route,
        // then fully set up.
        fun container(type: Class<out BaseFlutterActivity>, name: String) = Robolectric.buildActivity(type,
            com.gtbluesky.fusion.container.b_2.i(app, type, name, null, false, -1)).setup()
        // The ping is answered by whichever container currently holds the channel, and its reply
        // contains that activity.
        fun ping() = engine.dartExecutor.invokeFromDart("container_related_channel", "ping", null).result
        val page = container(PortraitFlutterActivity::class.java, "/order/detail")
        assertEquals("container_related_channel：${page.get()}_ping", ping())
        // A transparent dialog over it answers while on top; closing it (Android resumes the page
        // below before it destroys the dialog) hands the channel back to the page.
        page.pause()
        // A newly resumed container on top takes the channel over from the paused page.
        val dialog = container(TransparentFlutterActivity::class.java, "/dialog/rate")
        assertEquals("container_related_channel：${dialog.get()}_ping", ping())
        // The steps follow the Android order described above: pause the dialog, resume the page,
        // then stop and destroy the dialog.
        dialog.pause()
        page.resume()
        dialog.stop().destroy()
        assertEquals("container_related_channel：${page.get()}_ping", ping())
        // A NATIVE route to "/one_key_login" starts no container. It only sends switchLoginType
        // with type 2 to Dart.
        open(emptyMap(), "NATIVE", "/one_key_login")
        assertEquals(listOf(mapOf("type" to 2)), engine.eventsSent("switchLoginType").map { it.arguments })
    }

    @Test
    fun deepLinksGoToTheLaunchScreenOrTheRunningApp() {
        val link = Uri.parse("driverapp://order/detail?id=42")
        // On a cold start the router forwards the link to the launch activity, adds the
        // launchedByDeepLink flag, and finishes itself.
        val cold = Robolectric.buildActivity(RouterTransferActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val started = shadowOf(cold).nextStartedActivity
        assertEquals(NativeLaunchActivity::class.java.name, started.component!!.className)
        assertEquals(link, started.data)
        assertTrue(started.getBooleanExtra("launchedByDeepLink", false))
        assertTrue(cold.isFinishing)

        // The cold start's launch screen holds the link: Dart reads it as the first and the latest.
        val (_, engine) = agreedLaunch(started)
        // Dart's link plugin is simulated on the app_links messages channel.
        fun dartAsks(method: String) = engine.dartExecutor.invokeFromDart("com.llfbandit.app_links/messages", method, null).result
        assertEquals(link.toString(), dartAsks("getInitialLink"))
        val next = Uri.parse("driverapp://order?id=1")
        // While the app is running, a second link becomes the latest link but leaves the initial
        // link as it was.
        val warm = Robolectric.buildActivity(RouterTransferActivity::class.java, Intent(Intent.ACTION_VIEW, next)).setup().get()
        assertEquals(next.toString(), dartAsks("getLatestLink"))
        assertEquals(link.toString(), dartAsks("getInitialLink"))
        val forward = shadowOf(warm).nextStartedActivity
        // The warm forward is a plain MAIN intent without the link. The link has already reached
        // Dart through getLatestLink.
        assertEquals(Intent.ACTION_MAIN, forward.action)
        assertNull(forward.data)
    }
}
