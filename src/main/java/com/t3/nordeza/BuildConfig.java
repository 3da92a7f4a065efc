package com.t3.nordeza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.t3.nordeza";
  public static final String BUILD_TYPE = "release";
}
