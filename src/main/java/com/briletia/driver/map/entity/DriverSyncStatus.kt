/*
 * Defines the Int codes for a driver's order sync state, grouped by trip phase in hundreds.
 */
package com.briletia.driver.map.entity

/**
 * SOURCE retention drops the annotation after compilation, so it only marks Int values in source.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DriverSyncStatus{
    companion object {
        const val DRIVER_SYNC_NONE: Int = 100			//未知,空闲
        const val DRIVER_SYNC_INIT: Int = 101

        const val DRIVER_SYNC_PICKUP: Int = 200			//接驾中
        /**
         * Within each phase, x00 is the phase itself and x01 is the same phase once the order has
         * been synced.
         */
        const val DRIVER_SYNC_PICKUP_ORDER_SYNCED: Int = 201

        const val DRIVER_SYNC_WAIT: Int = 300			//等待上车
        const val DRIVER_SYNC_WAIT_ORDER_SYNCED: Int = 301

        const val DRIVER_SYNC_TRANSPORT: Int = 400		//行程中
        const val DRIVER_SYNC_TRANSPORT_ORDER_SYNCED: Int = 401

        const val DRIVER_SYNC_COMPLETED: Int = 500		//已完成
        const val DRIVER_SYNC_COMPLETED_SYNC: Int = 501

        const val DRIVER_SYNC_CANCEL: Int = 600			//已取消
        const val DRIVER_SYNC_DESTROY: Int = 700
    }
}
