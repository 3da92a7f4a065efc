/*
 * Contract for pushing location fixes into a filter between activate and deactivate.
 */
package com.briletia.driver.map.location

import com.briletia.driver.map.bean.T3Location

interface LocationSource {
    fun activate(listener: LocationFilter)

    fun deactivate()

    interface LocationFilter {
        fun accept(location: T3Location?): Boolean
    }
}
