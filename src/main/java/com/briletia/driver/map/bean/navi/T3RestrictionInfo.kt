package com.briletia.driver.map.bean.navi

/**
 * t3 画线返回信息
 */
data class T3RestrictionInfo(
    val type: Int,

    val title: String?,
    val tips: String?,
)
