/*
 * Lists the share targets, each with an optional integer platform value; DOWNLOAD has none, so
 * callers must handle null.
 */
package com.t3.share

enum class ShareMedium(val platform: Int?) {
    // 微信好友
    WECHAT_SESSION(0),

    // 微信朋友圈
    WECHAT_TIMELINE(1),

    // 下载
    DOWNLOAD(null);

    companion object {

        /**
         * 根据[name]创建对应枚举
         */
        fun fromName(name: String): ShareMedium {
            return when (name) {
                "wechatSession" -> WECHAT_SESSION
                "wechatTimeLine" -> WECHAT_TIMELINE
                "download" -> DOWNLOAD
                else -> throw IllegalArgumentException()
            }
        }
    }
}
