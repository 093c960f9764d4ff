package com.brirovio.sina.libcommon.utils;

import android.content.Context;

/** The size of the room's chat list: three quarters of the screen's width, a third of its height. */
public class ChatSizeHelper {
    private static ChatSizeHelper instance;
    private final int width;
    private final int height;

    private ChatSizeHelper(Context context) {
        width = ViewUtils2.getScreenWidth(context) * 3 / 4;
        height = ViewUtils2.getScreenHeight(context) / 3;
    }

    public static synchronized ChatSizeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatSizeHelper(context);
        }
        return instance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
