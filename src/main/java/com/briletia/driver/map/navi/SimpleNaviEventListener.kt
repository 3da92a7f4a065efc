/*
 * Open NaviEventListener whose every callback has an empty body, so a subclass overrides just the
 * events it cares about and the rest are discarded.
 */
package com.briletia.driver.map.navi

import com.briletia.driver.map.bean.navi.T3LaneInfo
import com.briletia.driver.map.bean.navi.T3NaviInfo
import com.briletia.driver.map.bean.navi.T3NaviLocation
import com.briletia.driver.map.bean.navi.T3RoutePath
import com.briletia.driver.map.bean.navi.T3ServiceAreaInfo

/**
 * Marked deprecated, so new code should implement NaviEventListener directly and handle every
 * callback itself.
 */
@Deprecated(message = "不再提供默认实现，下个版本移除")
open class SimpleNaviEventListener : NaviEventListener {
    override fun onStartNavi() {
    }

    override fun onStopNavi(reason: Int) {
    }

    override fun onNaviInfoUpdate(t3NaviInfo: T3NaviInfo) {
    }

    override fun onLocationChange(location: T3NaviLocation) {
    }

    /**
     * Null path lists, lanes and speech text are accepted and ignored here.
     */
    override fun onFollowPathUpdate(followPaths: List<T3RoutePath>?) {
    }

    override fun onRouteChange(changeReason: Int, route: T3RoutePath) {
    }

    override fun onArriveWayPoint(index: Int) {
    }

    override fun onArriveDestination() {
    }

    override fun onArriveDestRange(range: Int) {}

    override fun onServiceAreaUpdate(serviceArea: T3ServiceAreaInfo) {
    }

    override fun onLaneUpdate(laneInfo: T3LaneInfo?) {
    }

    override fun onNaviSpeech(naviSpeech: String?) {
    }
}
