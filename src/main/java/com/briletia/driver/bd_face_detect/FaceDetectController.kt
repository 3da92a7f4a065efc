/*
 * Connects a Flutter method channel to an Android camera preview, a face detector and the Tencent
 * cloud face-verify SDK. openCamera picks a camera by facing and works out the display
 * orientation, the preview size, the preview rectangle and the scan rectangle. It binds the
 * preview to a Flutter SurfaceTexture and builds a detector that receives each preview frame.
 * pauseDetect, resumeDetect and setScanWindow act on that shared state, the first two doing
 * nothing once closeCamera has torn it down. startDetect and startVerify call the SDK with the
 * activity stored by setActivity and report results as maps through callbacks.
 */
package com.briletia.driver.bd_face_detect

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Camera.Size
import android.os.Bundle
import android.view.Surface
import android.view.WindowManager
import com.baidu.idl.face.platform.utils.a_2
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import io.flutter.view.TextureRegistry.SurfaceTextureEntry
import java.util.Collections
import kotlin.math.roundToInt

/**
 * Holds at most one camera, texture entry and detector at a time, and none of its mutable fields
 * is synchronized.
 */
class FaceDetectController(
    private val appContext: Context,
    private val methodChannel: MethodChannel,
    private val textureRegistry: TextureRegistry
) {

    /**
     * Stays null until setActivity is called and is passed as it stands to both SDK calls.
     */
    private var activity: Activity? = null

    private var camera: Camera? = null
    private var textureEntry: SurfaceTextureEntry? = null
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Measured in display orientation, so width and height are swapped against the camera's native
     * size when the orientation is 90 or 270.
     */
    private var previewRect: Rect? = null
    private var scanRect: Rect? = null
    private var orientation: Int = 0
    /**
     * Fractions of the preview width and height in the order left, top, right, bottom.
     */
    private var scanWindow: List<Float>? = null

    private var detector: FaceDetector2? = null

    /**
     * Preview sizes outside this range are dropped: from 307200 up to 2073600 pixels.
     */
    private val minPixels = 640 * 480
    private val maxPixels = 1920 * 1080

    /**
     * Kept in fields so the same instances can be set on the camera and later cleared from it.
     */
    private val previewCallback = Camera.PreviewCallback { bs, camera -> onPreviewFrame(bs, camera) }
    private val errorCallback = Camera.ErrorCallback { i, camera -> onCameraError(i, camera) }

    /**
     * Recorded by openCamera so that restartDetector, and with it resumeDetect, rebuilds the same
     * kind of detector.
     */
    private var livingFace = true
    private var actionCount: Int = 2

    /**
     * Frames that arrive while no detector exists are dropped.
     */
    private fun onPreviewFrame(bs: ByteArray, camera: Camera?) {
        detector?.apply {
            feedFrame(bs)
        }
    }

    private fun onCameraError(i: Int, camera: Camera?) {}

    /**
     * previewRect must be non-null whenever scanWindow is set. Example: a 480x640 preview with
     * window [0.1, 0.2, 0.9, 0.6] gives 48, 128, 432, 384, so 256/384 = 0.667. The offset is
     * round(0.667 × 384) / 2 = 128, giving top 0 and bottom 512. The result is not clamped to
     * previewRect.
     */
    private fun updateScanRect() {
        scanRect = if (scanWindow != null) {
            val scanWindow = scanWindow!!
            with(previewRect!!) {
                val left = (scanWindow[0] * width()).roundToInt()
                var top = (scanWindow[1] * height()).roundToInt()
                val right = (scanWindow[2] * width()).roundToInt()
                var bottom = (scanWindow[3] * height()).roundToInt()
                val scale = (bottom - top) / (right - left).toDouble()
                // Stretch the scan area vertically to at least a 1.334 height/width ratio
                if (scale < 1.334) {
                    val offset = ((1.334 - scale) * (right - left)).roundToInt() / 2
                    top -= offset
                    bottom += offset
                }
                Rect(left, top, right, bottom)
            }
        } else previewRect
    }

    /**
     * Without the a_2.b() branch the result is (360 − display degrees) % 360, so rotation 90 gives
     * 270. In that branch a front camera with sensor orientation 270 on an unrotated display gives
     * (360 − 270) % 360 = 90. A back camera with sensor orientation 90 gives (90 − 0 + 360) % 360
     * = 90.
     */
    @Suppress("DEPRECATION")
    private fun computeDisplayOrientation(context: Context, cameraId: Int): Int {
        val rotation =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .rotation
        val degrees = when (rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        var result = (360 - degrees) % 360
        if (a_2.b()) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)
            result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                (360 - (degrees + info.orientation) % 360) % 360
            else (info.orientation - degrees + 360) % 360
        }
        return result
    }

    /**
     * Works through the sizes from most to fewest pixels. It keeps only those that fall within the
     * pixel range and have both sides divisible by 4. If no size is chosen, or the list is null,
     * it returns the camera's current preview size.
     */
    private fun findBestPreviewSize(
        parameters: Camera.Parameters,
        screenResolution: Point,
        isPortrait: Boolean
    ): Point {
        val rawSupportedSizes = parameters.supportedPreviewSizes
        if (rawSupportedSizes == null) {
            return with(parameters.previewSize) { Point(width, height) }
        }
        val supportedPreviewSizes = ArrayList(rawSupportedSizes)
        Collections.sort(supportedPreviewSizes, PreviewSizeComparator())

        // Long side over short side, so 1920x1080 gives 1.778 whatever the point's orientation.
        val screenAspectRatio = (if (screenResolution.x > screenResolution.y) screenResolution.x else screenResolution.y).toDouble() /
                (if (screenResolution.x > screenResolution.y) screenResolution.y else screenResolution.x)

        var bestSize: Size? = null
        var diff = -1.0
        val it = supportedPreviewSizes.iterator()
        while (it.hasNext()) {
            val size = it.next()
            val realWidth = if (isPortrait) size.width else size.height
            val realHeight = if (isPortrait) size.height else size.width
            val pixels = realWidth * realHeight
            if (pixels < minPixels || pixels > maxPixels) {
                it.remove()
                continue
            }
            val supportedAspectRatio = maxOf(realHeight, realWidth).toDouble() / minOf(realHeight, realWidth)

            if (realHeight % 4 == 0 && realWidth % 4 == 0) {
                val newDiff = Math.abs(supportedAspectRatio - screenAspectRatio)
                // The first candidate must be within 0.25 of the screen ratio; later ones must not be worse
                if ((diff == -1.0 && newDiff <= 0.25) || diff >= newDiff) {
                    diff = newDiff
                    bestSize = size
                }
            } else {
                it.remove()
                continue
            }
        }

        // The point is in the camera's native width and height, not in display orientation.
        return if (bestSize != null) Point(bestSize.width, bestSize.height) else with(parameters.previewSize) { Point(width, height) }
    }

    /**
     * The old detector is released before the new one is built. The new one is then enabled, given
     * both rectangles and given the orientation.
     */
    private fun restartDetector() {
        detector?.release()
        detector = if (livingFace) LivingDetector(methodChannel, actionCount) else FaceDetector(methodChannel)
        detector?.setDetectEnabled(true)
        detector?.startDetection(previewRect, scanRect)
        detector?.setDegree(orientation)
    }

    /**
     * Closed means that both the camera and the texture entry are null.
     */
    private fun isCameraClosed() = camera == null && textureEntry == null

    fun initSdk(licenseID: String, licensePath: String, initCallback: (Boolean, String) -> Unit) {
        FaceSdkManager.instance.initialize(appContext, licenseID, licensePath, initCallback)
    }

    /**
     * Builds the SDK input in GRADE mode and passes it in a Bundle under the key "inputData". The
     * listener fills a fresh map and hands it to the callback.
     */
    fun startDetect(tencentDetectParameters: FaceDetectModels.DetectParameters, tencentFaceDetectCallback: (Map<String, Any>) -> Unit) {
        val inputData = WbCloudFaceVerifySdk.InputData(
            tencentDetectParameters.faceId,
            tencentDetectParameters.orderNo,
            tencentDetectParameters.appId,
            tencentDetectParameters.apiVersion,
            tencentDetectParameters.nonce,
            tencentDetectParameters.userId,
            tencentDetectParameters.sign,
            FaceVerifyStatus.Mode.GRADE,
            tencentDetectParameters.keyLicence
        )

        val bundle = Bundle().apply {
            putSerializable("inputData", inputData)
        }

        val map = mutableMapOf<String, Any>()

        WbCloudFaceVerifySdk.getInstance().initPlusSdk(activity, bundle, LoginResultListener(map, tencentFaceDetectCallback))
    }

    fun pauseDetect() {
        if (isCameraClosed()) return
        detector?.pause()
    }

    /**
     * Builds a new detector instead of resuming the paused one.
     */
    fun resumeDetect() {
        if (isCameraClosed()) return
        restartDetector()
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * The window is always stored. Only when a preview rectangle already exists is the scan
     * rectangle recomputed and detection restarted; otherwise the window takes effect at the next
     * openCamera.
     */
    fun setScanWindow(scanWindow: List<Float>?) {
        this.scanWindow = scanWindow
        previewRect?.also {
            updateScanRect()
            detector?.startDetection(it, scanRect)
        }
    }

    fun openCamera(
        facing: Boolean,
        livingFace: Boolean,
        actionCount: Int,
        startedCallback: (FaceDetectModels.DetectResult) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        // An old camera is closed only when both the camera and its texture entry are present.
        if (camera != null && textureEntry != null) closeCamera()

        // facing true selects the first front camera, and false selects the first back camera.
        val numberOfCameras = Camera.getNumberOfCameras()
        // Stays at numberOfCameras when no camera with the wanted facing exists
        var cameraId = numberOfCameras
        for (i in 0 until numberOfCameras) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == if (facing) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i
                break
            }
        }
        // A RuntimeException from Camera.open leaves camera null, which sends CameraError to
        // errorCallback below.
        if (cameraId < numberOfCameras) camera = try { Camera.open(cameraId) } catch (e: RuntimeException) { null }

        camera?.let { camera ->
            val parameters = camera.parameters
            parameters.pictureFormat = PixelFormat.JPEG

            orientation = computeDisplayOrientation(appContext, cameraId)

            // Orientation 0 or 180 counts as portrait.
            val isPortrait = orientation % 180 == 0
            // A fixed 1920x1080 resolution stands in for the screen when the ratio is compared.
            val previewSize = findBestPreviewSize(parameters, Point(1920, 1080), isPortrait)

            val width = if (isPortrait) previewSize.x else previewSize.y
            val height = if (isPortrait) previewSize.y else previewSize.x
            previewRect = Rect(0, 0, width, height)
            updateScanRect()

            parameters.setPreviewSize(previewSize.x, previewSize.y)
            camera.setDisplayOrientation(orientation)
            // The same angle is written into the "rotation" parameter, and restartDetector gives
            // it to the detector.
            parameters.set("rotation", orientation)
            camera.parameters = parameters

            // Each open creates a new texture entry, and its id goes back to Flutter in the
            // result.
            textureEntry = textureRegistry.createSurfaceTexture()
            surfaceTexture = textureEntry?.surfaceTexture()

            camera.stopPreview()
            camera.setPreviewTexture(surfaceTexture)
            camera.setPreviewCallback(previewCallback)
            camera.setErrorCallback(this.errorCallback)
            camera.startPreview()

            // These are stored before restartDetector because it reads them to choose and build
            // the detector.
            this.livingFace = livingFace
            this.actionCount = actionCount
            restartDetector()

            // Reports the display-oriented preview size, the texture id, the camera count and the
            // new detector's skip-frame flag.
            val detectResult = FaceDetectModels.DetectResult(
                width,
                height,
                textureEntry!!.id(),
                numberOfCameras,
                detector!!.shouldSkipFrame()
            )
            startedCallback(detectResult)
        } ?: errorCallback(CameraError())
    }

    fun startVerify(tencentFaceDetectCallback: (Map<String, Any>) -> Unit) {
        val map = mutableMapOf<String, Any>()

        // Results arrive in VerifyResultListener, which releases the SDK after calling back.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, VerifyResultListener(map, tencentFaceDetectCallback))
    }

    /**
     * The detector is released first so that no frame is fed to it during teardown. The callbacks
     * are cleared before the camera is released. surfaceTexture, previewRect and scanRect keep
     * their last values.
     */
    fun closeCamera() {
        if (isCameraClosed()) return

        detector?.release()
        detector = null

        camera?.stopPreview()
        camera?.setPreviewCallback(null)
        camera?.setErrorCallback(null)
        camera?.release()
        textureEntry?.release()

        camera = null
        textureEntry = null
    }

    /**
     * Login success yields only "success" true and leaves the SDK in place. Failure adds code,
     * reason and desc, using empty strings for null fields, and then releases the SDK.
     */
    private class LoginResultListener(
        private val map: MutableMap<String, Any>,
        private val callback: (Map<String, Any>) -> Unit
    ) :
        WbCloudFaceVerifyLoginListener {

        override fun onLoginSuccess() {
            map["success"] = true
            callback(map)
        }

        override fun onLoginFailed(error: WbFaceError?) {
            map["success"] = false
            map["code"] = error?.code ?: ""
            map["reason"] = error?.reason ?: ""
            map["desc"] = error?.desc ?: ""
            callback(map)

            WbCloudFaceVerifySdk.getInstance().release()
        }

    }

    private class VerifyResultListener(
        private val map: MutableMap<String, Any>,
        private val callback: (Map<String, Any>) -> Unit
    ) :
        WbCloudFaceVerifyResultListener {

        /**
         * A null result yields only "success" false. A failed result also carries the error fields
         * and any user image, with empty strings for nulls. In every case the SDK is released
         * after the callback.
         */
        override fun onFinish(wbFaceRes: WbFaceVerifyResult?) {
            if (wbFaceRes != null) {
                if (wbFaceRes.isSuccess) {
                    map["success"] = true
                    map["userImageString"] = wbFaceRes.userImageString ?: ""
                    callback(map)
                } else {
                    map["success"] = false
                    map["code"] = wbFaceRes.error?.code ?: ""
                    map["reason"] = wbFaceRes.error?.reason ?: ""
                    map["desc"] = wbFaceRes.error?.desc ?: ""
                    map["domain"] = wbFaceRes.error?.domain ?: ""
                    map["userImageString"] = wbFaceRes.userImageString ?: ""
                    callback(map)
                }
            } else {
                map["success"] = false
                callback(map)
            }

            WbCloudFaceVerifySdk.getInstance().release()
        }

    }

    // Sorts sizes by pixel count, largest first
    private class PreviewSizeComparator : Comparator<Size> {
        /**
         * A null on either side and equal pixel counts both return 0, and Collections.sort is
         * stable, so such sizes keep their input order.
         */
        override fun compare(a: Size?, b: Size?): Int {
            if (a != null && b != null) {
                val aPixels = a.height * a.width
                val bPixels = b.height * b.width
                if (bPixels < aPixels) {
                    return -1
                }
                if (bPixels > aPixels) {
                    return 1
                }
            }
            return 0

        }
    }

}
