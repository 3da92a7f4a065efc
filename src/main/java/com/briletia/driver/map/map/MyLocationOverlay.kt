/*
 * Shows the device's own position as a marker and turns the map camera and the marker from
 * location fixes and heading sensors. start() checks the location permission, activates the
 * assigned LocationSource with locationCallback and registers sensorListener; stop() undoes all
 * three and removes the marker. Fixes update lastLocation and the moving flag, and the sensor
 * listener reads that flag before rotating. Both paths end in updateCamera, whose behaviour
 * depends on the mode held in options.strokeColor.
 */
package com.briletia.driver.map.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.core.content.ContextCompat
import com.melberen.common.appContext
import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.T3Location
import com.briletia.driver.map.bean.camera.ChangeLatLng
import com.briletia.driver.map.bean.camera.NewLatLngBearing
import com.briletia.driver.map.bean.camera.NewLatLngZoomTiltBearing
import com.briletia.driver.map.bean.camera.RotateTo
import com.briletia.driver.map.location.LocationSource
import com.briletia.driver.map.utils.DisplayUtils
import com.briletia.driver.map.utils.Logger
import kotlin.math.abs

class MyLocationOverlay(val context: Context,
                        val t3Map: MapController,
                        val options: MyLocationOptions) {
    var marker: Marker2? = null
    var lastLocation: T3Location? = null
    var locationSource: LocationSource? = null
    var locationListener: OnFirstLocationListener? = null
    private var started: Boolean = false
    private var screenRotation: Int = 0
    /**
     * Starts true, so sensor headings are ignored until a fix reports that the device is not
     * moving.
     */
    private var moving: Boolean = true // is moving status

    private var sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var orientationSensor: Sensor? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    /**
     * Holds the last heading that actually turned the camera; sensor readings within 3 degrees of
     * it are dropped.
     */
    private var lastHeading: Float = 0f

    /**
     * The last gravity and geomagnetic vectors are kept, so that an event from either sensor can
     * recompute the rotation matrix together with the other sensor's last vector.
     */
    private var gravity = FloatArray(3)
    private var geomagnetic = FloatArray(3)
    private var orientation = FloatArray(3)
    private var rotationMatrix = FloatArray(9)

    /**
     * The orientation sensor is preferred, and the accelerometer and magnetometer are looked up
     * only when it is absent. With sensorEnabled false, all three stay null and start() registers
     * nothing.
     */
    init {
        if (options.sensorEnabled) {
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
            if (orientationSensor == null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            }
        }
    }

    /**
     * Returns false only for a null fix. The first fix creates the marker and moves the camera
     * without animation, even when stationary, and then notifies locationListener. Later fixes
     * always move the marker, but move the camera only while moving.
     */
    private val locationCallback = object : LocationSource.LocationFilter {
        override fun accept(location: T3Location?): Boolean {
            if (location == null) {
                return false
            }
            lastLocation = location
            moving = location.locationType == 1 && location.speed > 0
            if (marker == null) {
                // create marker
                marker = t3Map.addMarker(Marker2.MarkerOptions2().apply {
                    position = T3LatLng(location.latitude, location.longitude)
                    icon = options.icon
                    anchorU = options.anchorU
                    anchorV = options.anchorV
                    infoWindowEnable = true //TODO, infowindow enable or not?
                    draggable = options.draggable
                    offsetX = options.offsetX
                    offsetY = options.offsetY
                    clickable = options.clickable
                    zIndex = 100f // most top marker
                    clickable = options.clickable;
                })
                // first move to current location
                updateCamera(location.bearing, false)
                locationListener?.onFirstLocation();
            } else {
                marker?.position = T3LatLng(location.latitude, location.longitude)
                if (moving) {
                    updateCamera(location.bearing, true)
                }
            }
            return true
        }
    }

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Orientation-sensor values go through adjustBearing. The fused path converts
            // getOrientation's azimuth from radians to degrees, or yields 0 when getRotationMatrix
            // reports failure.
            val deviceHeading = if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                adjustBearing(event.values[0])
            } else {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    gravity = event.values.clone()
                } else {
                    geomagnetic = event.values.clone()
                }
                if (SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                    SensorManager.getOrientation(rotationMatrix, orientation)
                    orientation[0] = Math.toDegrees(orientation[0].toDouble()).toFloat()
                    orientation[0]
                } else {
                    0f
                }
            }

            // Example: with lastHeading at 10, a reading of 12 differs by 2 and is dropped, while
            // 14 passes. A slow turn is therefore applied in steps of at least 3 degrees.
            if (abs(lastHeading - deviceHeading) < 3) {
                return
            }

            // heading follows the location bearing while moving
            if (moving) {
                return
            }

            lastHeading = deviceHeading
            updateCamera(deviceHeading, true)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // Empty on purpose
        }
    }

    /**
     * Any mode value other than the four MODE constants does nothing. MODE_FOLLOW and
     * MODE_MARKER_ROTATE set the marker angle to 360 - bearing, so 90 gives 270. The other two
     * modes set it to -bearing, so 90 gives -90. The two modes that recentre on lastLocation
     * require that a fix has arrived.
     */
    private fun updateCamera(bearing: Float, animated: Boolean) {
        when (options.strokeColor) {
            MODE_FOLLOW -> {
                marker?.rotateAngle = 360 - bearing
                t3Map.moveCamera(ChangeLatLng(T3LatLng(lastLocation!!.latitude, lastLocation!!.longitude)), animate = animated)
            }
            MODE_MARKER_ROTATE -> {
                marker?.rotateAngle = 360 - bearing
            }
            MODE_FOLLOW_BEARING -> {
                marker?.rotateAngle = -bearing
                t3Map.moveCamera(NewLatLngBearing(T3LatLng(lastLocation!!.latitude, lastLocation!!.longitude), bearing), animate = animated)
            }
            MODE_BEARING -> {
                // camera rotate by sensor rotation
                t3Map.moveCamera(RotateTo(bearing), animate = animated)
                marker?.rotateAngle = -bearing
            }
        }
    }

    /**
     * Adds screenRotation and wraps the sum once into -180..180. For example, 170 + 90 = 260
     * becomes -100, and -170 - 90 = -260 becomes 100.
     */
    private fun adjustBearing(bearing: Float): Float {
        var rotated = bearing + screenRotation
        if (rotated > 180) {
            rotated -= 360f
        } else if (rotated < -180) {
            rotated += 360f
        }
        return rotated
    }

    /**
     * Returns early while already started. Without the fine-location permission it returns before
     * setting started, so a later call can retry. screenRotation is read once for each start.
     */
    fun start() {
        if (started) {
            return
        }
        val coarseLocationPermission = ContextCompat.checkSelfPermission(appContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // 无定位权限
            return
        }
        started = true;
        Logger.logInfo(TAG, "create");
        locationSource?.activate(locationCallback)
        orientationSensor?.let {
            sensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
        accelerometer?.let { sensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_NORMAL) }
        magnetometer?.let { sensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_NORMAL) }
        screenRotation = DisplayUtils.getScreenRotation(context)
    }

    /**
     * The marker is removed and nulled, so after a restart the first fix recreates it and fires
     * onFirstLocation again.
     */
    fun stop() {
        if (!started) return
        started = false
        Logger.logInfo(TAG, "destroy :" + lastLocation)
        marker?.let {
            t3Map.removeMarker(it)
        }
        marker = null
        locationSource?.deactivate()
        locationSource = null
        orientationSensor?.let {
            sensorManager.unregisterListener(sensorListener, it)
        }
        accelerometer?.let {
            sensorManager.unregisterListener(sensorListener, it)
        }
        magnetometer?.let {
            sensorManager.unregisterListener(sensorListener, it)
        }
    }

    /**
     * Does nothing until a fix has arrived.
     */
    fun animateToLocation(zoom:Float, tilt: Float, bearing: Float) {
        lastLocation?.let {
            t3Map.moveCamera(NewLatLngZoomTiltBearing(T3LatLng(it.latitude, it.longitude), zoom,tilt, bearing), animate = true)
        }
    }

    /**
     * The anchors default to 0.5 and 0.5, unlike the 0.5 and 1.0 defaults in MarkerOptions2. The
     * default strokeColor of 0 selects MODE_FOLLOW.
     */
    class MyLocationOptions {
        var icon: Bitmap? = null
        var anchorU: Float = 0.5f
        var anchorV: Float = 0.5f
        // camera/marker mode, one of MODE_FOLLOW..MODE_BEARING
        var strokeColor: Int = 0
        var offsetX: Int = 0
        var offsetY: Int = 0
        var sensorEnabled = true
        var draggable = false
        var clickable = false
    }

    /**
     * Fired by locationCallback on any fix that arrives while no marker exists.
     */
    interface OnFirstLocationListener {
        fun onFirstLocation()
    }

    companion object {
        const val MODE_FOLLOW = 0
        const val MODE_MARKER_ROTATE = 1
        const val MODE_FOLLOW_BEARING = 2
        const val MODE_BEARING = 3
        private const val TAG = "T3MyLocation"
    }
}
