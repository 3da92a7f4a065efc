/*
 * Webpage share parameters: a URL, a thumbnail path, and a scene that defaults to session.
 */
package app.share

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/** 分享页面 */
class WebpageParams(val webpageUrl: String?, val thumbPath: String?) : ShareParams() {
    var scene: Int = SendMessageToWX.Req.WXSceneSession
}
