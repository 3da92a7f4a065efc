/*
 * Forwards log and report calls to TrackLogger, with each public method fixing a numeric level: 1
 * for debug, 2 for info, 3 for warn and report, and 4 for error. The log and debug methods go
 * through writeLog, which sends only a remote log with an empty event name and no properties. The
 * report methods go through reportInternal, which sends the same remote log and also reports a
 * separate event when an event name is given. Null messages and session ids become empty strings
 * before reaching logRemote.
 */
package app.tracking

import android.text.TextUtils
import com.briletia.t3_tracking_report.TrackMode
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ReportLogger {

    @JvmStatic
    @JvmOverloads
    fun logError(scene: String, logMsg: String?, sessionId: String? = null, tag: String = "") {
        writeLog(scene, logMsg, sessionId, 4, tag)
    }

    @JvmStatic
    @JvmOverloads
    fun logInfo(scene: String, logMsg: String?, sessionId: String? = null, tag: String = "") {
        writeLog(scene, logMsg, sessionId, 2, tag)
    }

    @JvmStatic
    @JvmOverloads
    fun logWarn(scene: String, logMsg: String?, sessionId: String? = null, tag: String = "") {
        writeLog(scene, logMsg, sessionId, 3, tag)
    }

    @JvmStatic
    @JvmOverloads
    fun report(scene: String, logMsg: String?, sessionId: String? = null, event: String? = null, evs: Map<String, Any>? = null, mode: TrackMode = TrackMode.slice) {
        // Level 3 matches logWarn, so a plain report is sent at warn level rather than info.
        reportInternal(scene, logMsg, sessionId, event, evs, 3, mode)
    }

    @JvmStatic
    @JvmOverloads
    fun debug(scene: String = "<DRIVER>", logMsg: String?) {
        writeLog(scene, logMsg, level = 1)
    }

    @JvmStatic
    @JvmOverloads
    fun reportError(scene: String, logMsg: String?, sessionId: String? = null, event: String? = null, evs: Map<String, Any>? = null, mode: TrackMode = TrackMode.slice) {
        reportInternal(scene, logMsg, sessionId, event, evs, 4, mode)
    }

    @JvmStatic
    @JvmOverloads
    fun reportInfo(scene: String, logMsg: String?, sessionId: String? = null, event: String? = null, evs: Map<String, Any>? = null, mode: TrackMode = TrackMode.slice) {
        reportInternal(scene, logMsg, sessionId, event, evs, 2, mode)
    }

    @JvmStatic
    @JvmOverloads
    fun debugTagged(tag: String = "<DRIVER>", logMsg: String?) {
        // The tag is passed in the scene position, not as TrackLogger's tag argument, which stays
        // at its default.
        reportInternal(tag, logMsg, level = 1)
    }

    @JvmStatic
    @JvmOverloads
    fun reportInternal(scene: String, logMsg: String?, sessionId: String? = null, event: String? = null, evs: Map<String, Any>? = null, level: Int = 2, mode: TrackMode = TrackMode.slice) {
        // TextUtils.isEmpty is true for both null and "", so either one skips the event report.
        if (TextUtils.isEmpty(event)) {
            TrackLogger.logRemote(scene, logMsg ?: "", sessionId ?: "", event ?: "", evs, level, mode = mode)
        } else {
            // 有事件名时，除日志外还要单独上报事件
            TrackLogger.logRemote(scene, logMsg ?: "", sessionId ?: "", event ?: "", evs, level, mode = mode)
            // Unlike logRemote, reportEvent gets logMsg unchanged, so it may receive null.
            TrackLogger.reportEvent(scene, logMsg, sessionId ?: "", event ?: "", evs, mode)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun writeLog(scene: String, logMsg: String?, sessionId: String? = null, level: Int = 2, tag: String = "") {
        // The tag is forwarded here, but the mode is always slice and properties are always null.
        TrackLogger.logRemote(scene, logMsg ?: "", sessionId ?: "", "", null, level, tag, TrackMode.slice)
    }

    fun dispatchLog(scene: String, logMsg: String?, sessionId: String? = null, event: String, evs: Map<String, Any>? = null, mode: TrackMode = TrackMode.slice, tag: String = "") {
        TrackLogger.reportEvent(scene, logMsg, sessionId ?: "", event, evs, mode, tag)
    }
}
