package com.evnerix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.evnerix";
    public final static String BUILD_TYPE = "release";
    public final static int VERSION_CODE = 5;
    public final static String VERSION_NAME = "1.0.1";
}
