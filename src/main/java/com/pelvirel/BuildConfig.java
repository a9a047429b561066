package com.pelvirel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvirel.spray";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "spray";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "1.0.27";
  public static final boolean DEBUG_MODE = false;
}
