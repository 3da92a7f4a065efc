/*
 * Opens FaceLoadingActivity under Robolectric and checks the dialogs it shows in two setups. The
 * first has no front camera; the second has a front camera and a zimId but no server to verify
 * against. open and tap idle the main looper, so posted work and click handlers run before the
 * assertions. shown reads the title and message of the newest dialog. After each test, reset
 * clears the zimId so the SdkContext singleton does not carry it into the next.
 */
package com.veldavan.face.ui

import android.content.DialogInterface
import android.hardware.Camera
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import z.SdkContext

/** The face-verify loading screen, opened as the SDK opens it; the device, server and licence checks stay. */
@RunWith(RobolectricTestRunner::class)
class FaceLoadingActivityTest {
    @After
    fun reset() = SdkContext.getInstance().setZimId(null)

    private fun open(): FaceLoadingActivity {
        // setup takes the activity through create, start and resume. Idling afterwards lets checks
        // posted during startup show their dialog.
        val activity = Robolectric.buildActivity(FaceLoadingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun shown(): Pair<CharSequence, CharSequence> {
        val box = ShadowAlertDialog.getLatestAlertDialog()
        return shadowOf(box).title to shadowOf(box).message
    }

    private fun tap(button: Int) {
        // Only the latest dialog's button is pressed. An earlier dialog has to be reached through
        // a kept reference, as the second test does with network.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun withoutAFrontCameraItSaysTheDeviceIsNotSupportedAndExitsOnOk() {
        // No camera info is added here, so no front-facing camera is reported, and the device
        // dialog is expected.
        val activity = open()
        assertEquals("Device not supported" to "Face verification cannot run on this device.", shown())
        assertFalse(activity.isFinishing)
        tap(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withNoVerifyServerItReportsANetworkErrorAndAsksBeforeLeaving() {
        // A front-facing camera at index 0 gets past the device check. The zimId lets the screen
        // go on to the server request, which has nothing to reach.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        SdkContext.getInstance().setZimId("zim-1")
        val activity = open()
        // Kept now, because the back-press dialog shown below becomes the latest one.
        val network = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Network error" to "The verification service could not be reached. Please try again later.", shown())
        // Only OK: a network error can only end the verification.
        assertEquals(View.GONE, network.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        activity.onBackPressed()
        assertEquals("Leave verification?" to "Your face verification is not finished yet.", shown())
        // The negative button on the leave dialog keeps the verification open.
        tap(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)

        // The network dialog is still showing behind the leave dialog, and its OK is what finishes
        // the activity.
        network.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }
}
