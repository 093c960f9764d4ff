/*
 * Build constants for this module: release build type, debug off, no flavor, package id, version
 * name and code.
 */
package com.zalveren.ui_base;

public final class UiBaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalveren.ui_base";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.zalveren.ui_base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  /**
   * These values are inlined at compile time into any class that reads them.
   */
  public static final int VERSION_CODE = 2002281;
  public static final String VERSION_NAME = "1.1.6";
  public static final boolean FLAG_ENABLED = true;
}
