package com.t3.pay.entity;

import androidx.annotation.Keep;

/**
 * 微信小程序支付实体类
 *
 */
@Keep
public class WxMiniEntity {
    /**
     * 小程序原始id
     */
    public String username;
    /**
     * 路径
     */
    public String path;
}
