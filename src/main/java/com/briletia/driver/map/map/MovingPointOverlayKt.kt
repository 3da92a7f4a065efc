/*
 * Sets a MovingPointOverlay's smoothing time by writing, through reflection, the long field named
 * duration declared on its runtime class, and reports success.
 */
package com.briletia.driver.map.map

import com.amap.api.maps.utils.overlay.MovingPointOverlay

//用反射方案修改平滑耗时

fun MovingPointOverlay.setDuration(millis: Long): Boolean {
    var methodCalled = true;
    try {
        val fieldTotalDuration = this.javaClass.getDeclaredField("duration");
        fieldTotalDuration.isAccessible = true;
        fieldTotalDuration.setLong(this, millis);
    } catch (e: Exception) {
        // Any failure, such as a missing field or a field that is not a long, is caught and
        // returned as false.
        methodCalled = false;
        e.printStackTrace();
    }
    return methodCalled;
}
