/*
 * Stand-in for MagicFilter's image helper (com.seu.magicfilter.utils.ImageUtils, a fork of
 * MagicCamera, not served): the application context the library keeps for its file and media-store
 * work, set when the camera view is made.
 */
package com.seu.magicfilter.utils;

import android.content.Context;

public class ImageUtils {

    public static Context context;
}
