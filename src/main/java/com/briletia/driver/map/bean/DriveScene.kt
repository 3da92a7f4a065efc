/*
 * Lists the seven driving-scene codes, 1 through 7, and an IntDef annotation that restricts
 * annotated Int types to them; T3NaviSession uses it on its driveScene field.
 */
package com.briletia.driver.map.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
@IntDef(DriveScene.SCENE_SELF_DRIVE, DriveScene.SCENE_CAR_DISPATCH,
        DriveScene.SCENE_HEAT_RECOMMEND, DriveScene.SCENE_ANXIN_CRUISE,
        DriveScene.SCENE_PICKUP, DriveScene.SCENE_TRANSPORT, DriveScene.SCENE_CAR_POOL
)
annotation class DriveScene {
    companion object {
        /**
         * 自由畅行
         */
        const val SCENE_SELF_DRIVE = 1

        /**
         * 车辆调度
         */
        const val SCENE_CAR_DISPATCH = 2

        /**
         * 热力推荐
         */
        const val SCENE_HEAT_RECOMMEND = 3

        /**
         * 安心巡游
         */
        const val SCENE_ANXIN_CRUISE = 4

        /**
         * 接机
         */
        const val SCENE_PICKUP = 5

        /**
         * 送机
         */
        const val SCENE_TRANSPORT = 6

        /**
         * 拼车场景
         */
        const val SCENE_CAR_POOL = 7
    }
}
