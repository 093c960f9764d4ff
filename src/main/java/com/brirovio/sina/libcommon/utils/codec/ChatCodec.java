package com.brirovio.sina.libcommon.utils.codec;

import android.util.Base64;

/**
 * The room's chat text encoding: Base64 (no line breaks) of the text's bytes.
 */
public class ChatCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
