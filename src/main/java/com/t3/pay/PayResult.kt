/*
 * Lists payment outcomes, each with a numeric code and message, and exposes each one as a code/msg
 * map.
 */
package com.t3.pay

/**
 * 支付结果状态码
 */
enum class PayResult(val code: Int, var msg: String) {
    success(10000, "支付成功"),
    failure(10001, "支付失败"),
    cancel(10002, "用户取消支付"),
    unknown(10003, "未知支付结果"),
    unsupport(10004, "支付方式不支持"),
    invalidParams(10005, "支付入参不正确"),
    invalidParse(10006, "支付结果无法正确解析");

    /**
     * Built on each read, so it shows the current msg, which is a var.
     */
    val result: Map<String, Any>
        get() = mapOf("code" to code, "msg" to msg)
}
