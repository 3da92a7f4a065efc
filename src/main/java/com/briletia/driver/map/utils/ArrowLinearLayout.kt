/*
 * Paints a rounded-rectangle background with an optional triangular pointer on one edge behind a
 * vertical or horizontal LinearLayout. Callers pick the edge and a 0..1 position with setArrow,
 * which also reserves room for the pointer through padding on that edge. Each onDraw rebuilds one
 * reused Path from the view's current width, height and padding, choosing one of five builders by
 * direction, and fills it with paint before the base class draws. The fill color comes from
 * setBGColor.
 */
package com.briletia.driver.map.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt

@Suppress("DeprecatedCallableAddReplaceWith")
@Deprecated("替换为ArrowLinearLayout2")
class ArrowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DIRECTION_TOP = 1
        const val DIRECTION_BOTTOM = 2
        const val DIRECTION_LEFT = 3
        const val DIRECTION_RIGHT = 4
        const val DIRECTION_NONE = 5
    }

    /**
     * Side of the square oval used for each corner arc, so corners are rounded with half this
     * value.
     */
    private var cornerRadius: Float = ScreenUtils.dp2px(this.context, 15.0f)
    private var arrowSize: Float = ScreenUtils.dp2px(this.context, 10.0f)
    /**
     * Shared by every draw; until setBGColor is called it keeps the color a new Paint starts with.
     */
    private var paint: Paint = Paint()
    /**
     * Single Path reused across draws; each builder calls reset() before tracing, so only the
     * latest outline is kept.
     */
    private var path: Path = Path()
    private var arrowPosition = 0f
    private var direction = DIRECTION_TOP
    private var arrowWidth = 0f
    private var arrowHeight = 0f

    /**
     * Picks the outline for the current direction, then fills it; a direction outside the four
     * sides falls back to the arrowless rectangle.
     */
    private fun drawArrow(canvas: Canvas?) {
        when (direction) {
            DIRECTION_TOP -> {
                buildTopPath()
            }
            DIRECTION_BOTTOM -> {
                buildBottomPath()
            }
            DIRECTION_LEFT -> {
                buildLeftPath()
            }

            DIRECTION_RIGHT -> {
                buildRightPath()
            }
            else -> {
                buildRectPath()
            }
        }
        canvas?.drawPath(path, paint)
    }

    /**
     * Body's top edge is paddingTop, which setArrow sets to the arrow depth, and the tip is drawn
     * at y = 0; the outline runs clockwise from the bottom-left corner.
     */
    private fun buildTopPath() {
        val top = this.paddingTop.toFloat()
        var path = this.path
        path.reset()
        path.moveTo(cornerRadius, height.toFloat())
        // Android angles run clockwise from the positive x-axis, so 90 to 180 sweeps from the
        // bottom of the oval to its left side.
        path.arcTo(
            0.toFloat(),
            height - cornerRadius,
            cornerRadius,
            height.toFloat(),
            90.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(0.toFloat(), cornerRadius + top)
        path.arcTo(
            RectF(0.toFloat(), top, cornerRadius + 0.toFloat(), cornerRadius + top),
            180.toFloat(),
            90.toFloat()
        )
        // Left end of the arrow base, clamped so the base stays within cornerRadius..width -
        // cornerRadius. Example:
        // width 200, position 0.5, arrowWidth 30 gives mt 100, mx 85 and the tip at 100.
        var mt = arrowPosition * width
        var mx = Math.max(
            Math.min(mt - arrowWidth / 2, width - cornerRadius - arrowWidth),
            cornerRadius
        )
        // Three points make the arrow: base left end, tip centered on the base at y = 0, base
        // right end.
        path.lineTo(mx, top)
        path.lineTo(mx + arrowWidth / 2, 0F)
        path.lineTo(mx + arrowWidth, top)
        path.lineTo(width - cornerRadius, top)
        path.arcTo(
            width - cornerRadius,
            top,
            width.toFloat(),
            cornerRadius + top,
            270.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(width.toFloat(), height - cornerRadius)
        path.arcTo(
            width - cornerRadius,
            height - cornerRadius,
            width.toFloat(),
            height.toFloat(),
            0.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(cornerRadius, height.toFloat())
        path.close()
    }

    /**
     * The two top corners use y = 0 and the body stops at height - paddingBottom. The arrow is
     * drawn after the bottom-right arc, from mx + arrowWidth back to mx, with its tip on
     * measuredHeight, and close() returns to the start.
     */
    private fun buildBottomPath() {
        val bottom = height.toFloat() - paddingBottom
        var path = this.path
        path.reset()
        path.moveTo(cornerRadius, bottom)
        path.arcTo(
            0.toFloat(),
            bottom - cornerRadius,
            cornerRadius,
            bottom,
            90.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(0.toFloat(), cornerRadius)
        path.arcTo(
            RectF(0.toFloat(), 0.toFloat(), cornerRadius + 0.toFloat(), cornerRadius + 0.toFloat()),
            180.toFloat(),
            90.toFloat()
        )
        path.lineTo(width - cornerRadius, 0.toFloat())
        path.arcTo(
            width - cornerRadius,
            0.toFloat(),
            width.toFloat(),
            cornerRadius,
            270.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(width.toFloat(), bottom - cornerRadius)
        path.arcTo(
            width - cornerRadius,
            bottom - cornerRadius,
            width.toFloat(),
            bottom,
            0.toFloat(),
            90.toFloat(),
            false
        )
        // Clamp keeps the base within cornerRadius..width - cornerRadius. Example: width 200,
        // position 0.95, arrowWidth 30, cornerRadius 40 gives mt 190, min(175, 130) = 130 and
        // max(130, 40) = 130, so the base spans 130..160.
        var mt = arrowPosition * width
        var mx = Math.max(
            Math.min(mt - arrowWidth / 2, width - cornerRadius - arrowWidth),
            cornerRadius
        )
        path.lineTo(mx + arrowWidth, bottom)
        path.lineTo(mx + arrowWidth / 2, this.measuredHeight.toFloat())
        path.lineTo(mx, bottom)
        path.close()
    }

    /**
     * Left edge of the body is paddingLeft; the pointer sits on it, tip at x = 0, between the
     * bottom-left and top-left corners.
     */
    private fun buildLeftPath() {
        val left = this.paddingLeft.toFloat()
        var path = this.path
        path.reset()
        path.moveTo(cornerRadius + left, this.height.toFloat())
        path.arcTo(
            left,
            height - cornerRadius,
            cornerRadius + left,
            height.toFloat(),
            90.toFloat(),
            90.toFloat(),
            false
        )
        // Same clamp along y, with arrowHeight as the base length and mx as the upper end of the
        // base.
        var mt = arrowPosition * height
        var mx = Math.max(
            Math.min(mt - arrowHeight / 2, height - cornerRadius - arrowHeight),
            cornerRadius
        )
        path.lineTo(left, mx + arrowHeight)
        path.lineTo(0.toFloat(), mx + arrowHeight / 2)
        path.lineTo(left, mx)
        path.lineTo(left, cornerRadius)
        path.arcTo(
            RectF(left, 0.toFloat(), cornerRadius + left, cornerRadius + 0.toFloat()),
            180.toFloat(),
            90.toFloat()
        )
        path.lineTo(width - cornerRadius, 0.toFloat())
        path.arcTo(
            width - cornerRadius,
            0.toFloat(),
            width.toFloat(),
            cornerRadius,
            270.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(width.toFloat(), height - cornerRadius)
        path.arcTo(
            width - cornerRadius,
            height - cornerRadius,
            width.toFloat(),
            height.toFloat(),
            0.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(left + cornerRadius, this.height.toFloat())
        path.close()
    }

    /**
     * The body's right edge is measuredWidth - paddingRight and the tip reaches the full width;
     * the arrow is drawn going down that edge, so mx comes before mx + arrowHeight.
     */
    private fun buildRightPath() {
        val right = this.measuredWidth.toFloat() - paddingRight
        var path = this.path
        path.reset()
        path.moveTo(cornerRadius, this.height.toFloat())
        path.arcTo(
            0.toFloat(),
            height - cornerRadius,
            cornerRadius,
            height.toFloat(),
            90.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(0.toFloat(), cornerRadius)
        path.arcTo(
            RectF(0.toFloat(), 0.toFloat(), cornerRadius + 0.toFloat(), cornerRadius + 0.toFloat()),
            180.toFloat(),
            90.toFloat()
        )
        path.lineTo(right - cornerRadius, 0.toFloat())
        path.arcTo(
            right - cornerRadius,
            0.toFloat(),
            right,
            cornerRadius,
            270.toFloat(),
            90.toFloat(),
            false
        )
        var mt = arrowPosition * height
        var mx = Math.max(
            Math.min(mt - arrowHeight / 2, height - cornerRadius - arrowHeight),
            cornerRadius
        )
        path.lineTo(right, mx)
        path.lineTo(width.toFloat(), mx + arrowHeight / 2)
        path.lineTo(right, mx + arrowHeight)
        path.lineTo(right, height - cornerRadius)
        path.arcTo(
            right - cornerRadius,
            height - cornerRadius,
            right,
            height.toFloat(),
            0.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(cornerRadius, this.height.toFloat())
        path.close()
    }

    /**
     * Rounded rectangle over the whole view, with no padding involved.
     */
    private fun buildRectPath() {
        var path = this.path
        path.reset()
        path.moveTo(cornerRadius, this.height.toFloat())
        path.arcTo(
            0.toFloat(),
            height - cornerRadius,
            cornerRadius,
            height.toFloat(),
            90.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(0.toFloat(), cornerRadius)
        path.arcTo(
            RectF(0.toFloat(), 0.toFloat(), cornerRadius + 0.toFloat(), cornerRadius + 0.toFloat()),
            180.toFloat(),
            90.toFloat()
        )
        path.lineTo(width - cornerRadius, 0.toFloat())
        path.arcTo(
            width - cornerRadius,
            0.toFloat(),
            width.toFloat(),
            cornerRadius,
            270.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(width.toFloat(), height - cornerRadius)
        path.arcTo(
            width - cornerRadius,
            height - cornerRadius,
            width.toFloat(),
            height.toFloat(),
            0.toFloat(),
            90.toFloat(),
            false
        )
        path.lineTo(cornerRadius, this.height.toFloat())
        path.close()
    }

    /**
     * A new view has no arrow; setArrow later overwrites arrowWidth and arrowHeight for every
     * direction.
     */
    init {
        paint.isAntiAlias = true
        paint.isDither = true
        direction = DIRECTION_NONE
        arrowWidth = arrowSize
        arrowHeight = 0.6f * arrowWidth
        setWillNotDraw(false) //ViewGroup要设置这个才有效果
    }

    /**
     * For top and bottom the base length is arrowSize and the depth 0.6 times it; for left and
     * right the roles swap. Only the arrow side gets padding, as the depth truncated to an int,
     * and the rest become 0. Example: arrowSize 20 with DIRECTION_TOP gives arrowWidth 20,
     * arrowHeight 12 and top padding 12. Other codes zero the arrow and all padding.
     */
    fun setArrow(dir: Int, position: Float) {
        direction = dir
        arrowPosition = position
        when (direction) {
            DIRECTION_TOP -> {
                arrowWidth = arrowSize
                arrowHeight = 0.6f * arrowWidth
                setPadding(0, arrowHeight.toInt(), 0, 0)
            }
            DIRECTION_BOTTOM -> {
                arrowWidth = arrowSize
                arrowHeight = 0.6f * arrowWidth
                setPadding(0, 0, 0, arrowHeight.toInt())
            }
            DIRECTION_LEFT -> {
                arrowHeight = arrowSize
                arrowWidth = 0.6f * arrowHeight
                setPadding(arrowWidth.toInt(), 0, 0, 0)
            }
            DIRECTION_RIGHT -> {
                arrowHeight = arrowSize
                arrowWidth = 0.6f * arrowHeight
                setPadding(0, 0, arrowWidth.toInt(), 0)
            }
            else -> {
                arrowWidth = 0f
                arrowHeight = 0f
                setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Fill first so the base class's own drawing ends up above the background.
     */
    override fun onDraw(canvas: Canvas?) {
        drawArrow(canvas)
        super.onDraw(canvas)
    }

    /**
     * Changes only the fill color used by the next draw.
     */
    fun setBGColor(@ColorInt color: Int) {
        paint.color = color
    }
}
