package com.briletia.driver.map.map

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Text
import com.amap.api.maps.model.TextOptions
import com.briletia.driver.map.bean.T3LatLng

/**
 * Wraps an AMap Text behind LabelOverlay. position is read-only here and is changed through
 * setPosition.
 */
class AmapText(private val gdText: Text) : LabelOverlay {
    override var fontSize: Int
        get() = gdText.fontSize
        set(value) {
            gdText.fontSize = value
        }
    override var fontColor: Int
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
     * Gives access to the underlying Text for calls this wrapper does not cover.
     */
    fun getGdText() = gdText

    override val id: String
        get() = gdText.id

    /**
     * Each read builds a new T3LatLng, so changing it does not move the label.
     */
    override val position: T3LatLng
        get() = T3LatLng(gdText.position.latitude, gdText.position.longitude)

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

    override var backgroundColor: Int
        get() = gdText.backgroundColor
        set(value) {
            gdText.backgroundColor = value
        }

    override fun setPosition(latLng: T3LatLng) {
        gdText.position = LatLng(latLng.latitude, latLng.longitude)
    }

    companion object Factory {
        /**
         * All options are applied before addText. Later changes go through the properties above.
         */
        operator fun invoke(aMap: AMap, opts: LabelOverlay.LabelOptions) =
            AmapText(TextOptions().apply {
                position(LatLng(opts.position.latitude, opts.position.longitude));
                align(opts.alignX, opts.alignY)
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
