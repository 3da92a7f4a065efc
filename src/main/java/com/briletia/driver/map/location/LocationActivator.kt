/*
 * Defines how a location source is started and stopped, pushing each fix to a LocationFilter
 * between activate and deactivate.
 */
package com.briletia.driver.map.location

import com.briletia.driver.map.bean.T3Location

/**
 * @description 定位唤醒
 */
interface LocationActivator {
    interface LocationFilter {
        fun accept(location: T3Location?): Boolean
    }

    /**
     * 激活
     */
    fun activate(listener: LocationFilter)

    /**
     * 挂起
     */
    fun deactivate()
}
