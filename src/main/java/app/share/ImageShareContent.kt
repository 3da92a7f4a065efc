/*
 * Mutable image share payload: path, thumbnail bitmap and integer mode, all defaulted.
 */
package app.share

import android.graphics.Bitmap

class ImageShareContent : ShareContent() {
    /** 分享图片 */
    var imagePath: String? = null
    /** 分享缩略图 */
    var thumbnail: Bitmap? = null
    /** 分享模式 */
    var mode: Int = 0
}
