/*
 * Fills a rounded-rectangle background for one View, with an optional triangular arrow on one
 * side. setArrow stores the side and relative position, sizes the arrow, and sets the view's
 * padding to the arrow depth. draw rebuilds one shared Path from the view's current width, height
 * and padding, then fills it with the paint colour from setColor. Each build method traces the
 * outline from the bottom-left corner, up the left edge, across the top, down the right edge and
 * back, and adds the three arrow points on the chosen side.
 */
package com.briletia.driver.map.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import com.briletia.driver.map.utils.DrawAngleBgKit.Companion.AngleDirection

/**
 *
 * 为绑定的 View 绘制带箭头的圆角背景
 *
 */
class DrawAngleBgKit(
    val context: Context,
    val bindView: View
) {
    /**
     * Each corner arc is drawn in an oval cornerRadius wide and high, so the visible rounding has
     * a radius of half this value.
     */
    private var cornerRadius = ScreenUtils.dp2px(context, 15f)
    private var arrowSize = ScreenUtils.dp2px(context, 10f)
    private var paint = Paint()
    /**
     * Every draw reuses this one Path, and each build method resets it first, so only the latest
     * outline remains.
     */
    private var path: Path = Path()

    @AngleDirection
    private var arrowDirection = DIRECTION_NONE

    /**
     * Fraction of the width (top and bottom arrows) or height (left and right arrows) where the
     * arrow is centred, for example 0.5 for the middle; the build methods clamp the result away
     * from the corners.
     */
    private var arrowPosition: Float = 0f

    /**
     * For top and bottom arrows, arrowWidth runs along the edge and arrowHeight is the depth; for
     * left and right arrows the roles swap, so after setArrow picks a side the depth is 0.6 of
     * arrowSize.
     */
    private var arrowWidth: Float = 0f

    private var arrowHeight: Float = 0f


    init {
        paint.isAntiAlias = true
        paint.isDither = true
        arrowDirection = DIRECTION_NONE
        arrowWidth = arrowSize
        // These defaults match a top or bottom arrow, but buildNoArrowPath never reads them, so
        // they have no effect while the direction is DIRECTION_NONE.
        arrowHeight = arrowWidth * 0.6f
    }

    private fun buildNoArrowPath(width: Int, height: Int) {
        path.reset()
        path.moveTo(cornerRadius, height.toFloat())
        // With forceMoveTo false, arcTo joins the current point to the arc start with a straight
        // line, so the outline stays one closed contour.
        path.arcTo(0f, height.toFloat() - cornerRadius, cornerRadius, height.toFloat(), 90f, 90f, false)
        path.lineTo(0f, cornerRadius)
        path.arcTo(RectF(0f, 0f, cornerRadius, cornerRadius), 180f, 90f)
        path.lineTo(width - cornerRadius, 0f)
        path.arcTo(width - cornerRadius, 0f, width.toFloat(), cornerRadius, 270f, 90f, false)
        path.lineTo(width.toFloat(), height - cornerRadius)
        path.arcTo(width - cornerRadius, height - cornerRadius, width.toFloat(), height.toFloat(), 0f, 90f, false)
        path.lineTo(cornerRadius, height.toFloat())
        path.close()
    }

    private fun buildTopPath(width: Int, height: Int, paddingTop: Int) {
        path.reset()
        path.moveTo(cornerRadius, height.toFloat())
        path.arcTo(0f, height.toFloat() - cornerRadius, cornerRadius, height.toFloat(), 90f, 90f, false)
        path.lineTo(0f, paddingTop + cornerRadius)
        // The oval's right edge works out to cornerRadius, so this is the same top-left corner as
        // in the other paths, moved down by paddingTop.
        path.arcTo(RectF(0f, paddingTop.toFloat(), 0f + cornerRadius - 0f + cornerRadius - cornerRadius, paddingTop + cornerRadius), 180f, 90f)
        // Clamps the arrow's left base between cornerRadius and width - cornerRadius. For example,
        // with width 200 and arrowWidth 30, position 0.5 gives 100 - 15 = 85, while position 0
        // gives -15, which is raised to cornerRadius.
        val leftPosition = Math.max(Math.min(arrowPosition * width - arrowWidth / 2f, width - cornerRadius), cornerRadius)
        path.lineTo(leftPosition, paddingTop.toFloat())
        // The tip reaches y = 0 at the top of the view, while the base sits on the body's top edge
        // at paddingTop.
        path.lineTo(leftPosition + arrowWidth / 2f, 0f)
        path.lineTo(leftPosition + arrowWidth, paddingTop.toFloat())
        path.lineTo(width - cornerRadius, paddingTop.toFloat())
        path.arcTo(width - cornerRadius, paddingTop.toFloat(), width.toFloat(), paddingTop + cornerRadius, 270f, 90f, false)
        path.lineTo(width.toFloat(), height - cornerRadius)
        path.arcTo(width - cornerRadius, height - cornerRadius, width.toFloat(), height.toFloat(), 0f, 90f, false)
        path.lineTo(cornerRadius, height.toFloat())
        path.close()
    }

    private fun buildBottomPath(width: Int, height: Int, paddingBottom: Int) {
        // The body ends paddingBottom above the view's bottom edge, and only the arrow tip reaches
        // the full height.
        val newHeight = height - paddingBottom.toFloat()
        path.reset()
        path.moveTo(cornerRadius, newHeight)
        path.arcTo(0f, newHeight - cornerRadius, cornerRadius, newHeight, 90f, 90f, false)
        path.lineTo(0f, cornerRadius)
        path.arcTo(RectF(0f, 0f, cornerRadius, cornerRadius), 180f, 90f)
        path.lineTo(width - cornerRadius, 0f)
        path.arcTo(width - cornerRadius, 0f, width.toFloat(), cornerRadius, 270f, 90f, false)
        path.lineTo(width.toFloat(), newHeight - cornerRadius)
        path.arcTo(width - cornerRadius, newHeight - cornerRadius, width.toFloat(), newHeight, 0f, 90f, false)
        val leftPosition = Math.max(Math.min(arrowPosition * width - arrowWidth / 2f, width - cornerRadius), cornerRadius)
        // The arrow points go from right to left because the outline travels leftwards along the
        // bottom edge at this point.
        path.lineTo(leftPosition + arrowWidth, newHeight)
        path.lineTo(leftPosition + arrowWidth / 2f, height.toFloat())
        path.lineTo(leftPosition, newHeight)
        path.close()
    }

    private fun buildLeftPath(width: Int, height: Int, paddingLeft: Int) {
        path.reset()
        path.moveTo(paddingLeft + cornerRadius, height.toFloat())
        path.arcTo(paddingLeft.toFloat(), height.toFloat() - cornerRadius, paddingLeft + cornerRadius, height.toFloat(), 90f, 90f, false)
        // Uses the same clamp as the horizontal case, applied along the height with arrowHeight as
        // the base length.
        val topPosition = Math.max(Math.min(arrowPosition * height - arrowHeight / 2f, height - cornerRadius), cornerRadius)
        // The base points lie on x = paddingLeft and the tip at x = 0, and the body's left edge
        // and corners are shifted right by paddingLeft.
        path.lineTo(paddingLeft.toFloat(), topPosition + arrowHeight)
        path.lineTo(0f, topPosition + arrowHeight / 2f)
        path.lineTo(paddingLeft.toFloat(), topPosition)
        path.lineTo(paddingLeft.toFloat(), cornerRadius)
        path.arcTo(RectF(paddingLeft.toFloat(), 0f, paddingLeft + cornerRadius, cornerRadius), 180f, 90f)
        path.lineTo(width.toFloat() - cornerRadius, 0f)
        path.arcTo(width.toFloat() - cornerRadius, 0f, width.toFloat(), cornerRadius, 270f, 90f, false)
        path.lineTo(width.toFloat(), height - cornerRadius)
        path.arcTo(width.toFloat() - cornerRadius, height - cornerRadius, width.toFloat(), height.toFloat(), 0f, 90f, false)
        path.lineTo(paddingLeft + cornerRadius, height.toFloat())
        path.close()
    }

    private fun buildRightPath(width: Int, height: Int, paddingRight: Int) {
        val newWidth = width - paddingRight.toFloat()
        path.reset()
        path.moveTo(cornerRadius, height.toFloat())
        path.arcTo(0f, height - cornerRadius, cornerRadius, height.toFloat(), 90f, 90f, false)
        path.lineTo(0f, cornerRadius)
        path.arcTo(RectF(0f, 0f, cornerRadius, cornerRadius), 180f, 90f)
        path.lineTo(newWidth - cornerRadius, 0f)
        path.arcTo(newWidth - cornerRadius, 0f, newWidth, cornerRadius, 270f, 90f, false)
        val topPosition = Math.max(Math.min(arrowPosition * height - arrowHeight / 2f, height - cornerRadius), cornerRadius)
        path.lineTo(newWidth, topPosition)
        path.lineTo(width.toFloat(), topPosition + arrowHeight / 2f)
        path.lineTo(newWidth, topPosition + arrowHeight)
        path.lineTo(newWidth, height - cornerRadius)
        path.arcTo(newWidth - cornerRadius, height - cornerRadius, newWidth, height.toFloat(), 0f, 90f, false)
        path.lineTo(cornerRadius, height.toFloat())
        path.close()
    }

    /**
     * 按箭头方向构建路径并绘制背景
     */
    fun draw(canvas: Canvas?) {
        when (arrowDirection) {
            DIRECTION_TOP -> {
                // Width, height and padding are read from the view on every draw, so a resize
                // shows up in the next outline.
                buildTopPath(bindView.width, bindView.height, bindView.paddingTop)
            }
            DIRECTION_LEFT -> {
                buildLeftPath(bindView.width, bindView.height, bindView.paddingLeft)
            }
            DIRECTION_RIGHT -> {
                buildRightPath(bindView.width, bindView.height, bindView.paddingRight)
            }
            DIRECTION_BOTTOM -> {
                buildBottomPath(bindView.width, bindView.height, bindView.paddingBottom)
            }
            DIRECTION_NONE -> {
                buildNoArrowPath(bindView.width, bindView.height)
            }
            else -> {
                // Any value outside the five constants draws the plain rounded rectangle.
                buildNoArrowPath(bindView.width, bindView.height)
            }
        }

        // With a null canvas the path is still rebuilt, but nothing is drawn.
        canvas?.drawPath(path, paint)
    }

    /**
     *
     * @param direction 箭头的方向
     * @param position 箭头相对宽（左右方向时为高）的百分比位置
     */
    fun setArrow(@AngleDirection direction: Int, position: Float) {
        // setArrow only stores state and changes padding; the outline changes at the next draw.
        arrowDirection = direction
        arrowPosition = position
        when (arrowDirection) {
            DIRECTION_TOP -> {
                arrowWidth = arrowSize
                arrowHeight = (arrowWidth * 0.6f)
                // setPadding replaces all four paddings, and the depth is truncated to whole
                // pixels. For example, arrowSize 25 gives depth 15.0 and padding 15, while 26
                // gives 15.6 and also padding 15.
                bindView.setPadding(0, arrowHeight.toInt(), 0, 0)
            }
            DIRECTION_LEFT -> {
                arrowHeight = arrowSize
                arrowWidth = (arrowHeight * 0.6f)
                bindView.setPadding(arrowWidth.toInt(), 0, 0, 0)
            }
            DIRECTION_RIGHT -> {
                arrowHeight = arrowSize
                arrowWidth = (arrowHeight * 0.6f)
                bindView.setPadding(0, 0, arrowWidth.toInt(), 0)
            }
            DIRECTION_BOTTOM -> {
                arrowWidth = arrowSize
                arrowHeight = (arrowWidth * 0.6f)
                bindView.setPadding(0, 0, 0, arrowHeight.toInt())
            }
            DIRECTION_NONE -> {
                arrowHeight = 0f
                arrowWidth = 0f
                bindView.setPadding(0, 0, 0, 0)
            }
            else -> {
                arrowHeight = 0f
                arrowWidth = 0f
                bindView.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     *
     * 设置是背景颜色
     */
    fun setColor(@ColorInt color: Int) {
        // Only the fill colour changes, and the new colour shows at the next draw.
        paint.setColor(color)
    }

    companion object {
        /**
         * draw and setArrow treat any Int other than these constants like DIRECTION_NONE.
         */
        const val DIRECTION_TOP = 1
        const val DIRECTION_BOTTOM = 2
        const val DIRECTION_LEFT = 3
        const val DIRECTION_RIGHT = 4
        const val DIRECTION_NONE = 5

        /**
         * This source-retained IntDef lets lint flag arguments that are not one of the five
         * constants, and it has no effect at runtime.
         */
        @IntDef(DIRECTION_TOP, DIRECTION_BOTTOM, DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_NONE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class AngleDirection
    }
}
