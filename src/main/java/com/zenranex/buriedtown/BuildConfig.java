package com.zenranex.buriedtown;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenranex.buriedtown";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 10401020;
  public static final String VERSION_NAME = "1.4.3";
  public static final boolean LOG_DEBUG = false;
}
