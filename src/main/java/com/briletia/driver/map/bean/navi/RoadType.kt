package com.briletia.driver.map.bean.navi

/**
 * Source-only like the other markers; values are not checked at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class RoadType {
    companion object {
        /**
         * Codes run from -1 to 16 without gaps.
         */
        const val UNKNOWN = -1  //未知
        const val ROUNDABOUT = 0  //环岛
        const val NORMAL_ROAD = 1  //普通道路
        const val ENTER_EXIT = 2 //出入口
        const val JCT = 3 //JCT
        const val INNER = 4  //立交
        const val RAMP = 5  //匝道
        const val PARKING = 6  //停车场
        const val SERVICE_AREA = 7   //服务区
        /**
         * 8 to 10 are cycling and walking turn actions rather than road kinds.
         */
        const val RIGHT_TURN = 8//单车步行:右转
        const val LEFT_TURN = 9  //单车步行:左转
        const val UTURN = 10  //单车步行:掉头
        const val IC = 11  //高架
        const val MAIN_SIDE_IC = 12 // 主辅路
        const val TUNNEL = 13  //隧道
        const val MAIN_ROAD = 14 //主路
        const val SIDE_ROAD = 15 //辅路
        const val BRIDGE = 16 //桥梁
    }
}
