/*
 * Identifies a navigation session by its ID and driving scene.
 */
package com.briletia.driver.map.bean

/**
 * 实体类 导航会话
 */
data class T3NaviSession(
        //会话ID
        var sessionId: String?,
        //驾驶场景
        val driveScene: @DriveScene Int,
        //创建时间
        val timestamp: Long = System.currentTimeMillis()) {

    // 只比较会话ID和驾驶场景，不比较创建时间
    override fun equals(other: Any?): Boolean {
        return this === other || other is T3NaviSession && sessionId == other.sessionId && driveScene == other.driveScene
    }

    override fun hashCode(): Int {
        // Leaves out timestamp as equals does, so sessions that differ only in creation time hash
        // and compare equal.
        return (sessionId?.hashCode() ?: 0) * 31 + driveScene
    }
}
