package utils

import com.briletia.driver.map.bean.T3LatLng
import com.briletia.driver.map.bean.camera.T3CameraPosition

/** Reads values that arrive from Dart (numbers as Int, Long or Double; lists for coordinates). */
object ParamConverter {
    /** Screen density for dp values, set when a platform view is created. */
    @JvmStatic
    var density = 1f

    @JvmStatic
    fun toInt(value: Any?): Int = (value as? Number)?.toInt() ?: 0

    @JvmStatic
    fun toBoolean(value: Any?): Boolean = value as? Boolean ?: false

    /** A camera from {target: [latitude, longitude], zoom, tilt, bearing}; null without a target. */
    @JvmStatic
    fun toCameraPosition(value: Any?): T3CameraPosition? {
        val map = value as? Map<*, *> ?: return null
        val target = map["target"] as? List<*> ?: return null
        if (target.size < 2) return null
        return T3CameraPosition(
            T3LatLng((target[0] as Number).toDouble(), (target[1] as Number).toDouble()),
            (map["zoom"] as? Number)?.toFloat() ?: 0f,
            (map["tilt"] as? Number)?.toFloat() ?: 0f,
            (map["bearing"] as? Number)?.toFloat() ?: 0f
        )
    }
}
