package wechat

import android.app.Application
import com.melberen.common.appContext
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The app's WeChat connection: one IWXAPI registered with the WeChat app id that PayManager.init
 * gives; the WeChat callback activities read that id back.
 */
object PayPlatform {
    private var wxAppId: String = ""
    private var wxApi: IWXAPI? = null

    fun init(application: Application, appId: String, checkSignature: Boolean) {
        wxAppId = appId
        wxApi = WXAPIFactory.createWXAPI(application, appId, checkSignature).also { it.registerApp(appId) }
    }

    fun getWxAppId(): String = wxAppId

    fun getWxApi(): IWXAPI = wxApi ?: WXAPIFactory.createWXAPI(appContext(), wxAppId, false).also { wxApi = it }

    /** Asks WeChat for a login code; the answer comes back through WXEntryActivity. */
    fun sendAuthReq() {
        getWxApi().sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wechat_auth"
        })
    }

    /** Opens the enterprise WeChat customer-service chat of corp [appId] at [universalUrl]. */
    fun register(appId: String, universalUrl: String) {
        getWxApi().sendReq(WXOpenCustomerServiceChat.Req().apply {
            corpId = appId
            url = universalUrl
        })
    }
}
