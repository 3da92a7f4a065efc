/*
 * Compile-time build constants for the warehouse module: a non-debug release build and its
 * application id.
 */
package com.t3.warehouse;

public final class WarehouseBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.t3.warehouse";

  public static final String BUILD_TYPE = "release";
}
