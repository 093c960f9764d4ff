/*
 * Picks one of six like-icon mipmap resource ids from a shared Random; nextInt(6) yields 0 to 5,
 * so each entry is equally likely.
 */
package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.R;

import java.util.Random;

public class RandomLikeIcon {

    private static int[] LIKE_ICONS = new int[] {
            R.mipmap.icon_like1, R.mipmap.icon_like2, R.mipmap.icon_like3,
            R.mipmap.icon_like4, R.mipmap.icon_like5, R.mipmap.icon_like6
    };

    private static Random RANDOM = new Random();

    public static int nextLikeIcon() {
        return LIKE_ICONS[RANDOM.nextInt(LIKE_ICONS.length)];
    }
}
