package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3LatLng

/**
 * A label that displays nothing. Every setter discards its value, and every getter returns a fixed
 * value: invisible, position (0.0, 0.0), font size 12, zero padding, zero alignment and zero
 * rotation.
 */
class UnsupportedMarker : LabelOverlay {
    override var alignment: Int
        get() = 0
        set(value) {}

    override var fontSize: Int
        get() = 12
        set(value) {}

    override fun getPadding(): Int {
        return 0
    }

    override val id: String
        get() = ""

    override var position: T3LatLng
        get() = T3LatLng(0.0, 0.0)
        set(value) {}

    override var text: String?
        get() = "不支持"
        set(value) {}

    override var visible: Boolean
        get() = false
        set(value) {}

    override fun setBackgroundColor(fillColor: Int) {
    }

    override var zIndex: Float
        get() = 0f
        set(value) {}
    override var rotateAngle: Float
        get() = 0f
        set(value) {}
}
