package com.talvenor.lua;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cqwd.sdve";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XP";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
}
