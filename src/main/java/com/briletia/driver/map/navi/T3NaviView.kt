/*
 * Declares the contract for a navigation view that also follows the map lifecycle. Callers
 * configure it with options, overlay sizes and a Tts, attach listeners, and read back its map,
 * host view and child views. Screenshots and setting changes come back through listener callbacks
 * instead of return values. Integer constants in the companion object name view modes, view types
 * and show modes.
 */
package com.briletia.driver.map.navi

import android.graphics.Bitmap
import android.view.View
import androidx.annotation.LayoutRes
import com.briletia.driver.map.map.MapLifecycle
import com.briletia.driver.map.map.T3Map
import com.briletia.driver.map.navi.model.OverSpeedReport
import com.briletia.driver.map.navi.view.AlarmParkingView
import com.briletia.driver.map.navi.view.CommonButtonView

interface T3NaviView : MapLifecycle {
    fun setOptions(mNaviViewOptions: NaviViewOptions?)
    /**
     * Both setter and getter allow null, so callers must handle an unset options object.
     */
    fun getOptions(): NaviViewOptions?
    fun setCustomBottomView(@LayoutRes resourceId: Int): View?
    fun setOverlayBottom(bottom: Int)
    fun setSafetyPlaceholderHeight(height: Int)
    fun showRouteOverlay(naviPath: Any?)
    fun getMap(): T3Map
    fun getMapScreenShot(onMapScreenShotListener: OnMapScreenShotListener?)
    fun switchViewMode(viewMode: Int)
    fun setSecurityView(container: View?)
    fun setVisibility(type: Int, isVisible: Boolean)
    fun setOnSettingListener(onSettingListener: OnSettingListener?)
    fun setTts(tts: Tts?)
    fun setOnOverSpeedListener(listener: OnOverSpeedListener?)
    fun getParkingView(): AlarmParkingView?
    fun getHostView(): Any
    fun getReportButton(): CommonButtonView?

    interface OnSettingListener {
        // Every method here has an empty default body, so an implementer overrides only the
        // setting callbacks it needs.
        fun onBroadcastSetting(broadcastMode: Int) {
        }

        fun onReportSetting() {}
        fun onDayNightModeChanged(isDayOrNight: Boolean) {}
        fun onExitSetting() {}
        fun onNaviShowModeSetting(isNaviTiltMode: Boolean) {}
        fun onSwitchParallelRoad(parallelRoadMode: Int) {}
        fun onRecalculateSetting() {}

    }

    interface OnMapScreenShotListener {
        /**
         * The bitmap is nullable, so a handler must cope with no image.
         */
        fun onMapScreenShot(bitmap: Bitmap?)
    }

    interface OnOverSpeedListener {
        fun onOverSpeed(isShow: Boolean, overSpeedEdog: Boolean)
        fun onOverSpeedReport(overSpeedReport: OverSpeedReport?)
    }

    companion object {
        const val VIEW_MODE_NAVI = 1
        const val VIEW_MODE_MAP = 2
        const val VIEW_TYPE_NAVI_INFO_CARD = 0x01
        const val VIEW_TYPE_REPORT_BTN = 0x02
        const val SHOW_MODE_LOCK_CAR = 0
        const val SHOW_MODE_UNLOCK_CAR = 1
        const val SHOW_MODE_OVER_VIEW = 2
    }
}
