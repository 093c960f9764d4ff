package com.brirovio.sina.libcommon.utils;

import java.io.File;

/** Deleting and moving folders and files; file sizes. */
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
                    moveDir(child, dest);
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
}
