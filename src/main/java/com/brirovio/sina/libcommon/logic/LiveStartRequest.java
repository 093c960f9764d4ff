package com.brirovio.sina.libcommon.logic;

/**
 * What an anchor goes live with: the role, theme, live and room type and the number of mics.
 */
public class LiveStartRequest {
    public static final int ROLE_MANAGER = 1;

    private int role;
    private String theme = "";
    private int liveType;
    private int roomType;
    private int micNum;

    public int getRole() {
        return role;
    }

    public String getTheme() {
        return theme;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getMicNum() {
        return micNum;
    }
}
