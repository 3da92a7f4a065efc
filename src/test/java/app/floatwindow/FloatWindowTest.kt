/*
 * Checks FloatWindow's overlay bubble through Robolectric's window manager. show adds one view,
 * but only with overlay permission; the view is GONE while the app is in the foreground and
 * VISIBLE in the background. onFloatWindowEvent codes choose its two texts, a tap opens
 * NativeLaunchActivity, and a logged-out state replaces the status text. FloatWindow is a single
 * object whose state lasts from test to test, so setUp resets the foreground flag and the status,
 * and tearDown removes the window.
 */
package app.floatwindow

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.briletia.driver.NativeLaunchActivity
import com.briletia.driver.R
import com.melberen.common.initApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class FloatWindowTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns every view added to the window manager; the tests expect none or one.
     */
    private fun windowViews(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    /**
     * Returns the title and hint texts of the only window view; single() throws if there is no
     * window or more than one.
     */
    private fun shown(): Pair<String, String> {
        val view = windowViews().single()
        return view.findViewById<TextView>(R.id.key_float_info).text.toString() to
            view.findViewById<TextView>(R.id.key_float_des).text.toString()
    }

    @Before
    fun setUp() {
        initApplication(app)
        ShadowSettings.setCanDrawOverlays(true)
        // The object outlives each test: start from a known status and a foreground app.
        FloatWindow.onForegroundEvent(true)
        // Code 1 gives the texts the show test checks first.
        FloatWindow.onFloatWindowEvent(1)
    }

    @After
    fun removeTheWindow() = FloatWindow.setVisible(false)

    @Test
    fun showAddsTheStatusBubbleThatShowsInTheBackgroundAndOpensTheAppOnTap() {
        assertTrue(FloatWindow.show(app, true, true))
        // The view is checked only after the main looper has run the work show queued.
        ShadowLooper.idleMainLooper()
        assertEquals("休息中" to "点击出车", shown())
        // setUp put the app in the foreground, so the bubble is added but GONE.
        assertEquals(View.GONE, windowViews().single().visibility)

        FloatWindow.onForegroundEvent(false)
        assertEquals(View.VISIBLE, windowViews().single().visibility)
        FloatWindow.onFloatWindowEvent(0)
        assertEquals("听单中" to "点击休息", shown())

        // A tap starts the launcher intent for NativeLaunchActivity.
        windowViews().single().performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NativeLaunchActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER))

        FloatWindow.setVisible(false)
        assertTrue(windowViews().isEmpty())
        // Going to the background after the window was taken away shows nothing.
        FloatWindow.onForegroundEvent(false)
        assertTrue(windowViews().isEmpty())
        // Shown again while the app is in the background, it is visible at once.
        assertTrue(FloatWindow.show(app, true, true))
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, windowViews().single().visibility)
    }

    @Test
    fun withoutOverlayPermissionNothingIsShown() {
        ShadowSettings.setCanDrawOverlays(false)
        assertFalse(FloatWindow.show(app, true, true))
        assertTrue(windowViews().isEmpty())
    }

    @Test
    fun statusCodesChangeTheTextAndServiceInTheBackgroundBringsTheAppForward() {
        FloatWindow.show(app, true, true)
        ShadowLooper.idleMainLooper()
        FloatWindow.onFloatWindowEvent(2)
        assertEquals("服务中" to "点击返回", shown())
        assertNull(shadowOf(app).nextStartedActivity)
        // In the foreground code 4 starts nothing; the same code after going to the background
        // brings the app forward.
        FloatWindow.onFloatWindowEvent(4)
        assertNull(shadowOf(app).nextStartedActivity)

        FloatWindow.onForegroundEvent(false)
        FloatWindow.onFloatWindowEvent(4)
        assertEquals(NativeLaunchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        FloatWindow.onFloatWindowEvent(99)
        // After codes 4 and 99 the texts are still the ones shown for code 2.
        assertEquals("服务中" to "点击返回", shown())

        FloatWindow.setLoggedIn(false)
        assertEquals("请登录" to "点击登录", shown())
        // While logged out, making the window visible again keeps the login texts.
        FloatWindow.setVisible(true)
        assertEquals("请登录" to "点击登录", shown())
    }
}
