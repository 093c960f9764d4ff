/*
 * Maps a file's extension to an image MIME type through a fixed three-entry table.
 */
package com.brirovio.sina.libcommon.utils;

import java.io.File;
import java.util.TreeMap;

public class MimeTypes {

    private static TreeMap<String, String> mimeTypes;

    static {
        MimeTypes.mimeTypes = new TreeMap<String, String>();
        MimeTypes.mimeTypes.put("jpg", "image/jpeg");
        MimeTypes.mimeTypes.put("gif", "image/gif");
        MimeTypes.mimeTypes.put("png", "image/png");
    }

    /**
     * The result is null for a missing file or an unlisted extension. Case is ignored, so "A.JPG"
     * gives "image/jpeg". A name without a dot is used whole as the extension.
     */
    public static String getMimeType(final File file) {
        if (!file.exists())
            return null;
        else {
            String fileName = file.getName();
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1,
                    fileName.length());
            ext = ext.toLowerCase();
            final String mimeType = MimeTypes.mimeTypes.get(ext);
            return mimeType;
        }
    }

}
