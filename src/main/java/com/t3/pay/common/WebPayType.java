package com.t3.pay.common;

/**
 * The payments that end in WebPayActivity or the CMB return page: CMB (one-net) and UnionPay.
 */
public enum WebPayType {
    WEB_PAY_CMB,
    WEB_PAY_UNION
}
