package com.briletia.driver.map.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A short hint shown under a view, in day or night colours, that closes by itself.
 * [focusable]: whether it takes touches (and closes on a touch outside).
 */
class TipPopup(context: Context, night: Boolean, focusable: Boolean) {
    private val text = TextView(context).apply {
        val padding = DisplayUtils.dp2px(context, 8f)
        setPadding(padding, padding, padding, padding)
        setTextColor(if (night) Color.WHITE else Color.BLACK)
    }
    private val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable).apply {
        setBackgroundDrawable(ColorDrawable(if (night) Color.DKGRAY else Color.WHITE))
        isOutsideTouchable = focusable
    }
    private val dismissTask = Runnable { dismiss() }
    private var lastAnchor: View? = null

    /** Shows [message] under [anchor] for [seconds]. */
    fun show(anchor: View, message: String, seconds: Int) {
        text.text = message
        popup.showAsDropDown(anchor)
        lastAnchor?.removeCallbacks(dismissTask)
        lastAnchor = anchor
        anchor.postDelayed(dismissTask, seconds * 1000L)
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }
}
