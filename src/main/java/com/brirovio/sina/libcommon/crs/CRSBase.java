/*
 * Maps integer protocol codes to message classes and turns JSON text into the matching message
 * object. A static table, filled once when the class loads, ties each code to a class. parse looks
 * the code up and deserializes with one shared Gson, except for 0xd44, whose class parses the text
 * itself. Subclasses report their own code through getMsg, and toJson uses that code to choose the
 * class to serialize as, so registration and getMsg must agree for a message to round-trip.
 * getClass exposes the plain lookup.
 */
package com.brirovio.sina.libcommon.crs;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorUpdateLiveBGNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorOpMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorOpMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorStartConnectMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorStartConnectMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorStartConnectMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorStopMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorStopMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.StarAnchorUpdateBgNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarRoomMicNofity;
import com.brirovio.sina.libcommon.crs.audiomic.StarUseMuteMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.StarUseMuteMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserConnectMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserConnectMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserConnectMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserOffMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserOnMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserStopMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.StarUserStopMicRS;
import com.brirovio.sina.libcommon.crs.wuta.BalanceChangeNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAdminManagerFailedRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsAdminManagerRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsAdminState;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorBangdanNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorGroupInfo;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorLoginRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorLoginRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorQuitNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorQuitRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorReciveMeiliZhi;
import com.brirovio.sina.libcommon.crs.wuta.CrsChatRQRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsChongZhiNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGetRoomUserRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftAddFriendRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftAwardNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsLessBanlanceNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsLoadRoomUserRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsNeedChongzhi;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdLoadRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdUpdateRQRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomInfoNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomNotice;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomUserCount;
import com.brirovio.sina.libcommon.crs.wuta.CrsSendLike;
import com.brirovio.sina.libcommon.crs.wuta.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.wuta.CrsSystemNoteNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsTime;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserExpNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLeaveRoom;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLoginRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLoginRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserOpNotify;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoomSet;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.AnchorOperatorConMicRQ;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.AnchorOperatorConMicRS;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsAnchorMicMuteStateRQNotify;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsCloseAllMicNotify;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsMicCancelSortRQ;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsMicCloseNotify;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsMicCloseRQ;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsMicSortRQ;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsMicSortRS;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsMuteMicRQ;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsMuteMicRS;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsRoomConnectSet;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsStopMicRQ;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.CrsUserOffMic;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.SortMicNewUserNotify;
import com.brirovio.sina.libcommon.crs.wuta.connectmic.UserOnMicNotify;
import com.brirovio.sina.libcommon.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Brief: 所有CRS消息的基类.
 * Details: .
 */
public abstract class CRSBase {
    /**
     * Code-to-class table shared by parse, getClass and toJson; it is written only in the static
     * block and only read afterwards, and a code with no entry looks up as null.
     */
    private static Map<Integer, Class> mapObj;
    /**
     * A single Gson instance serves every parse call; Gson instances can be shared across threads.
     */
    private static Gson gson;

