/*
 * Webpage share with read-only nullable url and thumbPath; type starts at 0.
 */
package app.share

class WebpageShareContent(
    /** 分享连接 */
    val url: String?,
    /** 分享缩略图 */
    val thumbPath: String?
) : ShareContent() {
    /** 分享类型 */
    var type: Int = 0;
}
