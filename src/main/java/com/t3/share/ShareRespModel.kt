/*
 * Models a share result as a numeric code plus a message, with preset failure responses and a
 * conversion to a string-keyed map.
 */
package com.t3.share

data class ShareRespModel(
    var code: Int,
    var message: String
) {


    /**
     * Builds a success result: the code is always 0, and only the message varies.
     */
    constructor(successMessage: String) : this(RespCode.SUCCESS.value, successMessage)

    /**
     * Private, so enum-based construction happens only through the companion presets below.
     */
    private constructor(respCode: RespCode, message: String) : this(respCode.value, message)

    enum class RespCode(val value: Int) {
        SUCCESS(0),

        /**
         * 未安装微信
         */
        UNINSTALL_WECHAT(2008),

        /**
         * 未知错误
         */
        UNKOWN_ERROR(9000),

        /**
         * 参数有误
         */
        INVALID_PARAMS(90001),

        /**
         * 微信小程序分享暂不支持朋友圈分享
         */
        NOT_SUPPORTED(90002)

    }


    /**
     * Each getter returns the same stored instance every time, and code and message are var, so a
     * change made through one caller is seen by every later caller.
     */
    companion object {
        private val uninstallWechatResp =
            ShareRespModel(RespCode.UNINSTALL_WECHAT, "您的手机未安装微信应用~")
        val uninstallWechat: ShareRespModel
            get() = uninstallWechatResp

        private val unknownErrorResp = ShareRespModel(RespCode.UNKOWN_ERROR, "发生未知的异常，请稍后再试~")
        val unknownError: ShareRespModel
            get() = unknownErrorResp

        private val invalidParamsResp = ShareRespModel(RespCode.INVALID_PARAMS, "分享参数无效，请稍后再试~")
        val invalidParams: ShareRespModel
            get() = invalidParamsResp

        private val notSupportedResp =
            ShareRespModel(RespCode.NOT_SUPPORTED, "小程序分享不支持朋友圈分享")
        val notSupported: ShareRespModel
            get() = notSupportedResp
    }

    /**
     * Produces a fresh two-entry map with keys "code" and "message" from the current field values.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "code" to code, "message" to message
        )
    }
}
