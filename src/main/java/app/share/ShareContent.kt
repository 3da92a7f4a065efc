/*
 * Abstract base giving share payloads a mutable, nullable title and description.
 */
package app.share

abstract class ShareContent {
    /** 分享标题 */
    var title: String? = null
    /** 分享描述 */
    var description: String? = null
}
