/*
 * Lets the user drag the overlay window while still allowing taps on it. On each movement it
 * shifts the WindowManager.LayoutParams it shares with the window. Down records the start point,
 * and each move shifts the window by the change since the previous event. Up then decides from the
 * total distance whether the gesture was a drag.
 */
package app.floatwindow

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

/**
 * 触摸监听器
 */
class FloatTouchListener(val layoutParams : WindowManager.LayoutParams, val windowManager : WindowManager) : View.OnTouchListener {
    private var lastRawX : Int = 0
    private var lastRawY : Int = 0
    private var downRawX : Int = 0
    private var downRawY : Int = 0
    private var upRawX : Int = 0
    private var upRawY : Int = 0
    private var dragged : Boolean = false

    private fun isDragged() : Boolean {
        val scaledTouchSlop = 15  //最小滑动距离
        // Takes the straight-line distance from down to up and compares it with 15 px. Down
        // (100,100) and up (109,112) give sqrt(81+144)=15, so that gesture counts as a drag.
        return Math.sqrt(((Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX) + Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY)).toDouble())) >= scaledTouchSlop
    }

    @SuppressLint("AvoidUsage")
    override fun onTouch(v : View, event : MotionEvent) : Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragged = false
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                downRawX = lastRawX
                downRawY = lastRawY
            }

            MotionEvent.ACTION_MOVE -> {
                dragged = true  //移动中
                val nowRawX = event.rawX.toInt()
                val nowRawY = event.rawY.toInt()
                val movedX = nowRawX - lastRawX
                val movedY = nowRawY - lastRawY
                lastRawX = nowRawX
                lastRawY = nowRawY
                layoutParams.run {
                    x += movedX
                    y += movedY
                }
                windowManager.updateViewLayout(v, layoutParams)  //更新窗口视图
            }

            MotionEvent.ACTION_UP -> {
                upRawX = event.rawX.toInt()
                upRawY = event.rawY.toInt()
                dragged = this.isDragged()
            }
        }
        // Returning true stops the view's own touch handling, so a drag suppresses the click. Down
        // returns false, so it still reaches the view.
        return dragged
    }
}
