package com.brirovio.sina.libcommon.crs;

/**
 * A gift sent in the room (its sender and receiver, the gift, the counts and, for a drawn gift,
 * the canvas and its points), as RoomInBin turns it into an InfoGiftNotify.
 */
public class CrsGiftNotify {
    private long srcUid;
    private int srcPhoto;
    private String srcName = "";
    private long destUid;
    private String destName = "";
    private int propID;
    private String propName = "";
    private int useCount;
    private int packMark;
    private int beginNum;
    private int useNum;
    private int recvCount;
    private int state;
    private int type;
    private int canvasWidth;
    private int canvasHeight;
    private String drawPoints = "";

    public long getSrcUid() {
        return srcUid;
    }

    public int getSrcPhoto() {
        return srcPhoto;
    }

    public String getSrcName() {
        return srcName;
    }

    public long getDestUid() {
        return destUid;
    }

    public String getDestName() {
        return destName;
    }

    public int getPropID() {
        return propID;
    }

    public String getPropName() {
        return propName;
    }

    public int getUseCount() {
        return useCount;
    }

    public int getPackMark() {
        return packMark;
    }

    public int getBeginNum() {
        return beginNum;
    }

    public int getUseNum() {
        return useNum;
    }

    public int getRecvCount() {
        return recvCount;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public String getDrawPoints() {
        return drawPoints;
    }
}
