/*
 * Holds one log record and flattens it into a map for reporting, where the session id is resolved
 * through SessionIdProvider and the app-wide session is added as an extra key.
 */
package app.tracking

data class LogMsgModel(
    val tag: String,
    val logMsg: String,
    val scene: String,
    val sessionId: String,
    val time: String,
    val boardName: String,
    val level: String,
    val burialPoint: String,
    val hyposensitization: Boolean,
) {
    /**
     * Builds a new mutable map on each call, so callers such as logRemote can add their own keys
     * without changing the model.
     */
    fun toMap(): HashMap<String, Any> {
        val data = HashMap<String, Any>()
        data["tag"] = this.tag
        data["logMsg"] = this.logMsg
        data["scene"] = this.scene
        data["sessionId"] = SessionIdProvider.resolveSessionId(scene, this.sessionId)
        data["appSession"] = SessionIdProvider.appSession
        data["time"] = this.time
        data["boardName"] = this.boardName
        data["level"] = this.level
        data["burialPoint"] = this.burialPoint
        data["hyposensitization"] = hyposensitization
        return data
    }

    /**
     * Prints the raw sessionId, not the resolved value that toMap sends.
     */
    override fun toString(): String {
        return "T3LogMsgModel(tag=$tag, logMsg=$logMsg, scene=$scene, sessionId=$sessionId, time=$time" +
            ", boardName=$boardName, level=$level, burialPoint=$burialPoint, hyposensitization=$hyposensitization)"
    }
}
