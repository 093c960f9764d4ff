package com.faceunity.wrapper;

/**
 * Stand-in for the FaceUnity beauty SDK's JNI wrapper (native library not available here).
 * The licence check stays in force: fuSetup refuses every authentication package (no valid key is
 * held), so no item can be created and frames pass through unprocessed, as the callers handle a
 * refused set-up.
 */
public class faceunity {

    private static boolean authorized;

    /** Returns 0: the authentication package is refused. */
    public static int fuSetup(byte[] v3data, byte[] ardata, byte[] authdata) {
        authorized = false;
        return 0;
    }

    /** Returns 0 (no item) while not authorized. */
    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return authorized && item != 0 ? 1 : 0;
    }

    public static void fuDestroyItem(int item) {
    }

    /** Without beauty processing the input texture is returned as it is. */
    public static int fuDualInputToTexture(byte[] img, int tex, int flags, int w, int h, int frameId, int[] items) {
        return tex;
    }

    public static void fuOnCameraChange() {
    }

    public static void fuOnDeviceLost() {
    }
}