    static {
        // Several codes may map to one class, but each code holds one class: a second put with the
        // same key replaces the first.
        mapObj = new HashMap<Integer, Class>();
        mapObj.put(0xd21, CrsSuperDanmuBroadcast.class);
        mapObj.put(0xc04, CrsAnchorLoginRS.class);
        mapObj.put(0xc03, CrsAnchorLoginRQ.class);
        mapObj.put(0xcf5, CrsAnchorMicNotify.class);
        mapObj.put(0xc01, CrsRoomInfoNotify.class);
        mapObj.put(0xd11, CrsSendLike.class);
        mapObj.put(0xd0f, CrsAnchorQuitRQ.class);
        mapObj.put(0xd10, CrsAnchorQuitNotify.class);
        mapObj.put(0xd3e, CrsGiftSendRQ.class);
        mapObj.put(0xd3f, CrsGiftSendRS.class);
        mapObj.put(0xd45, CrsGiftSendNotify.class);
        mapObj.put(0xd22, CrsGiftAwardNotify.class);
        mapObj.put(0xd1b, CrsUserExpNotify.class);
        mapObj.put(0xc37, CrsUserLoginRQ.class);
        mapObj.put(0xc33, CrsUserLoginRS.class);
        mapObj.put(0xd40, CrsTime.class);
        mapObj.put(0xd28, CrsRoomUserCount.class);
        mapObj.put(0xd19, UserLiveInRoom.class);
        // 0xd19, 0xc34 and 0xc3b all decode to UserLiveInRoom, just as 0xd18 and 0xc39 share
        // UserLiveInRoomSet, so the class alone does not tell which code arrived.
        mapObj.put(0xc34, UserLiveInRoom.class);
        mapObj.put(0xc3b, UserLiveInRoom.class);
        mapObj.put(0xd18, UserLiveInRoomSet.class);
        mapObj.put(0xCE9, CrsMicSortRQ.class);
        mapObj.put(0xCEA, CrsMicSortRS.class);
        mapObj.put(0xCEB, UserOnMicNotify.class);
        mapObj.put(0xCEC, SortMicNewUserNotify.class);
        mapObj.put(0xCED, AnchorOperatorConMicRQ.class);
        mapObj.put(0xCEE, AnchorOperatorConMicRS.class);
        mapObj.put(0xcb7, CrsChatRQRS.class);
        mapObj.put(0xCF0, CrsUserOffMic.class);
        mapObj.put(0xCF3, CrsStopMicRQ.class);
        mapObj.put(0xCF2, CrsMuteMicRS.class);
        mapObj.put(0xCE6, CrsRoomNotice.class);
        mapObj.put(0xc6c, CrsPwdUpdateRQRS.class);
        mapObj.put(0xc6e, CrsPwdLoadRS.class);
        mapObj.put(0xCE4, AnchorUpdateLiveBGNotify.class);
        mapObj.put(0xc38, CrsLoadRoomUserRQ.class);
        mapObj.put(0xc39, UserLiveInRoomSet.class);
        mapObj.put(0xc9d, BalanceChangeNotify.class);
        mapObj.put(0xce8, CrsRoomConnectSet.class);
        mapObj.put(0xd42, CrsGiftAddFriendRS.class);
        mapObj.put(0xCF6, CrsMicCloseRQ.class);
        mapObj.put(0xCF7, CrsMicCloseNotify.class);
        mapObj.put(0xC9A, CrsUserLeaveRoom.class);
        mapObj.put(0xCEF, CrsMicCancelSortRQ.class);
        mapObj.put(0xCF8, CrsCloseAllMicNotify.class);
        mapObj.put(0xc35, CrsAnchorGroupInfo.class);
        mapObj.put(0xc36, CrsAnchorGroupInfo.class);
        mapObj.put(0xce5, CrsUserOpNotify.class);
        mapObj.put(0xd14, CrsAnchorReciveMeiliZhi.class);
        mapObj.put(0xcb3, CrsAdminManagerRQ.class);
        mapObj.put(0xcb4, CrsAdminManagerFailedRS.class);
        mapObj.put(0xcf9, CrsAnchorMicMuteStateRQNotify.class);
        mapObj.put(0xca2, CrsSystemNoteNotify.class);
        mapObj.put(0xd44, CrsAnchorBangdanNotify.class);
        mapObj.put(0xc70, CrsNeedChongzhi.class);
        mapObj.put(0xc6f, CrsLessBanlanceNotify.class);
        // Because this put comes after the earlier one with the same key, 0xc70 resolves to
        // CrsChongZhiNotify in parse and getClass.
        mapObj.put(0xc70, CrsChongZhiNotify.class);
        mapObj.put(0xc71, CrsAdminState.class);
        mapObj.put(0xCF1, CrsMuteMicRQ.class);
        mapObj.put(0xc3a, CrsGetRoomUserRQ.class);
        // The audio-room mic messages (6200-6218).
        mapObj.put(StarAnchorStartConnectMicRQ.CRS_MSG, StarAnchorStartConnectMicRQ.class);
        mapObj.put(StarAnchorStartConnectMicRS.CRS_MSG, StarAnchorStartConnectMicRS.class);
        mapObj.put(StarAnchorStartConnectMicNotify.CRS_MSG, StarAnchorStartConnectMicNotify.class);
        mapObj.put(StarUserConnectMicRQ.CRS_MSG, StarUserConnectMicRQ.class);
        mapObj.put(StarUserConnectMicRS.CRS_MSG, StarUserConnectMicRS.class);
        mapObj.put(StarUserConnectMicNotify.CRS_MSG, StarUserConnectMicNotify.class);
        mapObj.put(StarAnchorOpMicRQ.CRS_MSG, StarAnchorOpMicRQ.class);
        mapObj.put(StarAnchorOpMicNotify.CRS_MSG, StarAnchorOpMicNotify.class);
        mapObj.put(StarUserOnMicNotify.CRS_MSG, StarUserOnMicNotify.class);
        mapObj.put(StarUserOffMicNotify.CRS_MSG, StarUserOffMicNotify.class);
        mapObj.put(StarUseMuteMicRQ.CRS_MSG, StarUseMuteMicRQ.class);
        mapObj.put(StarUseMuteMicRS.CRS_MSG, StarUseMuteMicRS.class);
        mapObj.put(StarAnchorStopMicRQ.CRS_MSG, StarAnchorStopMicRQ.class);
        mapObj.put(StarAnchorStopMicNotify.CRS_MSG, StarAnchorStopMicNotify.class);
        mapObj.put(StarUserStopMicRQ.CRS_MSG, StarUserStopMicRQ.class);
        mapObj.put(StarUserStopMicRS.CRS_MSG, StarUserStopMicRS.class);
        mapObj.put(StarRoomMicNofity.CRS_MSG, StarRoomMicNofity.class);
        mapObj.put(StarAnchorUpdateBgNotify.CRS_MSG, StarAnchorUpdateBgNotify.class);
        mapObj.put(CrsAgentRecharge.CRS_MSG, CrsAgentRecharge.class);
        mapObj.put(SuperUtilRS.CRS_MSG, SuperUtilRS.class);

        // Created last, after the table is filled, so it is ready before any static method can
        // run.
        gson = new Gson();
    }

