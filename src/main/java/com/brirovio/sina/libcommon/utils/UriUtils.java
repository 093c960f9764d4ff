package com.brirovio.sina.libcommon.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** File paths of the uris that pickers hand back. */
public class UriUtils {

    /**
     * The file behind a picked uri: a file uri's own path, a content uri's DATA column; null when
     * there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The picked uri as a file uri when the file behind it is found, else the uri unchanged. */
    public static Uri normalizeUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        return path == null ? uri : Uri.fromFile(new File(path));
    }
}
