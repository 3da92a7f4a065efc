package com.briletia.driver.map.map

import com.briletia.driver.map.bean.T3LatLng

/**
 * A Text2 that displays nothing. Every setter discards its value, and every getter returns a fixed
 * value: invisible, position (0.0, 0.0), font size 12, zero padding, zero alignment and zero
 * rotation.
 */
class UnsupportedMarker : Text2 {
    override fun setAlignment(value: Int) {

    }

    override fun getAlignment(): Int {
        return 0
    }

    override fun setFontSize(value: Int) {

    }

    override fun getFontSize(): Int {
        return 12
    }

    override fun setText(value: String?) {

    }

    override fun getPadding(): Int {
        return 0
    }

    override fun getId(): String {
        return ""
    }

    override var position: T3LatLng
        get() = T3LatLng(0.0, 0.0)
        set(value) {}

    override fun getText(): String {
        return "不支持"
    }

    override fun getVisible(): Boolean {
        return false
    }

    override fun setVisible(visible: Boolean) {
    }

    override fun setBackgroundColor(fillColor: Int) {
    }

    override var zIndex: Float
        get() = 0f
        set(value) {}
    override var rotateAngle: Float
        get() = 0f
        set(value) {}
}
