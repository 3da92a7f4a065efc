/*
 * Compile-time constants for the driver app build: a non-debug release of flavor t3, version code
 * 3253 named 3.11.0, environment PRODUCT, and app ids and keys for payment, analytics, push and
 * WeChat SDKs.
 */
package com.briletia.driver;

public final class DriverBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.briletia.driver";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "t3";

  public static final int VERSION_CODE = 3253;

  public static final String VERSION_NAME = "3.11.0";

  public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

  public static final String ENV = "PRODUCT";

  public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

  public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";

  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
