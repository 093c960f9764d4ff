/*
 * Carries one gift event between two users: the ids of sender and receiver, the gift id and name,
 * counts, pack data and optional drawing data. One constructor fills the pack fields and photoId,
 * another sets isSecret instead; fields a constructor skips stay at 0, null or false until setters
 * fill them. setDIYGiftInfo sets type, canvas size and drawing points in one call, and toString
 * prints only ids, counts, pack data and the gift name.
 */
package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/**
 * Fields of InfoMsgBase are written with this object only if InfoMsgBase is itself Serializable;
 * otherwise its no-arg constructor runs when an instance is read back.
 */
public class InfoGiftNotify extends InfoMsgBase implements Serializable{

    private long ai64UserFrom;	// 送礼人的id
    private long ai64UserTo;	// 被送礼人的id
    private int aiGiftID;		// 礼品ID
    private String apszGiftName;	// 礼品名称
    private int aiPackBeginNum;	// 礼包开始数量
    private int aiPackMark;	// 礼包批号
    private int aiPackUseNum;// 礼包赠送数量
    private int aiRecvCount;	// 收到的数目
    private int aiUseCount;		// 送出礼物的数目
    private String aszFromName;// 送礼物人的名字
    private String aszDestName;	// 被送礼物人的名字
    private int type;       		// 礼物类型
    private String drawPoints;  //涂鸦点
    private int photoId;  //头像Id

    private int canvasWidth;//画板宽
    private int canvasHeight;//画板高
    /**
     * Exposed as getState and setState; setDIYGiftInfo does not touch it.
     */
    private int mState;//涂鸦礼物状态
    /**
     * Set only by the seven-argument constructor or setSecret, and false otherwise.
     */
    private boolean isSecret;


    /**
     * Leaves every field at its default; callers fill the fields through setters.
     */
    public InfoGiftNotify() {
    }



    /**
     * The count parameter goes into aiUseCount. isSecret stays false, type stays 0, and the name
     * and drawing fields stay null.
     */
    public InfoGiftNotify(long from, int photoId, long to, int giftId, String giftName, int count,
                          int packMark, int packBeginNum, int packUseNum, int recvCount) {
        this.photoId=photoId;
        this.ai64UserFrom = from;
        this.ai64UserTo = to;
        this.aiGiftID = giftId;
        this.apszGiftName = giftName;
        this.aiUseCount = count;
        this.aiPackMark = packMark;
        this.aiPackBeginNum = packBeginNum;
        this.aiPackUseNum = packUseNum;
        this.aiRecvCount = recvCount;

    }

    /**
     * Takes no pack values or photoId, so aiPackMark, aiPackBeginNum, aiPackUseNum and photoId
     * stay 0.
     */
    public InfoGiftNotify(long from, long to, int giftId, String giftName, int count,
                          int recvCount, boolean isSecret) {
        this.ai64UserFrom = from;
        this.ai64UserTo = to;
        this.aiGiftID = giftId;
        this.apszGiftName = giftName;
        this.aiUseCount = count;
        this.aiRecvCount = recvCount;
        this.isSecret = isSecret;
    }


    public long getAi64UserFrom() {
        return ai64UserFrom;
    }

    public long getAi64UserTo() {
        return ai64UserTo;
    }

    public int getAiGiftID() {
        return aiGiftID;
    }

    public int getAiPackBeginNum() {
        return aiPackBeginNum;
    }

    public int getAiPackMark() {
        return aiPackMark;
    }

    public int getAiPackUseNum() {
        return aiPackUseNum;
    }

    public int getAiRecvCount() {
        return aiRecvCount;
    }

    public int getAiUseCount() {
        return aiUseCount;
    }

    public String getApszGiftName() {
        return apszGiftName;
    }

    public String getAszDestName() {
        return aszDestName;
    }

    public String getAszFromName() {
        return aszFromName;
    }

    public void setAi64UserFrom(long ai64UserFrom) {
        this.ai64UserFrom = ai64UserFrom;
    }

    public void setAi64UserTo(long ai64UserTo) {
        this.ai64UserTo = ai64UserTo;
    }

    public void setAiGiftID(int aiGiftID) {
        this.aiGiftID = aiGiftID;
    }

    public void setAiPackBeginNum(int aiPackBeginNum) {
        this.aiPackBeginNum = aiPackBeginNum;
    }

    public void setAiPackMark(int aiPackMark) {
        this.aiPackMark = aiPackMark;
    }

    public void setAiPackUseNum(int aiPackUseNum) {
        this.aiPackUseNum = aiPackUseNum;
    }


    public void setAiRecvCount(int aiRecvCount) {
        this.aiRecvCount = aiRecvCount;
    }

    public void setAiUseCount(int aiUseCount) {
        this.aiUseCount = aiUseCount;
    }

    public void setApszGiftName(String apszGiftName) {
        this.apszGiftName = apszGiftName;
    }

    public void setAszDestName(String aszDestName) {
        this.aszDestName = aszDestName;
    }

    public void setAszFromName(String aszFromName) {
        this.aszFromName = aszFromName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDrawPoints() {
        return drawPoints;
    }

    public void setDrawPoints(String drawPoints) {
        this.drawPoints = drawPoints;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public void setSecret(boolean secret) {
        isSecret = secret;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    /**
     * Takes width before height; the body assigns height first, but each value goes to its
     * matching field, so the order of assignment has no effect.
     */
    public void setDIYGiftInfo(int type, int width, int height, String drawPoint) {
        this.type = type;
        this.canvasHeight = height;
        this.canvasWidth = width;
        this.drawPoints = drawPoint;
    }
    @Override
    public String toString() {
        // Leaves out both user names, type, drawing data, canvas size, state, photoId and
        // isSecret, so two events that differ only in those print the same text.
        return "GiftNotify [ai64UserFrom=" + ai64UserFrom + ", ai64UserTo="
                + ai64UserTo + ", aiGiftID=" + aiGiftID + ", aiPackBeginNum="
                + aiPackBeginNum + ", aiPackMark=" + aiPackMark
                + ", aiPackUseNum=" + aiPackUseNum + ", aiRecvCount="
                + aiRecvCount + ", aiUseCount=" + aiUseCount
                + ", apszGiftName=" + apszGiftName + "]";
    }
}
