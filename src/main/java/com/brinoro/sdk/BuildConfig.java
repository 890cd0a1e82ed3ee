package com.brinoro.sdk;

public final class BuildConfig {
    public static final String BASE_URL = "https://api.nimbus.example";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.brinoro.sdk";
    public static final String VERSION_NAME = "1.1.3";
}
