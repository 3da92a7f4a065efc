/*
 * A panel shown while a route is calculated. showLoadingView slides and fades it in, then starts a
 * spinning icon. loadingFailed swaps the spinner for a failure message and a recalculate button,
 * whose clicks go to recalculateListener. startLoading restores the loading state, for example
 * after a recalculate. hideLoadingView grows the bottom padding, then hides the panel and runs the
 * caller's callback.
 */
package com.briletia.driver.map.navi.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.briletia.driver.map.utils.DisplayUtils
import com.briletia.driver.maplib.R

class CalRouteLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var ivLoading: ImageView? = null
    private var tvLoadingMsg: TextView? = null
    private var tvRecalculate: TextView? = null
    private var tvRecalculateTips: TextView? = null
    private var showAnimSet: AnimatorSet? = null

    var recalculateListener: OnClickListener? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_calculate_route_loading, this, true)
        ivLoading = view.findViewById(R.id.iv_cal_route_loading)
        tvLoadingMsg = view.findViewById(R.id.tv_loading_msg)
        tvRecalculate = view.findViewById(R.id.tv_recalculate)
        tvRecalculateTips = view.findViewById(R.id.tv_tips_msg)

        tvRecalculate?.setOnClickListener {
            recalculateListener?.onClick(it)
            // The click is also reported to SensorsDataAutoTrackHelper for tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun showLoadingView() {
        visibility = View.VISIBLE
        // Slides down from one view height above; if the view has not been measured yet,
        // measuredHeight is 0 and only the fade is visible.
        val translationAnim = ObjectAnimator.ofFloat(this, "translationY", (-measuredHeight).toFloat(), 0f)
        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        // Kept in a field so hideLoadingView can end a show animation that is still running.
        showAnimSet = AnimatorSet().apply {
            duration = COMMON_ANIM_DURATION
        }
        showAnimSet?.playTogether(translationAnim, alphaAnim)
        showAnimSet?.start()
        startLoading()
    }

    fun startLoading() {
        tvLoadingMsg?.text = context.getText(R.string.calculate_route_loading)
        tvLoadingMsg?.textSize = 26f
        tvRecalculate?.visibility = View.GONE
        tvRecalculateTips?.visibility = View.GONE
        ivLoading?.visibility = View.VISIBLE
        startLoadingAnim()
    }

    /**
     * Spins about the icon's centre, one full turn per second. It repeats until clearAnimation
     * runs in loadingFailed or at the end of hideLoadingView.
     */
    private fun startLoadingAnim() {
        val anim = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.repeatCount = Animation.INFINITE
        anim.duration = 1000L
        anim.repeatMode = Animation.RESTART
        ivLoading?.startAnimation(anim)
    }

    fun loadingFailed() {
        tvLoadingMsg?.text = context.getText(R.string.calculate_route_failed)
        tvLoadingMsg?.textSize = 20f
        tvRecalculate?.visibility = View.VISIBLE
        tvRecalculateTips?.visibility = View.VISIBLE
        ivLoading?.visibility = View.GONE
        ivLoading?.clearAnimation()
    }

    fun hideLoadingView(endHeight: Float, endAction: Runnable) {
        showAnimSet?.run {
            // Ending the show animation first jumps translation and alpha to their final values
            // before the padding animation starts.
            if (isRunning) end()
        }
        // Bottom padding animates from 12dp to endHeight minus the current measured height. For
        // example, a height of 200px and an endHeight of 500px ends at 300px.
        val targetHeight = endHeight - measuredHeight
        val valueAnim = ValueAnimator.ofFloat(DisplayUtils.dp2px(context, 12f).toFloat(), targetHeight)
        valueAnim.duration = COMMON_ANIM_DURATION
        valueAnim.addUpdateListener {
            setPadding(paddingLeft, paddingTop, paddingRight, (it.animatedValue as Float).toInt())
        }
        valueAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // After hiding and running the callback, the padding is reset to the 12dp start
                // value so the next show begins from that padding.
                visibility = View.GONE
                endAction.run()
                setPadding(paddingLeft, paddingTop, paddingRight, DisplayUtils.dp2px(context, 12f))
                ivLoading?.clearAnimation()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        valueAnim.start()
    }

    companion object {
        /**
         * Shared duration in milliseconds for both the show and the hide animations.
         */
        private const val COMMON_ANIM_DURATION = 350L
    }
}
