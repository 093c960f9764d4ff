/*
 * Builds image URLs for a user's numbered picture at the 720 or 200 size by appending a generated
 * file name to the path from getImageBasePath.
 */
package com.brirovio.sina.libcommon.utils;

/**
 * @func:计算图片的URL
 */
public class ImageUrls {

    /**
     * 图片文件名
     */
    private static String buildFileName720(long userId, int imageIndex) {

        // For example, user 42 with image 3 gives "42_3_720*720.jpg".
        return userId + "_" + imageIndex
                + "_720*720.jpg";
    }

    public static String getImageUrl720(long userId, int imageIndex) {

        return getImageBasePath() + buildFileName720(userId, imageIndex);
    }

    private static String buildFileName200(long userId, int imageIndex) {
        return userId + "_" + imageIndex
                + "_200*200.jpg";
    }

    public static String getImageUrl200(long userId, int imageIndex) {
        return getImageBasePath() + buildFileName200(userId, imageIndex);
    }


    private static String getImageBasePath() {
        return "";
    }

}
