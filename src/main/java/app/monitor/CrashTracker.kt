/*
 * Keeps launch timings as millisecond timestamps in an in-memory map keyed by strings. It also
 * persists the type of the last crash as a tag in the key-value store, so a later run can read it
 * back and clear it.
 */
package app.monitor

import com.melberen.common.utils.KeyValueStore
import com.umeng.umcrash.IUMCrashCallbackWithType.CrashType

/**
 * App 启动和崩溃跟踪工具
 */
object CrashTracker {
    const val launchStartKey = "kKeyLaunchStart"
    const val launchEndKey = "kKeyLaunchEnd"
    
    const val crashTagKey = "kKeyCrashTag"
    
    /**
     * Lives only in memory, so its contents are gone after the process restarts, unlike the
     * persisted crash tag.
     */
    val timestamps = HashMap<String, Long>()

    /**
     * 删除时间戳
     */
    fun removeTimestamp(key: String) {
        timestamps.remove(key)
    }

    /**
     * 获取崩溃标签
     */
    fun readCrashTag(remove: Boolean): String {
        val kv = KeyValueStore.getInstance()
        val result = kv.getString(crashTagKey)
        // Removal happens only when a tag was found, so an empty result leaves the store
        // untouched.
        if (remove && result.isNotEmpty()) {
            kv.remove(crashTagKey)
        }
        return result
    }

    /**
     * 获取时间戳
     */
    fun getTimestamp(key: String): Long {
        // Empty keys and keys never recorded both read as 0, the same value that resetTimestamp
        // stores.
        if (key.isEmpty()) return 0L
        return timestamps[key] ?: 0L
    }

    /**
     * 记录时间戳
     */
    fun recordTimestamp(key: String) {
        timestamps[key] = System.currentTimeMillis()
    }

    /**
     * 重置时间戳
     */
    fun resetTimestamp(key: String) {
        timestamps[key] = 0L
    }

    /**
     * 保存崩溃记录
     */
    fun saveCrashType(type: CrashType) {
        val typeString = when (type) {
            CrashType.CRASH_TYPE_NATIVE -> "nativeCrash"
            CrashType.CRASH_TYPE_JAVA -> "javaCrash"
            CrashType.CRASH_TYPE_ANR -> "anr"
            CrashType.CRASH_TYPE_BLOCK -> "block"
            CrashType.CRASH_TYPE_CUSTOM_LOG -> "other"
        }
        
        KeyValueStore.getInstance().putString(
            crashTagKey, 
            "${typeString}-${System.currentTimeMillis() / 1000}", 
            true
        )
    }
}
