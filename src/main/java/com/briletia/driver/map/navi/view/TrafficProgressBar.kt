package com.briletia.driver.map.navi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.briletia.driver.map.R
import com.briletia.driver.map.bean.navi.T3TrafficStatus

/**
 * The route's traffic as a vertical bar, start at the bottom: each stretch in its traffic colour by
 * length, the part already driven in the erase colour.
 */
class TrafficProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var total = 0
    private var retain = 0
    private var statuses: List<T3TrafficStatus> = emptyList()

    /** A new route length, the length still to drive, and the traffic along the whole route. */
    fun update(total: Int, retain: Int, statuses: List<T3TrafficStatus>?) {
        this.total = total
        this.retain = retain
        this.statuses = statuses ?: emptyList()
        invalidate()
    }

    /** The length still to drive. */
    fun update(retain: Int) {
        this.retain = retain
        invalidate()
    }

    private fun colorOf(status: Int) = ContextCompat.getColor(context, when (status) {
        T3TrafficStatus.TRAFFIC_SMOOTH -> R.color.color_traffic_smooth
        T3TrafficStatus.TRAFFIC_SLOW -> R.color.color_traffic_slow
        T3TrafficStatus.TRAFFIC_JAM -> R.color.color_traffic_very_slow
        T3TrafficStatus.TRAFFIC_VERY_JAM -> R.color.color_traffic_jam
        else -> R.color.color_traffic_unknown
    })

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (total <= 0 || height == 0) return
        val pxPerMetre = height.toFloat() / total
        var bottom = height.toFloat()
        for (status in statuses) {
            val top = bottom - status.length * pxPerMetre
            paint.color = colorOf(status.status)
            canvas.drawRect(0f, top, width.toFloat(), bottom, paint)
            bottom = top
        }
        val driven = (total - retain).coerceIn(0, total) * pxPerMetre
        paint.color = ContextCompat.getColor(context, R.color.color_traffic_erase)
        canvas.drawRect(0f, height - driven, width.toFloat(), height.toFloat(), paint)
    }
}
