/*
 * Receives guidance events from a NaviEngine once registered through addNaviEventListener: start
 * and stop, progress, location, route changes, arrivals, service areas, lanes and spoken prompts.
 */
package com.briletia.driver.map.navi

import com.briletia.driver.map.bean.navi.T3LaneInfo
import com.briletia.driver.map.bean.navi.T3NaviInfo
import com.briletia.driver.map.bean.navi.T3NaviLocation
import com.briletia.driver.map.bean.navi.T3RoutePath
import com.briletia.driver.map.bean.navi.T3ServiceAreaInfo

interface NaviEventListener {
    fun onStartNavi()

    fun onStopNavi(reason: Int)

    fun onNaviInfoUpdate(t3NaviInfo: T3NaviInfo)

    fun onLocationChange(location: T3NaviLocation)

    /**
     * followPaths may be null, as may laneInfo and naviSpeech below, so implementations must
     * handle null.
     */
    fun onFollowPathUpdate(followPaths: List<T3RoutePath>?)

    fun onRouteChange(changeReason: Int, route: T3RoutePath)

    fun onArriveWayPoint(index: Int)

    fun onArriveDestination()

    /**
     * 到达终点的临近距离
     * @param range 距离（米）
     */
    fun onArriveDestRange(range: Int)

    fun onServiceAreaUpdate(serviceArea: T3ServiceAreaInfo)

    fun onLaneUpdate(laneInfo: T3LaneInfo?)

    fun onNaviSpeech(naviSpeech: String?)
}
