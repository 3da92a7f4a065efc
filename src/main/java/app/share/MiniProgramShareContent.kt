/*
 * Immutable mini-program share data; JvmOverloads lets Java callers omit webpageUrl and
 * miniprogramType, which default to null and 0.
 */
package app.share

class MiniProgramShareContent @JvmOverloads constructor(
    /** 小程序路径 */
    val path: String,
    /** 小程序原始ID */
    val userName: String,
    /** 小程序分享缩略图 */
    val thumbPath: String?,
    /** 小程序分享页面 */
    val webpageUrl: String? = null,
    /** 小程序类型 */
    val miniprogramType: Int = 0
) : ShareContent()
