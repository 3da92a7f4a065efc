package com.briletia.driver.login;

/**
 * 认证页面隐私协议配置
 */
public class ProtocolConfig {
    /**
     * 隐私协议：{名称, 地址}
     */
    public String[] privacyProtocol;
    /**
     * 第二个协议：{名称, 地址}
     */
    public String[] secondProtocol;

    /**
     * buildUiConfig never reads this; only the first two protocols are applied.
     */
    public String[] extraProtocol;

}
