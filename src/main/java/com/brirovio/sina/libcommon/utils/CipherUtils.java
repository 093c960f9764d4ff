package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;

/** Texts built from room packets: a lucky gift's award line. */
public class CipherUtils {

    /** "<sender> won <times> times" for a lucky gift's award. */
    public static String formatAwardText(Context context, CrsAwardPropNotify award) {
        return context.getString(R.string.award_times_text, award.getNickname(), award.getTimes());
    }
}
