/*
 * Builds image file names and full URLs for an image id and index at two sizes, e.g. id 42 and
 * index 3 give "42_3_720*720.jpg". The URL methods put ZhiboContext.URL_IMAGE_GET() in front of
 * the name.
 */
package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class ZhiboImageUrls {
    public static String imageFileName720(long image_id, int i) {
        return "" + image_id + "_" + i + "_720*720.jpg";
    }

    public static String imageUrl720(long image_id, int i) {
        return ZhiboContext.URL_IMAGE_GET() + imageFileName720(image_id, i);
    }

    public static String imageFileName200(long image_id, int i) {
        return "" + image_id + "_" + i + "_200*200.jpg";
    }

    public static String imageUrl200(long image_id, int i) {
        return ZhiboContext.URL_IMAGE_GET() + imageFileName200(image_id, i);
    }
}
