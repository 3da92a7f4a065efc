/*
 * Holds fixed values for the driver app as public static final fields: the debug flag, application
 * id, build type, flavor, product name, service keys and version numbers.
 */
package com.briletia.driver;

public final class DriverAppConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briletia.driver";
  public static final String BUILD_TYPE = "release";
  public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
  public static final String FLAVOR = "t3";
  public static final String PRODUCT_NAME = "PRODUCT";
  public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
  public static final String ANALYTICS_APP_KEY = "YOUR_ANALYTICS_APP_KEY";
  public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  /**
   * VERSION_CODE is an integer while VERSION_NAME is a dotted string.
   */
  public static final int VERSION_CODE = 4013;
  public static final String VERSION_NAME = "3.20.0";
}
