package com.telnovia.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telnovia.live";
  @Deprecated
  public static final String PACKAGE_NAME = APPLICATION_ID;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2002281;
  public static final String VERSION_NAME = "1.1.6";
  public static final boolean ENABLED = true;
}
