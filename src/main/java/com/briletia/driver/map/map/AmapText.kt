/*
 * Adapts an AMap Text to LabelOverlay, forwarding font, text, position, rotation, visibility and
 * background to the wrapped label. The Factory invoke builds TextOptions from LabelOptions,
 * splitting one alignment value into the two AMap align arguments, and adds them with addText.
 * fontColor and getGdText sit outside the LabelOverlay contract, for callers that hold an
 * AmapText.
 */
package com.briletia.driver.map.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Text
import com.amap.api.maps.model.TextOptions
import com.briletia.driver.map.bean.T3LatLng

/**
 * Wraps an AMap Text behind LabelOverlay. alignment holds AMap's horizontal (low three bits) and
 * vertical (next three bits) align flags together.
 */
class AmapText(private val gdText: Text) : LabelOverlay {
    override var fontSize: Int
        get() = gdText.fontSize
        set(value) {
            gdText.fontSize = value
        }
    /**
     * Not part of LabelOverlay; only reachable through the AmapText type.
     */
    var fontColor: Int
        get() = gdText.fontColor
        set(value) {
            gdText.fontColor = value
        }
    override var text: String?
        get() = gdText.text
        set(value) {
            gdText.text = value
        }
    override var zIndex: Float
        get() = gdText.zIndex
        set(value) {
            gdText.zIndex = value
        }

    /**
     * Returns the wrapped AMap Text for work that LabelOverlay does not cover.
     */
    fun getGdText() = gdText

    override val id: String
        get() = gdText.id

    /**
     * Each read builds a new T3LatLng, so changing it does not move the label; assign it instead.
     */
    override var position: T3LatLng
        get() = T3LatLng(gdText.position.latitude, gdText.position.longitude)
        set(latLng) {
            gdText.position = LatLng(latLng.latitude, latLng.longitude)
        }

    override var alignment: Int
        get() = gdText.alignX or gdText.alignY
        set(value) {
            // For 0x11 the horizontal part is 0x11 and 0x07 = 0x01 and the vertical part is 0x11
            // and 0x38 = 0x10; bits above 0x3F are dropped.
            gdText.setAlign(value and HORIZONTAL_ALIGN, value and VERTICAL_ALIGN)
        }

    /** AMap texts have no padding. */
    override fun getPadding() = 0

    override var rotateAngle: Float
        get() = gdText.rotate
        set(value) {
            gdText.rotate = value
        }

    override var visible: Boolean
        get() = gdText.isVisible
        set(value) {
            gdText.isVisible = value
        }

    override fun setBackgroundColor(backgroundColor: Int) {
        gdText.backgroundColor = backgroundColor
    }

    companion object Factory {
        private const val HORIZONTAL_ALIGN = 0x07
        private const val VERTICAL_ALIGN = 0x38

        operator fun invoke(aMap: AMap, opts: LabelOverlay.LabelOptions) =
            AmapText(TextOptions().apply {
                position(LatLng(opts.position.latitude, opts.position.longitude));
                // Same split as the alignment setter, so a label built here and one changed later
                // read the same bits.
                align(opts.alignment and HORIZONTAL_ALIGN, opts.alignment and VERTICAL_ALIGN)
                zIndex(opts.zIndex)
                rotate(opts.rotateAngle)
                text(opts.text)
                fontSize(opts.fontSize)
                fontColor(opts.fontColor)
                backgroundColor(opts.backgroundColor)
                typeface(opts.typeface)
                visible(opts.visible)
            }.let {
                aMap.addText(it)
            })
    }
}
