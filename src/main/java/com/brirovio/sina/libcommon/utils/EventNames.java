/*
 * Holds string constants used as event names, one group with values of the EVENT_NAME_ form and
 * one with short lowercase values; the class has no methods.
 */
package com.brirovio.sina.libcommon.utils;

public class EventNames {
    public static final String ACHIEVED_LEVEL = "EVENT_NAME_ACHIEVED_LEVEL";
    public static final String COMPLETED_REGISTRATION = "EVENT_NAME_COMPLETED_REGISTR";
    public static final String PRIVATE_CHAT = "private_chat";
    public static final String ACTIVATED_APP = "EVENT_NAME_ACTIVATED_APP";
    public static final String PURCHASED = "EVENT_NAME_PURCHASED";

    public static final String LOGIN = "login";
    public static final String FOLLOW = "follow";
    public static final String SEND_GIFT = "send_gift";
    public static final String SHARE_ROOM = "share_room";

}
