/*
 * Hands background drawing to a DrawAngleBgKit bound to this layout: setAnchorPos and setBgColor
 * forward their arguments to it, and onDraw calls its draw before the base class draws.
 */
package com.briletia.driver.map.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt

open class ArrowLinearLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var bgKit: DrawAngleBgKit = DrawAngleBgKit(context, this)


    init {
        setWillNotDraw(false) //ViewGroup要设置这个才有效果
    }

    /**
     * 定位锚点位置
     * [direction] 锚点方向
     * [position] 锚点位置
     */
    fun setAnchorPos(direction: Int,position:Float = 0f) {
        bgKit.setArrow(direction,position)
    }

    /**
     * bgKit.draw runs first, so the base class's drawing lands on top.
     */
    override fun onDraw(canvas: Canvas?) {
        bgKit.draw(canvas)
        super.onDraw(canvas)
    }

    fun setBgColor(@ColorInt color: Int) {
        bgKit.setColor(color)
    }
}
