/*
 * Holds fixed library build values: debug off, package name and release build type.
 */
package com.t3.pay_login_share;

public final class PayLoginShareBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.t3.pay_login_share";
  public static final String BUILD_TYPE = "release";
}
