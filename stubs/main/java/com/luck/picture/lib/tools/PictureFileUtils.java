// Stand-in for PictureSelector 2.x's file helpers used when saving a picture.
package com.luck.picture.lib.tools;

import android.content.Context;

import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * The path of a new file {@code fileName} in {@code directoryPath}, or, when that is empty, in
     * the gallery folder (so saved pictures show up in the gallery). The folder is created.
     */
    public static String createDir(Context context, String fileName, String directoryPath) {
        File dir = directoryPath == null || directoryPath.isEmpty()
                ? PictureSelectorActivity.galleryDir(context) : new File(directoryPath);
        if (!dir.isDirectory()) dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /** Copies the file at {@code from} to {@code to}. */
    public static void copyFile(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
