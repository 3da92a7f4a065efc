/*
 * Defines link-type codes 0 to 3 as Int constants under a source-only type annotation.
 */
package com.briletia.driver.map.bean.navi

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class LinkType {
    companion object {
        const val LINKTYPE_NORMALROAD = 0//普通道路
        const val LINKTYPE_FAIRWAY = 1//航道
        const val LINKTYPE_UNDERPASS = 2//地底通道
        const val LINKTYPE_BRIDGE = 3//桥梁
    }

}
