/*
 * Names the map engine codes 2, 3 and 5 and an IntDef annotation that lets lint reject other Ints
 * on annotated types.
 */
package com.briletia.driver.map.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
@IntDef(EngineType.ENGINE_GAODE, EngineType.ENGINE_TENCENT, EngineType.ENGINE_T3)
annotation class EngineType {

    /**
     * The codes are not consecutive, so a range check such as 2..5 would also admit 4.
     */
    companion object {
        /**
         * @Fields ENGINE_GAODE : 高德引擎
         */
        const val ENGINE_GAODE = 2
        /**
         * @Fields ENGINE_TENCENT : 腾讯引擎
         */
        const val ENGINE_TENCENT = 3
        /**
         * @Fields ENGINE_T3 : T3引擎
         */
        const val ENGINE_T3 = 5
    }
}
