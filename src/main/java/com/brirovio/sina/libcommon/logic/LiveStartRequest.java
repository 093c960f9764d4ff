package com.brirovio.sina.libcommon.logic;

/**
 * What an anchor goes live with: the role, theme, live and room type and the number of mics.
 */
public class LiveStartRequest {
    public static final int ROLE_MANAGER = 1;
    public static final int TYPE_BROADCAST = 0;
    public static final int TYPE_PK = 1;
    public static final int TYPE_MIC_ROOM = 2;
    public static final int BROADCAST_TYPE_NOMAL = 0;
    public static final int BROADCAST_TYPE_VIP = 1;

    private int role;
    private String theme = "";
    private int liveType;
    private int roomType;
    private int micNum;
    private String title = "";

    public LiveStartRequest(int type, int broadcastType, int maxCount, String theme, String title) {
        this.liveType = type;
        this.roomType = broadcastType;
        this.micNum = maxCount;
        this.theme = theme;
        this.title = title;
    }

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

    public String getTitle() {
        return title;
    }
}
