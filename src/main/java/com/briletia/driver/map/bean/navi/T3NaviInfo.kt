package com.briletia.driver.map.bean.navi

import android.graphics.Bitmap

class T3NaviInfo {
    var segmentIndex: Int = 0//当前道路段
    var nextRoadName: String?=null //下条道路名
    var currRoadName: String?=null //当前道路名
    var leftTime = 0//剩余到达时间
    var leftDistance = 0//剩余到达距离
    var droveTime = 0//已驾行时间
    var droveDistance = 0//已驾行距离
    var segmentFee = 0//分段费用
    /**
     * Set in epoch milliseconds when the object is created; field changes never refresh it.
     */
    var time = System.currentTimeMillis()
    var speed = 0//速度
    var turnIcon : Bitmap?= null
    /**
     * Starts at -1 while the other counters start at 0.
     */
    var turnType = -1//转向类型
    var leftDistanceToNextRoad = 0//到下一个路口距离
    var leftLightCount = 0//到下一个路口红绿灯个数
    var nextWayPointInfo: T3NaviToWayPointInfo?=null//下一个途经点信息
    var limitSpeed = 0//当前道路限速
    var trafficStatus = 0
}
