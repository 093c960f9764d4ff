/*
 * Fixed build constants for the module; each is a compile-time constant that javac copies into
 * every class reading it, so changing one needs those classes rebuilt.
 */
package com.zalveren.ui_moment;

public final class MomentBuildConfig {

    /**
     * Being a constant false, code guarded by if (DEBUG) is dropped at compile time.
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalveren.ui_moment";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2002281;
    public static final String VERSION_NAME = "1.1.6";
    public static final boolean ENABLED = true;

    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "com.zalveren.ui_moment";

}
