/*
 * Describes one behavioral log event and flattens it into a map for reporting.
 */
package app.tracking

data class BehavioralMode(
    val tag: String,

    /**
     * 日志内容
     *
     * */
    val logMsg: String,

    /**
     * 场景
     * */
    val scene: String,

    /**
     * 事件标识
     *
     * */
    val event: String,

    /**
     * sessionId
     * */
    val sessionId: String,

    /**
     * time：时间
     * */
    val time: String,

    /**
     * 事件参数
     *
     * */
    val evs: Map<String, Any?>? = mapOf(),
) {
    /**
     * Builds a fresh HashMap in which logMsg is stored under the key msg and isBehavioral is
     * always true. The session id comes from SessionIdProvider.resolveSessionId, given the scene
     * and the stored sessionId, and the provider's appSession is added alongside it.
     */
    fun toMap(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().also {
            it["tag"] = tag
            it["msg"] = logMsg
            it["scene"] = scene
            it["event"] = event

            it["sessionId"] = SessionIdProvider.resolveSessionId(scene, sessionId)
            it["appSession"] = SessionIdProvider.appSession
            it["time"] = time
            it["isBehavioral"] = true
            it["evs"] = evs
        }
    }

}
