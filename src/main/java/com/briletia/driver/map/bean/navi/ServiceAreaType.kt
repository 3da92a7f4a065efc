package com.briletia.driver.map.bean.navi

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
//服务区类型
//1 为收费站
// 2 为检查站
//0 为服务站或其他
annotation class ServiceAreaType {
    companion object {
        /**
         * 0 also covers any kind that is neither toll nor check station.
         */
        const val SERVICE_AREA = 0 //服务站或其他
        const val TOLL_STATION = 1 //收费站
        const val CHECK_STATION = 2 //检查站
    }
}
