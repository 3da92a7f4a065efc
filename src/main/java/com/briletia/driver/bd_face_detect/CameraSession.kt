/*
 * Runs one android.hardware.Camera preview into a Flutter texture and passes every preview frame
 * to a FrameProcessor chosen by the livingFace flag. open picks the first camera with the
 * requested facing and computes the display rotation, a preview size and a crop rectangle from the
 * scan window. It then binds the preview to a new SurfaceTexture and builds the detector, and
 * close tears all of this down again. previewRect, cropRect and displayRotation are shared state
 * that reloadDetector and setScanWindow push into the detector, so they must be computed before
 * the detector is built. startDetection and resumeDetection do nothing until open has succeeded.
 */
package com.briletia.driver.bd_face_detect

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager

import com.baidu.idl.face.platform.utils.a_2

import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

import kotlin.math.roundToInt

class CameraSession(
    @SuppressLint("StaticFieldLeak") private val appContext: Context,
    private val methodChannel: MethodChannel,
    private val textureRegistry: TextureRegistry
) {

    private var activity: Activity? = null
    /**
     * camera and textureEntry are both set in open and both cleared in close; isReleased counts
     * the session as closed only when both are null.
     */
    private var camera: Camera? = null
    private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Preview size in display orientation: width and height are swapped from the camera size when
     * displayRotation is 90 or 270.
     */
    private var previewRect: Rect? = null
    private var cropRect: Rect? = null
    private var displayRotation: Int = 0
    /**
     * Four fractions of the preview in the order left, top, right, bottom; null makes the crop the
     * whole preview.
     */
    private var scanWindow: List<Float>? = null
    private var detector: FrameProcessor? = null

    /**
     * Preview sizes below 307,200 or above 2,073,600 pixels are dropped in findBestPreviewSize.
     */
    private val minPixels = 640 * 480
    private val maxPixels = 1440 * 1440

    /**
     * Defaults hold until open overwrites them with the caller's values; reloadDetector reads
     * both.
     */
    private var livingFace: Boolean = true
    private var actionCount: Int = 2
    /**
     * Hands every preview frame straight to the current detector; frames that arrive while
     * detector is null are dropped.
     */
    private val previewCallback = Camera.PreviewCallback { bs: ByteArray, camera: Camera ->
        onPreviewFrame(
            bs,
            camera
        )
    }

    private val errorCallback =
        Camera.ErrorCallback { errorCode: Int, camera: Camera -> onCameraError(errorCode, camera) }

    private fun onPreviewFrame(bs: ByteArray, camera: Camera) {
        detector?.processFrame(bs)
    }

    private fun onCameraError(errorCode: Int, camera: Camera) {
    }

    // Sorts preview sizes by pixel count, largest first
    internal class PreviewSizeComparator : Comparator<Camera.Size?> {
        /**
         * A null on either side yields 0; otherwise 1920x1080 (2,073,600 px) against 1280x720
         * (921,600 px) gives -1, so the larger one sorts first.
         */
        override fun compare(size: Camera.Size?, size2: Camera.Size?): Int {
            var result = 0
            if (size == null || size2 == null) {
                return result
            }

            val size1Width = size.height * size.width
            val size2Width = size2.height * size2.width
            if (size2Width < size1Width) {
                result = -1
            } else if (size2Width > size1Width) {
                result = 1
            }
            return result
        }
    }

    // Maps the relative scan window onto the preview and stretches it vertically to an aspect ratio of at least 1.334
    private fun updateCropRect() {
        // With no scan window the crop is the whole preview, and previewRect must already be set
        // or the !! throws. Example on a 720x1280 preview with window [0.25, 0.25, 0.75, 0.5]:
        // left 180, right 540, top 320, bottom 640, so iw is 360 and ih is 320. The ratio 0.889 is
        // below 1.334, so h = (0.445*360).roundToInt()/2 = 160/2 = 80, giving top 240 and bottom
        // 720. Top and bottom are not clamped to the preview.
        cropRect = scanWindow?.run {
            val left = (get(0) * previewRect!!.width()).roundToInt()
            var top = (get(1) * previewRect!!.height()).roundToInt()
            val right = (get(2) * previewRect!!.width()).roundToInt()
            var bottom = (get(3) * previewRect!!.height()).roundToInt()
            val ih = bottom - top
            val iw = right - left
            if (ih.toDouble() / iw < 1.334) {
                val h = ((1.334 - ih.toDouble() / iw) * iw).roundToInt() / 2
                top -= h
                bottom += h
            }
            Rect(left, top, right, bottom)
        } ?: previewRect
    }

    /**
     * Converts the display's Surface rotation to degrees and combines it with the sensor
     * orientation. Front camera with orientation 270 at ROTATION_0: (270+0)%360 = 270, mirrored to
     * 90. Back camera with orientation 90 at ROTATION_90: (90-90+360)%360 = 0. When a_2.b() is
     * false the sensor orientation is not read, and ROTATION_90 gives 270.
     */
    private fun calculateDisplayRotation(context: Context, cameraId: Int): Int {
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .rotation

        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> {}
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (a_2.b()) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360
                result = (360 - result) % 360 // compensate the Mirror
            } else {
                result = (info.orientation - degrees + 360) % 360
            }
        } else {
            result = (360 - degrees) % 360
        }
        return result
    }

    /**
     * Returns the size in the camera's own width/height order. The candidates are sorted largest
     * first. Sizes outside the pixel bounds, or with a side not divisible by 4, are removed. The
     * rest are scored by how far their long/short ratio is from the screen's. A later size wins
     * ties, so the smallest of equally close sizes is chosen: for a 16:9 screen, 1920x1080 and
     * 1280x720 both have diff 0 and 1280x720 wins. Falls back to the current previewSize when the
     * list is null or nothing qualifies.
     */
    private fun findBestPreviewSize(
        parameters: Camera.Parameters, screenResolution: Point,
        isPortrait: Boolean
    ): Point {
        val supportSizeList: List<Camera.Size>? = parameters.supportedPreviewSizes
        if (supportSizeList == null) {
            val defaultSize = parameters.previewSize
            return Point(defaultSize.width, defaultSize.height)
        }
        val sortedList = supportSizeList.toMutableList()
        sortedList.sortWith(PreviewSizeComparator())
        val screenAspectRatio = if (screenResolution.x > screenResolution.y)
            screenResolution.x.toDouble() / screenResolution.y
        else
            screenResolution.y.toDouble() / screenResolution.x

        var optimalSize: Camera.Size? = null
        var minDiffPercent = -1.0
        // Only the first accepted size is checked against ratioMax; every later winner has a diff
        // no larger than that first one.
        val ratioMax = 0.25
        val it = sortedList.iterator()
        var width: Int
        var height: Int
        var size: Camera.Size
        while (it.hasNext()) {
            size = it.next()
            // The swap changes neither the pixel product nor the max/min ratio, so isPortrait does
            // not affect which size is picked.
            width = if (isPortrait) size.width else size.height
            height = if (isPortrait) size.height else size.width
            if (width * height < minPixels) {
                it.remove()
                continue
            }
            if (width * height > maxPixels) {
                it.remove()
                continue
            }

            if (height % 4 == 0 && width % 4 == 0) {
                val aspectRatio = maxOf(height, width).toDouble() / minOf(height, width)
                val diff = Math.abs(aspectRatio - screenAspectRatio)
                // First acceptable size within the ratio tolerance, afterwards any size that is at least as close
                if ((minDiffPercent == -1.0 && diff <= ratioMax) || minDiffPercent >= diff) {
                    minDiffPercent = diff
                    optimalSize = size
                }
                continue
            }

            it.remove()
        }

        if (optimalSize == null) {
            val defaultSize = parameters.previewSize
            return Point(defaultSize.width, defaultSize.height)
        }
        return Point(optimalSize.width, optimalSize.height)
    }

    /**
     * Releases the previous detector before building a new one, then pushes the enable flag, both
     * rects and the rotation into it; open and resumeDetection rely on this to apply the current
     * state.
     */
    private fun reloadDetector() {
        detector?.release()
        detector = if (livingFace) {
            LivenessController(methodChannel, actionCount)
        } else {
            LivenessDetector(methodChannel)
        }
        detector?.apply {
            setDetectEnabled(true)
            setCropRegion(previewRect, cropRect)
            setRotation(displayRotation)
        }
    }

    private fun isReleased() = camera == null && textureEntry == null

    fun initLicense(
        licenseID: String,
        licensePath: String,
        initCallback: (success: Boolean, failure: String) -> Unit
    ) {
        FaceSdkInitializer.initialize(appContext, licenseID, licensePath, initCallback)
    }

    fun startDetection() {
        if (isReleased()) return
        // Only resets the existing detector; unlike resumeDetection it keeps the same instance.
        detector?.reset()
    }

    fun resumeDetection() {
        if (isReleased()) return
        reloadDetector()
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setScanWindow(scanWindow: List<Float>?) {
        // The crop is recomputed only once a preview exists, because updateCropRect needs
        // previewRect; before that the window is stored and applied by the next open.
        this.scanWindow = scanWindow
        previewRect?.run {
            updateCropRect()
            detector?.setCropRegion(previewRect, cropRect)
        }
    }

    fun open(
        facing: Boolean,
        livingFace: Boolean,
        actionCount: Int,
        startedCallback: (CameraInfo) -> Unit,
        errorCallback: (Exception) -> Unit
    ) {
        // An open session is closed first, so the old camera and texture are released before
        // another camera is opened.
        if (camera != null && textureEntry != null) close()

        val numberOfCameras = Camera.getNumberOfCameras()
        // numberOfCameras serves as the not-found value: if no camera has the requested facing,
        // cameraId stays out of range, nothing is opened and errorCallback receives a CameraError.
        var cameraId = numberOfCameras
        var cameraInfo: Camera.CameraInfo
        for (index in 0 until numberOfCameras) {
            cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(index, cameraInfo)
            if (cameraInfo.facing == if (facing) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = index
                break
            }
        }
        if (cameraId < numberOfCameras) {
            // Camera.open throws a RuntimeException when the camera cannot be opened; that case
            // also ends in CameraError.
            this.camera = try { Camera.open(cameraId) } catch (e: RuntimeException) { null }
        }

        if (camera == null) {
            errorCallback.invoke(CameraError())
            return
        }

        camera!!.run {
            val parms = parameters
            parms.pictureFormat = ImageFormat.JPEG

            displayRotation = calculateDisplayRotation(appContext, cameraId)
            // displayRotation 0 or 180 counts as portrait; with 90 or 270 the chosen camera size
            // is swapped for previewRect, so 1280x720 becomes 720x1280.
            val portrait = displayRotation.rem(180) == 0
            val optimalSize =
                findBestPreviewSize(parms, Point(1920, 1080), portrait)
            val previewWidth = if (portrait) optimalSize.x else optimalSize.y
            val previewHeight = if (portrait) optimalSize.y else optimalSize.x
            previewRect = Rect(0, 0, previewWidth, previewHeight)
            // previewRect must be assigned just above, because updateCropRect dereferences it.
            updateCropRect()

            // The camera is configured in its own orientation, so the unswapped size is used;
            // these settings take effect only when parms is assigned back to parameters.
            parms.setPreviewSize(optimalSize.x, optimalSize.y)
            setDisplayOrientation(displayRotation)
            parms.set("rotation", displayRotation)
            parameters = parms
            textureEntry = textureRegistry.createSurfaceTexture()
            surfaceTexture = textureEntry!!.surfaceTexture()
            // Callbacks are installed before startPreview, and frames that arrive before
            // reloadDetector runs below find detector null and are dropped.
            stopPreview()
            setPreviewTexture(surfaceTexture)
            setPreviewCallback(previewCallback)
            setErrorCallback(this@CameraSession.errorCallback)
            startPreview()

            this@CameraSession.livingFace = livingFace
            this@CameraSession.actionCount = actionCount
            // The detector is built only after previewRect, cropRect and displayRotation are set,
            // because reloadDetector passes them in.
            reloadDetector()

            // detector!! cannot fail here, because reloadDetector always assigns one of the two
            // implementations.
            startedCallback.invoke(
                CameraInfo(
                    previewWidth.toDouble(),
                    previewHeight.toDouble(),
                    textureEntry!!.id(),
                    numberOfCameras,
                    detector!!.isRunning()
                )
            )
        }
    }

    fun close() {
        if (isReleased()) return

        detector?.release()
        detector = null

        // Callbacks are cleared before release, so the released camera no longer calls
        // previewCallback or errorCallback.
        camera?.let {
            it.stopPreview()
            it.setPreviewCallback(null)
            it.setErrorCallback(null)
            it.release()
        }
        textureEntry?.release()

        // Clearing both fields makes isReleased true, so a second close, startDetection or
        // resumeDetection returns early.
        camera = null
        textureEntry = null
    }

}
