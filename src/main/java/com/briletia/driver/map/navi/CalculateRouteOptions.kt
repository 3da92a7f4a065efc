/*
 * Holds the settings for one route calculation: the scene, whether navigation starts after it, the
 * T3NaviSession, emulator use and the arrival range.
 */
package com.briletia.driver.map.navi

import com.briletia.driver.map.bean.T3NaviSession

class CalculateRouteOptions(
    val scene: Int, val startNavi: Boolean = true,
    val session: T3NaviSession
) {
    var enableEmulator = false
    var arriveDestRange = 0

    /**
     * Builds the session from a null session string and the scene alone.
     */
    constructor(scene: Int, startNavi: Boolean, enableEmulator: Boolean = false) : this(scene, startNavi, T3NaviSession(null, scene)) {
        this.enableEmulator = enableEmulator
    }

    constructor(
        scene: Int,
        startNavi: Boolean, session: String?, enableEmulator: Boolean = false
    ) : this(scene, startNavi, T3NaviSession(session, scene)) {
        this.enableEmulator = enableEmulator
    }

    /**
     * enableEmulator's default sits before arriveDestRange, so a caller who skips enableEmulator
     * must pass arriveDestRange by name.
     */
    constructor(
        scene: Int,
        startNavi: Boolean, session: String?, enableEmulator: Boolean = false,
        arriveDestRange: Int
    ) : this(scene, startNavi, T3NaviSession(session, scene)) {
        this.enableEmulator = enableEmulator
        this.arriveDestRange = arriveDestRange
    }
}
