/*
 * Defines the contract for a map text label whose position, text, style, layering and visibility
 * can be changed after creation. LabelOptions gathers the initial values before a label is
 * created.
 */
package com.briletia.driver.map.map

import android.graphics.Color
import android.graphics.Typeface
import com.briletia.driver.map.bean.T3LatLng

/**
 * 文本标签
 * */
interface LabelOverlay {
    val id: String

    var position: T3LatLng

    /**
     * 文本的排版方式
     * */
    var alignment: Int

    /**
     * 获取文本内容
     * */
    var text: String?

    /**
     * 字体大小
     * */
    var fontSize: Int

    /**
     * 旋转角度
     * */
    var rotateAngle: Float

    /**
     * 可见性
     * */
    var visible: Boolean

    fun setBackgroundColor(backgroundColor: Int)

    fun getPadding(): Int

    var zIndex: Float

    /**
     * position is lateinit, so it must be set through the secondary constructor or by assignment
     * before it is read. Otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    class LabelOptions() {
        lateinit var position: T3LatLng

        var text: String? = null
        var alignment: Int = 0x04

        var fontSize: Int = 32 //字体

        var zIndex: Float = 0f

        var rotateAngle: Float = 0f

        var maxLines: Int = 15 //最大行数
        var backgroundColor: Int = Color.BLACK //背景颜色
        var fontColor: Int = Color.BLACK

        var padding: Int = 0
        var typeface = Typeface.DEFAULT

        var visible: Boolean = true

        constructor(position: T3LatLng) : this() {
            this.position = position
        }

        companion object {
            /**
             * Each flag occupies its own bit, so the flags can be OR-combined. For example,
             * FLAG_BOLD or FLAG_ITALIC gives 0x03.
             */
            const val FLAG_BOLD = 0x00000001
            const val FLAG_ITALIC = 0x00000002
            const val FLAG_UNDERLINE = 0x00000004
            const val FLAG_STRIKETHROUGH = 0x00000008
            const val FLAG_SHADOW = 0x00000010
            const val FLAG_OUTLINE = 0x00000020
        }
    }
}
