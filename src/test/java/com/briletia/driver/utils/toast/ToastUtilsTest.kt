/*
 * Exercises ToastUtils under Robolectric. Without overlay permission, text goes to a platform
 * Toast, which ShadowToast records. With overlay permission, a TextView is added through the
 * window manager instead. A later text replaces the earlier one, and the view is removed on cancel
 * or after a timeout. Empty input and unknown resources show nothing. Before each test,
 * initApplication runs and then ToastUtils.init with the same test application.
 */
package com.briletia.driver.utils.toast

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.briletia.driver.R
import com.melberen.common.initApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Lists the views added through the application's window manager, as the shadow records them;
     * an empty list means no overlay is on screen.
     */
    private fun windowViews(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    @Before
    fun init() {
        initApplication(app)
        ToastUtils.init(app)
    }

    @Test
    fun showTextWithoutOverlayPermissionShowsAPlatformToastOfTheText() {
        ToastUtils.showText("已接单")
        val view = ShadowToast.getLatestToast().view as TextView
        assertEquals("已接单", view.text.toString())
        // Without the permission no overlay window was added, so the toast is the only output.
        assertTrue(windowViews().isEmpty())
    }

    @Test
    fun withOverlayPermissionTheTextStandsInAWindowUntilCancelledOrTimedOut() {
        ShadowSettings.setCanDrawOverlays(true)
        ToastUtils.showText("first")
        ToastUtils.showText("second")
        val views = windowViews()
        // The second showText replaced the first view instead of stacking a second window.
        assertEquals(1, views.size)
        assertEquals("second", (views[0] as TextView).text.toString())
        assertEquals(Gravity.CENTER, (views[0].layoutParams as WindowManager.LayoutParams).gravity)
        ToastUtils.cancel()
        // cancel removes the overlay view at once.
        assertTrue(windowViews().isEmpty())

        ToastUtils.showText("third")
        // Runs two seconds of main-looper time without a cancel, which is enough for the overlay
        // to time out.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(windowViews().isEmpty())
        // Overlay permission is on for the whole test, so none of the three texts went out as a
        // platform toast.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun aLayoutIdShowsThatLayoutAndPlainTextComesBackWithoutOne() {
        ToastUtils.showTextWithView("x", R.layout.activity_float_item)
        // The toast's view is inflated from the given layout, which is why an id from that layout
        // can be found in it.
        assertNotNull(ShadowToast.getLatestToast().view.findViewById<View>(R.id.key_float_info))
        ToastUtils.showText("plain")
        // Once a plain text follows, the toast's view is a bare TextView again and no longer the
        // earlier layout.
        assertEquals("plain", (ShadowToast.getLatestToast().view as TextView).text.toString())
    }

    @Test
    fun emptyTextsAndUnknownResourcesShowNothing() {
        ToastUtils.showText("")
        ToastUtils.showText(null)
        ToastUtils.showResText(0x7f7fffff)
        // None of the three calls before this line produced a toast.
        assertEquals(0, ShadowToast.shownToastCount())
        ToastUtils.showResText(R.string.app_name)
        assertEquals(app.getString(R.string.app_name), (ShadowToast.getLatestToast().view as TextView).text.toString())
    }
}
