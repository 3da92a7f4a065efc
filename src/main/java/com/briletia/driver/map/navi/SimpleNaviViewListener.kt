/*
 * Gives empty bodies for AMapNaviViewListener callbacks so a subclass overrides only the ones it
 * needs. onNaviBackClick returns false; every other method does nothing.
 */
package com.briletia.driver.map.navi

import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AmapPageType

/**
 * {@link AMapNaviViewListener} 空实现
 */
open class SimpleNaviViewListener : AMapNaviViewListener {
    override fun onNaviSetting() {

    }

    override fun onNaviCancel() {

    }

    override fun onScanViewButtonClick() {

    }

    override fun onNaviMapMode(p0: Int) {

    }

    override fun onNaviTurnClick() {

    }

    override fun onNextRoadClick() {

    }

    /**
     * Declared without override, so it implements no interface method; under Kotlin's defaults it
     * is final and a subclass cannot replace it. The same holds for each later method that lacks
     * override.
     */
    fun onScaleAutoChanged(p0: Boolean) {

    }

    override fun onLockMap(p0: Boolean) {

    }

    override fun onNaviViewLoaded() {

    }

    override fun onMapTypeChanged(p0: Int) {

    }

    override fun onNaviViewShowMode(p0: Int) {

    }

    /**
     * The only callback here with a result; a subclass that handles the back click overrides this
     * to return its own value.
     */
    override fun onNaviBackClick(): Boolean {
        return false

    }

    fun onAMapNaviViewExit() {

    }

    fun onNaviRouteHighlightChange(p0: Long, p1: Int) {

    }

    fun onStrategyChanged(p0: Int) {

    }

    fun onViewTypeChanged(p0: AmapPageType?) {

    }

    fun onControlMusicVolumeModeChanged(p0: Int) {

    }

    fun onBroadcastModeChanged(p0: Int) {

    }

    fun onStopSpeaking() {

    }

    fun onEagleChanged(p0: Boolean) {

    }

    fun onListenToVoiceDuringCallChanged(p0: Boolean) {

    }

    fun onDayAndNightModeChanged(p0: Int) {

    }
}
