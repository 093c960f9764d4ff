package com.brirovio.sina.libcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a gift's GIF and gives its first frame (the gift's still picture). */
public class GiftBitmapLoader {
    private Bitmap firstFrame;

    /** Reads the GIF; 0 when its first frame was decoded, 1 otherwise. */
    public int readFlag(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        byte[] data = out.toByteArray();
        boolean gif = data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
        firstFrame = gif ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        return firstFrame != null ? 0 : 1;
    }

    public Bitmap decodeFirstFrame() {
        return firstFrame;
    }
}
