/*
 * Queues tracking events and forwards them to Flutter over track_report_channel. track runs
 * sendEvent through runTask; sendEvent turns the name and properties into a map and routes it by
 * mode to report, which appends it to a shared list under a lock. Once init has created the
 * channel, each report sends the whole pending list and then clears it. Before init or after
 * release, events accumulate, and the list is emptied once it exceeds 200 entries.
 */
package app.tracking

import android.util.Log
import com.melberen.common.utils.runTask
import com.briletia.t3_tracking_report.TrackMode
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

object TrackReporter {
    private var channel: MethodChannel? = null

    /**
     * Pending batch; in this code it is changed only inside report's synchronized block.
     */
    val logList = ArrayList<HashMap<String, Any?>>()

    /**
     * 埋点上报
     *
     * @param eventName 事件名称
     * @param properties 参数属性
     * @param mode 上报模式（slice 或 immediately）
     */
    fun track(
        eventName: String,
        properties: Map<String, Any?>?, mode: TrackMode? = TrackMode.slice
    ) {
        runTask {
            sendEvent(eventName, properties, mode)
        }
    }

    private fun report(method: String, mBurialMap: HashMap<String, Any?>) {
        synchronized(this) {
            logList.add(mBurialMap)

            if (channel != null) {
                Log.d(
                    "trackLog",
                    "report method: $method ,logList size: ${logList.size},  logMsg: ${mBurialMap["logMsg"]}" +
                            ", msg: ${mBurialMap["msg"]} "
                )
                // The whole accumulated list is passed, so events queued before init are delivered
                // with the first report after it.
                channel?.invokeMethod(method, logList)
                logList.clear()
            } else {
                if (logList.size > 200) {
                    //未连接时超过200条则清空
                    logList.clear()
                }
            }
        }
    }

    /**
     * 将 [mBurialMap] 中的 tag、logMsg、level 写入本地日志，
     * 缺少任一项或类型不符时忽略。
     * */
    fun logFromMap(mBurialMap: Map<String, Any?>) {
        // Each apply block returns from logFromMap when its value is missing or has the wrong
        // type, so the casts after it cannot fail; level must be an Int.
        val tag = mBurialMap["tag"].apply {
            if (this !is String) {
                return
            }
        } as String

        val logMsg = mBurialMap["logMsg"].apply {
            if (this !is String) {
                return
            }
        } as String

        val level = mBurialMap["level"].apply {
            if (this !is Int) {
                return
            }
        } as Int

        TrackLogger.writeLocalLog(tag, logMsg, TrackLogger.convertLevel(level))
    }

    /**
     * [mode] 发送模式
     * */
    private fun sendEvent(
        eventName: String,
        map: Map<String, Any?>?,
        mode: TrackMode?,
    ) {

        val mBurialMap = hashMapOf<String, Any?>()

        mBurialMap["burialPoint"] = eventName

        map?.forEach {
            // Null keys become empty-string keys and null values become empty strings, so several
            // null keys collapse into one entry.
            mBurialMap[it.key ?: ""] = it.value ?: ""
        }

        // A null mode falls to else, and the event is dropped.
        when (mode) {
            TrackMode.slice -> {
                report(
                    "commonSlice", mBurialMap,
                )
            }

            TrackMode.immediately -> {
                report(
                    "commonImmediately", mBurialMap,
                )
            }

            else -> {
            }
        }
    }

    fun init(binaryMessenger: BinaryMessenger) {
        channel = MethodChannel(binaryMessenger, "track_report_channel")
    }

    fun release() {
        channel = null
    }
}
