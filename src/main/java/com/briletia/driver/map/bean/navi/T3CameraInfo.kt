/*
 * Immutable camera record whose companion defines type codes 0 to 4. Coordinates left out default
 * to 0.0, 0.0.
 */
package com.briletia.driver.map.bean.navi

data class T3CameraInfo(val type : Int, val longitude : Double = 0.0, val latitude : Double = 0.0, val distance : Int, val cameraSpeed : Int = 0){
    companion object{
        const val SPEED = 0
        const val SURVEILLANCE = 1
        const val TRAFFICLIGHT = 2
        const val BREAKRULE = 3
        const val ELSE = 4
    }
}
