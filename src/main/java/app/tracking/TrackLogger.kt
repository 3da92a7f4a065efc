/*
 * Sends log and event records to TrackReporter. reportEvent sends a behavior record under its
 * scene. logRemote first writes each non-empty message to the local log. For level 2 and above, it
 * then builds a LogMsgModel, adds flat caller properties with a "t_" prefix, and sends the record
 * under a category chosen from the level. Levels run from 1 to 5, and convertLevel moves a 0-based
 * raw level onto that scale.
 */
package app.tracking

import android.text.TextUtils
import android.util.Log
import com.briletia.t3_tracking_report.TrackLogLevel
import com.briletia.t3_tracking_report.TrackMode
import com.briletia.t3_tracking_report.XLogExt
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日志上报工具类
 */
object TrackLogger {

    /**
     * 日志默认tag
     */
    const val DRIVER_TAG = "<DRIVER>"

    /**
     * 日志开关,默认关闭
     */
    var enabled = false

    /**
     * Levels 1 and 2, or lower, give "B_log_online", and level 3 or higher gives "B_log_warning".
     * For example, level 4 gives "B_log_warning".
     */
    fun getLogCategory(level: Int): String {
        return if (level < 3) {
            "B_log_online"
        } else {
            "B_log_warning"
        }
    }

    /**
     * DEBUG and INFO give an empty string, which logRemote uses as the board name when no event is
     * passed.
     */
    fun getLevelSuffix(trackLogLevel: TrackLogLevel): String {
        return when (trackLogLevel) {
            TrackLogLevel.DEBUG, TrackLogLevel.INFO -> ""
            TrackLogLevel.WARNING -> "log_warning"
            TrackLogLevel.ERROR -> "log_error"
            TrackLogLevel.FATAL -> "log_fatal"
        }
    }

    /**
     * logRemote passes the scene as the tag, so the scene also appears inside the reported message
     * text.
     */
    private fun formatLine(tag: String, logMsg: String, level: String): String {
        return "[${level}][${currentTimestamp()}][${tag}]${logMsg}"
    }

    /**
     * Any value outside 1 to 5, such as 0, falls back to INFO.
     */
    private fun toTrackLogLevel(level: Int): TrackLogLevel {
        return when (level) {
            1 -> TrackLogLevel.DEBUG
            2 -> TrackLogLevel.INFO
            3 -> TrackLogLevel.WARNING
            4 -> TrackLogLevel.ERROR
            5 -> TrackLogLevel.FATAL
            else -> TrackLogLevel.INFO
        }
    }

    /**
     * 上报事件打点数据，只限于事件上报（无日志功能）
     */
    fun reportEvent(
        scene: String,
        logMsg: String?,
        sessionId: String,
        event: String,
        evs: Map<String, Any>? = null,
        mode: TrackMode = TrackMode.slice,
        tag: String = ""
    ) {
        // Null or empty messages are dropped before anything is built or logged.
        if (TextUtils.isEmpty(logMsg)) return
        val log = BehavioralMode(
            tag = tag,
            logMsg = logMsg!!,
            scene = scene,
            event = event,
            sessionId = sessionId,
            time = currentTimestamp(),
            evs = evs
        )
        Log.d("HSTrackReport", "行为日志：scene: $scene,event: $event, msg: $logMsg")
        TrackReporter.track(scene, log.toMap(), mode)
    }

    /**
     * 日志上报
     *
     * @param scene              打点页面名称
     * @param logMsg             上报内容
     * @param sessionId          场景id
     * @param event              事件key
     * @param properties         打点参数
     * @param level              日志级别
     * @param tag                日志类型
     * @param mode               打点mode（默认slice）
     */
    fun logRemote(
        scene: String,
        logMsg: String?,
        sessionId: String,
        event: String,
        properties: Map<String, Any>?,
        level: Int,
        tag: String = "",
        mode: TrackMode = TrackMode.slice,
    ) {
        if (TextUtils.isEmpty(logMsg)) return

        writeLocalLog(scene, logMsg!!, level)

        // Level 1 or lower stays in the local log only.
        if (level < 2) {
            return
        }

        // With an empty event, boardName falls back to the level suffix, so level 3 gives
        // "log_warning". burialPoint and the send category both come from getLogCategory, so they
        // always match.
        val item = LogMsgModel(
            tag = tag,
            logMsg = formatLine(scene, logMsg, toTrackLogLevel(level).abbreviation),
            scene = scene,
            sessionId = sessionId,
            time = currentTimestamp(),
            boardName = if (TextUtils.isEmpty(event)) getLevelSuffix(toTrackLogLevel(level)) else event,
            level = toTrackLogLevel(level).fullName,
            burialPoint = getLogCategory(level),
            hyposensitization = true
        )

        // 整理要上报的参数
        val params = item.toMap()
        properties?.forEach { (key, value) ->
            // 参数非空时加上t_ 前缀，嵌套结构目前不支持
            if (value != null && value !is Map<*, *> && value !is Array<*> && value !is List<*>) {
                // No model key starts with "t_", so the prefix keeps caller keys from overwriting
                // them. For example, the property "tag" becomes "t_tag".
                params["t_$key"] = value
            }
        }

        Log.d("HSTrackReport", "线上化日志：scene: $scene, event: $event, logMsg: $logMsg")
        TrackReporter.track(getLogCategory(level), params, mode)
    }

    /**
     * 转换日志级别
     * @param levelRawValue      日志级别裸值
     * @return 转换后的日志级别
     */
    fun convertLevel(levelRawValue: Int): Int {
        // Raw values 0 to 3 map to 1 to 4. Any other value, including 4, becomes 2.
        return when (levelRawValue) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            else -> 2
        }
    }

    /**
     * 写入本地日志
     */
    fun writeLocalLog(tag: String = DRIVER_TAG, msg: String, level: Int = 2) {
        XLogExt.log(tag, msg, level)
    }

    /**
     * 获取当前格式化的时间戳
     */
    fun currentTimestamp(): String {
        // A new formatter is built on each call and uses the device's default locale and time
        // zone.
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault()
        ).format(System.currentTimeMillis())
    }
}
