package com.app.nordeza;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.t3.nordeza";
    public static final boolean DEBUG = false;
}
