/*
 * Implements MapText with fixed values and setters that discard their input. A caller that holds a
 * MapText can keep working when no text overlay is drawn: it reads an empty id, a zero position,
 * an invisible state and font size 12.
 */
package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3LatLng

class NoOpTextOverlay : MapText {
    override val strokeWidth: Int
        get() = 0
    override val id: String
        get() = ""
    override var position: T3LatLng
        get() = T3LatLng(0.0, 0.0)
        set(latLng) {}
    override var rotateAngle: Float
        get() = 0f
        set(value) {}
    override var visible: Boolean
        get() = false
        set(value) {}
    override var zIndex: Float
        get() = 0f
        set(zIndex) {}
    override var fontColor: Int
        get() = 0
        set(value) {}
    override var fontSize: Int
        get() = 12
        set(value) {}
    override var text: String?
        get() = "不支持"
        set(value) {}

    override fun setBackgroundColor(value: Int) {
    }
}
