/*
 * Connects a Flutter method channel to a CameraSession and answers calls from the Dart side. The
 * constructor creates the channel, registers this object as its handler and builds the session
 * with that same channel and the texture registry. onMethodCall routes each call by name to a
 * handler, which reads its arguments with defaults, drives the session and completes the result.
 * Replies from the session's asynchronous callbacks are posted to the main looper first. dispose
 * closes the session, unregisters the handler and clears both references.
 */
package com.briletia.driver.bd_face_detect

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

class FaceDetectHandler(
    private val context: Context,
    binaryMessenger: BinaryMessenger,
    textureRegistry: TextureRegistry
) : MethodChannel.MethodCallHandler {
    /**
     * Set in init and cleared only by dispose; onMethodCall checks it before dispatching any call.
     */
    private var detectEngine: CameraSession? = null
    private var channel: MethodChannel? = null

    fun setActivity(activity: Activity) {
        detectEngine?.setActivity(activity)
    }

    fun clearActivity() {
        detectEngine?.setActivity(null)
    }

    /**
     * AlreadyStopped from close is swallowed so that dispose always goes on to detach the channel
     * and drop the session.
     */
    fun dispose() {
        try {
            detectEngine?.close()
        } catch (e: AlreadyStopped) {
            // Do nothing
        }

        // Removing the handler stops later Dart calls from reaching this instance.
        channel?.setMethodCallHandler(null)
        channel = null
        detectEngine = null
    }

    private fun handleInit(call: MethodCall, result: MethodChannel.Result) {
        // A missing licenseID or licensePath is passed on as an empty string rather than rejected.
        val licenseID = call.argument<String>("licenseID") ?: ""
        val licenseFileName = call.argument<String>("licensePath") ?: ""
        // The reply is posted through a main-looper Handler so that result.success runs on the
        // Android main thread, as Flutter channel results require; message may be null.
        detectEngine?.initLicense(licenseID, licenseFileName) { bResult: Boolean, errorMsg: String? ->
            Handler(
                Looper.getMainLooper()
            ).post {
                result.success(mapOf("result" to bResult, "message" to errorMsg))
            }
        }
    }

    /**
     * Replies at once with null and does not wait for the detection that startDetection begins.
     */
    private fun handleNextAction(result: MethodChannel.Result) {
        detectEngine?.startDetection()
        result.success(null)
    }

    /**
     * Only reports whether CAMERA is already granted; it never requests the permission.
     */
    private fun handleHasPermission(result: MethodChannel.Result) {
        result.success(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        )
    }

    private fun handleStart(call: MethodCall, result: MethodChannel.Result) {
        // Facing 0, which is also the default, selects the front camera; any other value, such as
        // 1, selects the back camera.
        val facing = call.argument<Int>("facing") ?: 0
        val frontFacing = facing == 0
        // Liveness mode defaults to on and the action count to 2; LivenessController later clamps
        // that count.
        val livingMode = call.argument<Boolean>("livingMode") ?: true
        val livingCount = call.argument<Int>("livingActionCount") ?: 2
        detectEngine?.open(frontFacing, livingMode, livingCount,
            { startArguments ->
                Handler(
                    Looper.getMainLooper()
                ).post {
                    // The Dart side receives the session's cameraId under the key textureId, along
                    // with the preview size, the camera count and the switch flag.
                    result.success(
                        mapOf(
                            "textureId" to startArguments.cameraId,
                            "size" to mapOf(
                                "width" to startArguments.width,
                                "height" to startArguments.height
                            ),
                            "numberOfCameras" to startArguments.cameraCount,
                            "supportSwitchAction" to startArguments.isSupportSwitch
                        )
                    )
                }
            },
            { exception ->
                Handler(
                    Looper.getMainLooper()
                ).post {
                    // Each known exception type maps to a fixed message under the error code
                    // faceDetector; any other exception is reported as unknown.
                    when (exception) {
                        is NoCamera -> result.error(
                            "faceDetector",
                            "No camera found or failed to open camera!", null
                        )

                        is AlreadyStarted -> result.error(
                            "faceDetector",
                            "Called start() while already started", null
                        )

                        is CameraError -> result.error(
                            "faceDetector",
                            "Error occurred when setting up camera!", null
                        )

                        else -> result.error("faceDetector", "Unknown error occurred.", null)
                    }
                }
            })
    }

    private fun handleUpdateCaptureWindow(call: MethodCall, result: MethodChannel.Result) {
        // Each element is cast to Number and then to Float, so integers and doubles are both
        // accepted; a non-number element throws ClassCastException, and an absent rect passes
        // null.
        val rect = call.argument<List<*>?>("rect")
        detectEngine?.setScanWindow(rect?.map { (it as Number).toFloat() })
        result.success(null)
    }

    private fun handleStop(result: MethodChannel.Result) {
        // Stopping a session that is already stopped still replies success, so repeated stop calls
        // are harmless.
        try {
            detectEngine?.close()
            result.success(null)
        } catch (e: AlreadyStopped) {
            result.success(null)
        }
    }

    /**
     * As with stop, AlreadyStopped from resumeDetection is turned into a plain success reply.
     */
    private fun handleRetry(result: MethodChannel.Result) {
        try {
            detectEngine?.resumeDetection()
            result.success(null)
        } catch (e: AlreadyStopped) {
            result.success(null)
        }
    }

    init {
        channel = MethodChannel(binaryMessenger, "com.briletia.driver/face_detect/method")
        channel?.setMethodCallHandler(this)
        // The session is given the same channel so it can push events back to Dart.
        detectEngine = CameraSession(context, channel!!, textureRegistry)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // After dispose this rejects every call with an error that names the method.
        if (detectEngine == null) {
            result.error("faceDetector", "Called " + call.method + " before initializing.", null)
            return
        }
        when (call.method) {
            "init" -> handleInit(call, result)
            "nextAction" -> handleNextAction(result)
            "hasPermission" -> handleHasPermission(result)
            "start" -> handleStart(call, result)
            "updateCaptureWindow" -> handleUpdateCaptureWindow(call, result)
            "stop" -> handleStop(result)
            "retry" -> handleRetry(result)
            else -> result.notImplemented()
        }
    }
}
