/*
 * Compile-time constants for the libcommon module: a release build with debugging off, no flavor,
 * versionCode -1 and an empty versionName.
 */
package com.brirovio.sina.libcommon;

public final class AppBuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.brirovio.sina.libcommon";
  @Deprecated
  public static final String legacyApplicationId = "com.brirovio.sina.libcommon";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = -1;
  public static final String versionName = "";
}