    /**
     * Returns the class registered for msg, or null for an unregistered code.
     */
    public static Class getClass(int msg) {
        return mapObj.get(msg);
    }

    /**
     * Brief: 通过协议号从mapObj中找到对应的类，再通过gson把json字符串转换成对应类的对象.
     * Details: .
     * @param msg
     * @param jsonString
     * @return
     */
    public static CRSBase parse(int msg, String jsonString) {
        // Unregistered codes skip both branches and fall through to the null return.
        Class aClass = mapObj.get(msg);
        if (aClass != null) {
            // 0xd44 is not handed to Gson; a fresh CrsAnchorBangdanNotify is built and its own
            // parse fills it from the text.
            if (msg == 0xd44) {
                CrsAnchorBangdanNotify obj = new CrsAnchorBangdanNotify();
                obj.parse(jsonString);
                return obj;
            } else {
                // Every other code is deserialized by Gson into its registered class, for example
                // 0xc04 into CrsAnchorLoginRS; malformed JSON makes Gson throw, and a null string
                // yields null.
                return (CRSBase) gson.fromJson(jsonString, aClass);
            }
        }
        // A null result means the code has no entry in mapObj.
        return null;
    }

    /**
     * Brief: 返回消息号,用于通过解析字符串获取实际的类.
     * Details: .
     * @return
     */
    public int getMsg() {
        // Base default code 30000; both subclasses shown here override it with their own CRS_MSG,
        // so toJson looks up their registration instead.
        return 30000;
    }

    public String toJson() {
        // Passes this object and the class registered under getMsg() to JsonUtils.toJsonAs; for a
        // code absent from mapObj that class argument is null.
        return JsonUtils.toJsonAs(this, mapObj.get(getMsg()));
    }
}
