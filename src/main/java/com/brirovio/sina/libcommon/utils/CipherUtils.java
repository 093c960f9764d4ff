package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.util.Base64;

import cn.valratia.zhiboutil.AesCipher;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;

/**
 * Texts built from room packets (a lucky gift's award line), and the values the statistics and
 * the web pages' bridge send encrypted (AES, keyed by the app's package name, in Base64).
 */
public class CipherUtils {

    /** "<sender> won <times> times" for a lucky gift's award. */
    public static String formatAwardText(Context context, CrsAwardPropNotify award) {
        return context.getString(R.string.award_times_text, award.getNickname(), award.getTimes());
    }

    public static String encrypt(Context context, String value) {
        byte[] key = context.getPackageName().getBytes();
        byte[] sealed = new AesCipher().encrypt(value.getBytes(), key);
        return sealed == null ? "" : Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public static String encryptToken(Context context, String token) {
        return encrypt(context, token);
    }

    public static String encryptValue(Context context, String value) {
        return encrypt(context, value);
    }
}
