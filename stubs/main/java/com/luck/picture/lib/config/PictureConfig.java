// Stand-in for PictureSelector 2.x: request code, selection modes and the result extra's key.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** The request code the callers pass to forResult and match in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /** Intent extra holding the picked {@code ArrayList<LocalMedia>}. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
