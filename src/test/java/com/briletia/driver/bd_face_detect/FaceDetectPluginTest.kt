/*
 * Checks the face-detection plugin's method channel against a Robolectric camera list that holds
 * one front-facing camera. Each test gets a new Fusion engine from installFusion and calls the
 * channel as Dart would. It drains the main looper before reading replies that arrive later, then
 * checks licence init, camera permission, starting and stopping a preview, and the error reply.
 */
package com.briletia.driver.bd_face_detect

import android.Manifest
import android.hardware.Camera
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class FaceDetectPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val channel = "com.briletia.driver/face_detect/method"
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        // The phone has one front camera.
        ShadowCamera.clearCameraInfo()
        // Any camera info left over from earlier tests is cleared first, so the only camera is id
        // 0, facing front.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        engine = installFusion(app)
    }

    private fun call(method: String, args: Any? = null) = engine.dartExecutor.invokeFromDart(channel, method, args)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun initReportsTheLicenceRefusalAndPermissionFollowsTheCamera() {
        val init = call("init", mapOf("licenseID" to "driver-face-android", "licensePath" to "idl-license.face-android"))
        // The init reply is posted, so the looper must be drained before the result is read.
        idle()
        val reply = init.result as Map<*, *>
        // The licence check fails here. The reply carries result false and a message naming the
        // licence id.
        assertEquals(false, reply["result"])
        assertTrue((reply["message"] as String).contains("driver-face-android"))

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // hasPermission reads the current grant on every call, so it changes as soon as the grant
        // changes.
        assertEquals(false, call("hasPermission").result)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, call("hasPermission").result)
    }

    @Test
    fun cameraStartsIntoATextureAndStops() {
        // The plugin's facing code 0 opens camera 0, the only one.
        val start = call("start", mapOf("facing" to 0, "livingMode" to true, "livingActionCount" to 2))
        idle()
        val info = start.result as Map<*, *>
        // The start reply describes the camera setup: the camera count, support for action
        // switching, and a preview size whose width and height arrive as Doubles.
        assertEquals(1, info["numberOfCameras"])
        assertEquals(true, info["supportSwitchAction"])
        val size = info["size"] as Map<*, *>
        assertTrue(size["width"] is Double && size["height"] is Double)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())

        // Dart sends the window as doubles.
        assertTrue(call("updateCaptureWindow", mapOf("rect" to listOf(0.1, 0.2, 0.9, 0.6))).replied)
        assertTrue(call("nextAction").replied)
        assertTrue(call("retry").replied)
        assertTrue(call("stop").replied)
        // A second stop still replies, so stopping twice is tolerated.
        assertTrue(call("stop").replied)
    }

    @Test
    fun startWithoutACameraOfThatFacingIsAnError() {
        // Facing code 1 finds no camera. The reply is an error with code "faceDetector" and a
        // fixed message, not an exception.
        val start = call("start", mapOf("facing" to 1))
        idle()
        assertEquals("faceDetector", start.errorCode)
        assertEquals("Error occurred when setting up camera!", start.errorMessage)
        // The channel has no "frame" method.
        assertTrue(call("frame").notImplemented)
    }
}
