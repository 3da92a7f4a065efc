/*
 * Immutable lane snapshot in which frontLane and backLane may be null.
 */
package com.briletia.driver.map.bean.navi

data class T3LaneInfo(val laneCount:Int,val extensions:Boolean,val frontLane:IntArray?,val backLane:IntArray?)
