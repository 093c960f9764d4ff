package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/** Deleting and moving folders and files; file sizes; where a taken or cropped photo is kept. */
public class FileUtils2 {

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(String path) {
        return deleteFile(new File(path));
    }

    /** Moves the folder to the target (renamed; copied file by file when a rename can't). */
    public static boolean moveDir(File from, File to) {
        if (from.renameTo(to)) {
            return true;
        }
        to.mkdirs();
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                File dest = new File(to, child.getName());
                if (child.isDirectory()) {
                    if (!moveDir(child, dest)) {
                        return false;
                    }
                } else if (!child.renameTo(dest)) {
                    return false;
                }
            }
        }
        return deleteFile(from);
    }

    /** The file's size in megabytes, rounded to the given number of decimals. */
    public static double getFileSizeMb(String path, int decimals) {
        double mb = new File(path).length() / (1024.0 * 1024.0);
        double scale = Math.pow(10, decimals);
        return Math.round(mb * scale) / scale;
    }

    /** Where the camera writes a photo: the app's external Pictures folder (else its files folder). */
    public static String getImagePath(Context context) {
        return new File(picturesDir(context), "camera.jpg").getPath();
    }

    /** Where a cropped picture is written. */
    public static String getCropImagePath(Context context) {
        return new File(picturesDir(context), "crop.jpg").getPath();
    }

    /** The file's content uri (the app's file provider) from Android 7 on, its file uri before. */
    public static Uri fileToUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static File picturesDir(Context context) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }
}
