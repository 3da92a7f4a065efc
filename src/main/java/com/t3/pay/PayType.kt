/*
 * Enumerates payment methods with integer codes 1 to 5; fromCode maps a possibly null code back to
 * a method.
 */
package com.t3.pay

/**
 * 支付方式
 */
enum class PayType(val type: Int) {
    ali(1),
    wechat(2),
    wecharMiniProgram(3),
    cmb(4),
    unionQuickPass(5);

    @Suppress("unused")
    companion object {
        /**
         * Null or any code outside 1–5 gives null instead of throwing, e.g. fromCode(6) returns
         * null.
         */
        fun fromCode(type: Int?): PayType? {
            return when(type) {
                1 -> ali
                2 -> wechat
                3 -> wecharMiniProgram
                4 -> cmb
                5 -> unionQuickPass
                else -> null
            }
        }
    }
}
