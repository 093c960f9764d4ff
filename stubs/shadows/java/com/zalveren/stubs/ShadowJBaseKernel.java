/*
 * Stand-in for the native room kernel (libSdkKernel), which can't be had: the natives of
 * norvitec.jroom.JBaseKernel, as a Robolectric shadow, on the shared NativeRoomLink.
 * The natives the app calls are served; the others are recorded only (NativeRoomLink.CALLS).
 */
package com.zalveren.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import norvitec.jroom.JBaseKernel;

@Implements(JBaseKernel.class)
public class ShadowJBaseKernel {

    @Implementation
    public void Connect(String ip, int port) {
        NativeRoomLink.call("Connect", ip, port);
        NativeRoomLink.get().connect(ip, port);
    }

    @Implementation
    public void DisConnect() {
        NativeRoomLink.call("DisConnect");
        NativeRoomLink.get().disconnect();
    }

    /** A room request or message: its CRS type and JSON (login 0xc37/3075, chat 3255, gift 3390, ...). */
    @Implementation
    public void sendCommonReq(int MSG_TYPE, byte[] data) {
        NativeRoomLink.call("sendCommonReq", MSG_TYPE, data);
        NativeRoomLink.get().sendCommonReq(MSG_TYPE, data);
    }

    /** Leaves the room (the connection stays). */
    @Implementation
    public void logOut(int resource) {
        NativeRoomLink.call("logOut", resource);
        NativeRoomLink.get().logOut(resource);
    }

    /** Answered with IBaseProcess.onGetLiveShowData. */
    @Implementation
    public void GetLiveShowData() {
        NativeRoomLink.call("GetLiveShowData");
        NativeRoomLink.get().getLiveShowData();
    }

    @Implementation
    public void LiveShowOwnerLoginReady() {
        NativeRoomLink.call("LiveShowOwnerLoginReady");
        NativeRoomLink.get().ownerLoginReady();
    }

    // recorded only

    @Implementation
    public void loginRoom(int flag, String ticket, int userId, String passportId, String authType, String authKey,
                          long timeStamp) {
        NativeRoomLink.call("loginRoom", flag, userId);
    }

    @Implementation
    public void modifyUserInfo(Object[] obj, byte byUserRole) {
        NativeRoomLink.call("modifyUserInfo", byUserRole);
    }

    @Implementation
    public void manageUser(long opId, byte sourceRole, int manageType, String strName) {
        NativeRoomLink.call("manageUser", opId, sourceRole, manageType, strName);
    }

    @Implementation
    public void sendChat(byte byType, long toCid, String strName, String strContent, byte[] destUserName) {
        NativeRoomLink.call("sendChat", byType, toCid, strContent);
    }

    @Implementation
    public void sendGeneralInfo(long toHashCid, short sYear) {
        NativeRoomLink.call("sendGeneralInfo", toHashCid);
    }

    @Implementation
    public void sendFlower(long destCid, byte n64FlowerCount) {
        NativeRoomLink.call("sendFlower", destCid, n64FlowerCount);
    }

    @Implementation
    public void sendBroadCast(String content) {
        NativeRoomLink.call("sendBroadCast", content);
    }

    @Implementation
    public void LiveShowOwnerLogin(int nUserId1, String name1, short name2, String name3, String name4, String name5,
                                   String name6, int name7, String name8, int name9, int name10, String name11,
                                   int name12, int name13, long name14) {
        NativeRoomLink.call("LiveShowOwnerLogin", nUserId1);
    }

    @Implementation
    public void getBlackList() {
        NativeRoomLink.call("getBlackList");
    }

    @Implementation
    public void getBlackIPList() {
        NativeRoomLink.call("getBlackIPList");
    }

    @Implementation
    public void changeHermitState(boolean state) {
        NativeRoomLink.call("changeHermitState", state);
    }

    @Implementation
    public void modifyRoomStateRQ(short state, boolean bClearMessage) {
        NativeRoomLink.call("modifyRoomStateRQ", state);
    }

    @Implementation
    public void modifyRoomProperty(boolean two, String value1, String value2, String passWord) {
        NativeRoomLink.call("modifyRoomProperty", value1, value2);
    }
}
