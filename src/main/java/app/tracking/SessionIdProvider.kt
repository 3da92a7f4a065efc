/*
 * Keeps one app-wide session id per process and derives a session id for each scene from it. Each
 * scene's id is cached in memory, so repeated calls for the same scene during one app session
 * return the same string.
 */
package app.tracking

import android.text.TextUtils
import java.util.Locale
import java.util.UUID

/**
 * 会话ID提供者类
 *
 * 负责管理和生成与会话相关的唯一标识符，包括APP会话ID和场景会话ID
 */
object SessionIdProvider {

    /** 存储每个场景对应的会话ID映射关系 */
    private val sceneSessionCache = mutableMapOf<String, String>()

    /** APP级别的会话ID，在应用启动时生成 */
    var appSession: String = UUID.randomUUID().toString().lowercase().replace("-", "")
        get() {
            // A dashless UUID is 32 lowercase hex characters. The empty check makes sure the
            // getter always returns a freshly generated id rather than an empty one.
            if (TextUtils.isEmpty(field)) {
                field = UUID.randomUUID().toString().lowercase().replace("-", "")
            }
            return field
        }
        private set

    /**
     * 根据场景解析场景会话ID
     *
     * @param scene 场景标识符，如果为空则返回应用级会话ID
     * @param sessionId 已有的会话ID，如果非空则直接返回该ID
     * @return 解析后的场景会话ID
     *
     * 如果场景已存在会话ID，则返回已存在的ID
     * 新的sessionId规则：场景名(移除'-'和'_'并转为小写)拼接appSession
     * 例如：场景"home-page" 的sessionId为 "homepage" +  appSession,即同一个appSession启动周期下，该场景的sessionId始终相同
     */
    fun resolveSessionId(scene: String, sessionId: String): String {
        // An id passed in by the caller is returned as is and never cached.
        if (!TextUtils.isEmpty(sessionId)) {
            return sessionId
        }

        if (TextUtils.isEmpty(scene)) {
            return appSession
        }

        val cachedSessionId = sceneSessionCache[scene]
        if (!TextUtils.isEmpty(cachedSessionId)) {
            return cachedSessionId!!
        }

        // For the scene "Order_List" this gives "orderlist" followed by appSession. The cache is
        // keyed by the unmodified scene, so "order-list" gets its own entry but resolves to the
        // same string.
        val sceneTmp = scene.replace("[-_]".toRegex(), "").lowercase()
        val message = sceneTmp + appSession
        sceneSessionCache[scene] = message
        return message
    }
}
