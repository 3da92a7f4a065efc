/*
 * Shows the current speed as a whole number above a small km/h label, both built in code. setSpeed
 * updates the number and switches the text color and the background drawable level between a
 * normal state and an over-speed state. onMeasure stretches the shorter side so the view is always
 * square.
 */
package com.briletia.driver.map.navi.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.briletia.driver.map.utils.DisplayUtils
import kotlin.math.roundToInt

class SpeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private val tvCurSpeed: TextView
    private val tvSpeedUnit: TextView
    private val overSpeedColor = Color.parseColor("#fa5a5a")
    private val normalColor = Color.parseColor("#3289FA")

    init {
        orientation = VERTICAL

        tvCurSpeed = TextView(context).apply {
            textSize = 18f
            setTextColor(normalColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = "0"
        }
        addView(tvCurSpeed, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        tvSpeedUnit = TextView(context).apply {
            textSize = 10f
            setTextColor(normalColor)
            text = "km/h"
        }

        val unitLP = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            // The negative top margin pulls the unit label 6dp up, close under the number.
            topMargin = -DisplayUtils.dp2px(context, 6f)
        }
        addView(tvSpeedUnit, unitLP)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 正方形外观
        var side = this.measuredHeight
        // The larger measured side wins, so 40 by 56 becomes 56 by 56; the children are not
        // measured again.
        if (measuredWidth > side) {
            side = measuredWidth
        }
        setMeasuredDimension(side, side)
    }

    fun setSpeed(speed: Float, isOverSpeed: Boolean) {
        // Zero and negative speeds show 0; other speeds are rounded, so 59.5 shows 60.
        if (speed <= 0) {
            tvCurSpeed.text = 0.toString()
        } else {
            tvCurSpeed.text = speed.roundToInt().toString()
        }

        if (isOverSpeed) {
            tvCurSpeed.setTextColor(overSpeedColor)
            tvSpeedUnit.setTextColor(overSpeedColor)

            // Needs a background drawable set from outside that reacts to levels; level 2 marks
            // over speed and 1 marks normal, and with no background set this call throws.
            background.setLevel(2)

        } else {
            tvCurSpeed.setTextColor(normalColor)
            tvSpeedUnit.setTextColor(normalColor)

            background.setLevel(1)
        }
    }
}
