package com.brirovio.sina.libcommon.info;

import java.io.Serializable;
import java.util.List;

/**
 * Seasonal like images (likes.json): their addresses and the days they are shown between
 * ("yyyy-MM-dd").
 */
public class ZanImageUpdate implements Serializable {
    public List<ImageInfo> imgUrl;
    public String dt_start;
    public String dt_end;

    public static class ImageInfo implements Serializable {
        public String url;
    }
}
