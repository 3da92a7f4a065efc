/*
 * Supplies fixed string identifiers for partner, Alipay, WeChat and Umeng setup through getters,
 * plus a constant enabled flag.
 */
package app.keys

object AppKeys {
    const val enabled: Boolean = true

    fun getPartnerId(): String {
        return "YOUR_PARTNER_ID"
    }

    fun getAlipayAppId(): String {
        return "YOUR_ALIPAY_APP_ID"
    }

    fun getWechatAppId(): String {
        return "YOUR_WECHAT_APP_ID"
    }

    fun getUmengAppKey(): String {
        return "YOUR_UMENG_APP_KEY"
    }
}
