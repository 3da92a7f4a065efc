/*
 * Compile-time build constants for the business_media module: a non-debug release build and its
 * application id.
 */
package com.briletia.driver.business_media;

public final class BusinessMediaBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.briletia.driver.business_media";

  public static final String BUILD_TYPE = "release";
}
