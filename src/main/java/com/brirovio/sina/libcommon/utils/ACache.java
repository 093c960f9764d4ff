package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small string cache kept as one file per key in the app's cache directory.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /** The cache kept with the app's files, which the system does not clear to free space. */
    public static ACache getShared(Context context) {
        return new ACache(new File(context.getFilesDir(), "ACache"));
    }

    /** The cache kept in the given folder. */
    public static ACache getForDir(File dir) {
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            Files.write(new File(dir, Integer.toHexString(key.hashCode())).toPath(),
                    value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stored text, or null when there is none. */
    public String getAsString(String key) {
        File file = new File(dir, Integer.toHexString(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void remove(String key) {
        new File(dir, Integer.toHexString(key.hashCode())).delete();
    }
}
