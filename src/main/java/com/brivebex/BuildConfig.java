package com.brivebex;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.iaccessapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "3.0";
  public static final String BASE_URL = "https://app.example/api/v2/";
  public static final boolean CRASH_REPORTING = true;
  public static final String WEB_BASE_URL = "https://app.example";
}
