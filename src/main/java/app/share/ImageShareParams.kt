/*
 * Holds an image share request: a file path, a thumbnail bitmap and a target scene that defaults
 * to session.
 */
package app.share

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/** 分享图片 */
class ImageShareParams : ShareParams() {
    var imagePath: String? = null
    var thumbnail: Bitmap? = null
    var scene: Int = SendMessageToWX.Req.WXSceneSession
}
