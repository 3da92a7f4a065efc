package com.briletia.driver

import android.content.Intent
import android.view.View
import com.briletia.driver.dialog.UserAgreementDialog
import com.gtbluesky.fusion.b_2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The start (README): the app in its host, Robolectric. The manifest's Application starts, the
 * launcher's NativeLaunchActivity shows the agreement, the user agrees, and Fusion shows Flutter's
 * root route "/". Prints what the launch screen shows and what the engine offers Dart.
 * Run with `mvn -q test -Dtest=StartApp`; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val launch = Robolectric.buildActivity(NativeLaunchActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        println("Launch screen: ${launch.javaClass.simpleName}, showing ${dialog?.javaClass?.simpleName}")
        (dialog as UserAgreementDialog).findViewById<View>(R.id.agree).performClick()
        ShadowLooper.idleMainLooper()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val root = launch.supportFragmentManager.findFragmentById(R.id.fragment_container)
        val route = root?.arguments?.getString(com.gtbluesky.fusion.container.b_2.ROUTE_NAME)
        println("Launch screen now shows: ${root?.javaClass?.simpleName} with Flutter route \"$route\"")
        val engine = b_2.a.c() ?: error("Fusion did not start its engine")
        println("Routes pushed to Dart: " + engine.dartExecutor.sentTo("fusion/navigator")
            .filter { it.method == "push" }.map { (it.arguments as Map<*, *>)["name"] })
        println("Plugins on the engine:")
        engine.plugins.classes().forEach { println("  ${it.name}") }
        println("Channels Dart can call:")
        engine.dartExecutor.channels().forEach { println("  $it") }
        check(route == "/") { "the root route is not showing" }
        println("Started.")
    }
}
