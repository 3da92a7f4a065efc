package app.share

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

/** 分享小程序 */
class MiniProgramParams @JvmOverloads constructor(val path: String,
                        val userName: String,
                        val thumbPath: String?,
                        val webpageUrl: String? = null,
                        val miniprogramType: Int = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
): ShareParams()
