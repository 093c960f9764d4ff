/*
 * Receives room callbacks from the process singletons as a NetStateListener and
 * LiveShowMessageListener. It updates shared room state on AppKernelManager.localUser, such as the
 * live-user map, mute flag, levels and balance. Each event is then forwarded as an integer code
 * plus payload through hook to the RoomMessageDispatcher, sometimes falling back to an Android
 * Handler. JSON room messages enter through onLiveShowCommonMsgJson, are parsed into CRSBase
 * objects and get special handling in dealSpecialMsg; any that are not consumed are posted on the
 * EventBus. Audio and video suspend calls go to AppKernelManager.avsMedia under mediaLock and are
 * skipped once the static logout flag is set or while isOpenSuc is false; frame sending is gated
 * only by isStop. setJniCallBackManager must run before events can be dispatched, because hook
 * returns false while no dispatcher is set.
 */
package com.brirovio.sina.libcommon.bin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brirovio.sina.libcommon.callback.LiveShowMessageListener;
import com.brirovio.sina.libcommon.callback.NetStateListener;
import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.crs.CrsGiftNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAdminState;
import com.brirovio.sina.libcommon.crs.wuta.CrsChatRQRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomInfoNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserExpNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserOpNotify;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoomSet;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.InfoMsgBase;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.sroom.Media;
import com.brirovio.sina.libcommon.sroom.MediaProcess;
import com.brirovio.sina.libcommon.sroom.OBaseProcess;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;
import com.brirovio.sina.libcommon.utils.AppLogger;
import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvitec.info.UserInfo;
import norvitec.info.awardExtraData;
import norvitec.info.extraData;

public class RoomInBin implements NetStateListener, LiveShowMessageListener {

    private static final String TAG = RoomInBin.class.getSimpleName();

    // 房间中消息(懒得按序号排)
    public static final int MSG_ROOMIN_OP_GIVEMIC = 1000;// 房主交出话筒
    /**
     * Each code is passed as the what value to RoomMessageDispatcher.dispatch or to a Handler
     * Message, together with an event-specific payload.
     */
    public static final int MSG_ROOMIN_USERDATACHANGE = 251;// 房间用户数据变化通知
    public static final int MSG_ROOMIN_PEER = 252;
    public static final int MSG_ROOMIN_USERENTER = 253;// 有用户进入
    public static final int MSG_ROOMIN_KICKUSER = 249;// 用户踢人
    public static final int MSG_ROOMIN_GIFTNOTIFY = 262;// 礼物通知
    public static final int MSG_ROOMIN_AWARDPROPINFO = 265;// 打赏道具通知
    public static final int MSG_ROOMIN_SENDGIFTRESULT = 266;// 发送礼物结果
    public static final int MSG_ROOMIN_BIGGIFTNOTITY = 264;// 全局礼物通知
    public static final int MSG_ROOMIN_OPENMIC = 269;
    public static final int MSG_ROOMIN_ONSENDLIKE = 270;// 点赞
    public static final int MSG_ROOMIN_LEVELEXPCHANGE = 271;// 等级经验变化
    public static final int MSG_ROOMIN_ANCHOR_MONEY_CHANGE = 272;// 金钱变化
    public static final int MSG_ROOMIN_INTIMACYN = 273;// 亲密度通知
    public static final int MSG_ROOMIN_LEAVE_BROADCAST = 274;// 房间广播
    public static final int MSG_ROOMIN_MICURLLIST = 275;
    public static final int MSG_ROOMIN_MICUSER = 276;
    public static final int MSG_ROOMIN_MICUSER_OUTOFTIME = 277;
    public static final int MSG_ROOMIN_HIDE_CHANGE = 302;// 用户隐身变化
    public static final int MSG_ROOMIN_CONNET_AVS_SUC = 370;// 连接avs音视频服务器成功
    public static final int MSG_ROOMIN_CONNET_AVS_FAIL = 371;// 连接avs音视频服务器失败
    public static final int MSG_ROOMIN_CONNET_AVS_IP_SUC = 372;// 获取avs音视频服务器地址成功
    public static final int MSG_ROOMIN_CONNET_AVS_TOKEN_SUC = 383;// 重连中获取token成功
    public static final int MSG_ROOMIN_CONNET_AVS_TOKEN_FAIL = 384;// 获取token失败
    public static final int MSG_ROOMIN_MIDEA_VIDEO = 355;// 视频数据
    public static final int MSG_ROOMIN_AWARD_LABA = 373;// 拉宝通知
    public static final int MSG_ROOMIN_AWARD_MULTIPLE = 10;// 抽奖倍数通知
    public static final int MSG_MANAGER_KICK_SUC = 373;//踢人成功
    public static final int MSG_MANAGER_KICK_FAIL = 374;//踢人失败
    public static final int MSG_MANAGER_FORBIDTALK_SUC = 375;//禁言成功
    public static final int MSG_MANAGER_FORBIDTALK_FAIL = 376;//禁言失败
    public static final int MSG_MANAGER_UNFORBIDTALK = 377;// 恢复发言通知
    public static final int MSG_USER_JUBAO_SUC = 378;//举报成功
    public static final int MSG_USER_JUBAO_FAIL = 379;//举报失败
    public static final int MSG_USER_STATE_CHANGE = 394;// 用户正常离开状态通知
    public static final int MSG_BALANCE_UMONEY = 380;// 余额钻石

    // 麦
    public static final int MSG_ROOMIN_MICTIMECHANGE = 356;// 上麦时长变化通知
    public static final int MSG_ROOMIN_MICORDERLIST = 357;// 申请麦列表
    public static final int MSG_ROOMIN_BEGINSPEAK = 362;// 可以说话
    public static final int MSG_ROOMIN_STOPSPEAK = 363;// 停止说话
    public static final int MSG_ROOMIN_BEGIN_PUSH = 364;// 推流通知
    public static final int MSG_ROOMIN_APPLYMIC = 361;// 申请上麦结果
    public static final int MSG_ROOMIN_CONNETABORTED = 250;// 断网
    //质点红包
    public static final int MSG_ROOMIN_RED_BAG_DOWN_COUNT = 384;     // 倒计时中的红包消息
    public static final int MSG_ROOMIN_RED_BAG_NOTIFY = 385;  // 红包消息
    public static final int MSG_ROOMIN_RED_BAG_SEND = 386;  // 发红包结果消息
    public static final int MSG_ROOMIN_AGENT_RECHARGE = 388;

    // 管理
    public static final int MSG_CHECK_USER_NET_NULL = 381;
    public static final int MSG_CHECK_USER_JSON_NULL = 382;
    public static final int MSG_CHECK_USER_SUC = 383;// 获取用户信息成功
    public static final int MSG_MANAGER_ADMIN_OP_RESULT = 2001;// 后台管理返回
    public static final int MSG_MANAGER_ADMIN_OP_NOTIFY = 2002;// 后台管理通知
    // 聊天
    public static final int MSG_ROOMIN_CHATMESSAGE = 257;// 接收聊天消息
    public static final int MSG_ROOMIN_USERLEAVE = 254;// 有用户离开
    public static final int MSG_ROOMIN_KICKME = 255;// 被踢
    public static final int MSG_ROOMIN_USERBEOPERATE = 256;// 用户被操作通知
    public static final int MSG_ROOMIN_VIDEO_MODE_CHANGE = 387;// 横屏竖屏
    public static final int MSG_VIP_REQUEST_AGREE = 389;//请求观看vip
    public static final int MSG_VIP_REQUEST_REFUSE = 390;
    public static final int MSG_VIP_CANCLE_WATCH = 392;
    public static final int MSG_VIP_REQUEST_LEAVE = 391;
    public static final int MSG_VIP_LEAVE = 393;
    public static final int MSG_VALUE_SUPER_CHAT_MSG = 395;//超能力消息

    // 礼物方向
    public static final short TYPE_SEND_GIFT = 1;
    public static final short TYPE_RECV_GIFT = 2;

    /**
     * 其他
     */
    public static final int MSG_ROOMIN_GET_PULLURL = 1001;//流的连接地址
    private static final short FLOW_ALL = 0;// 累积流量
    private static final short FLOW_AUDIO = 1;// 音频流量
    private static final short FLOW_VIDEO = 2;// 视频流量
    private static final int CLOSE_WAITTHREAD = 0;
    private static final int CLOSE_KILLTHREAD = 1;
    private static final short MMSG_P2PAVAILABLE = 0;      //P2P可用
    private static final short MMSG_P2PUNAUVILABLE = 1;    //P2P不可用
    private static final short STREAMSTATENOTIRY = 2;
    private static final short CONNMEDIASERVERDONE = 3;
    private static final short DETECTCONNSTATUS = 4;
    private static final short DETECTCONNRESULT = 5;
    private static final short CALCRTTEDONE = 6;
    private static final short CHANGECHANNELSTATERESULT = 7;
    private static final short RECVTOTALNUMCHANNEL = 8;
    private static final short CONNMEDIASERVERERROR = 9;
    private static final short AVSMICCHANGENOTIFY = 10;
    /**
     * Fallback Handler for hidden-state changes and admin notifications when hook returns false;
     * releaseHandler clears it under handlerLock, and managerHandle installs one only when it is
     * null.
     */
    private Handler _handler;// 接收事件的上级
    public AlertCallback _alertCallback;// 回调callback
    /**
     * Every hook call dispatches through this object; while it is null, hook returns false and
     * events are dropped unless the caller has a Handler fallback.
     */
    private RoomMessageDispatcher mJniCallBackManager;

    /**
     * Static, so one flag is shared by every instance; haveLogoutRoom reads it, and most callbacks
     * and media methods return immediately when it is true.
     */
    public static volatile Boolean logoutLock = false;
    public static boolean openAvsMicResult = false;
    public static boolean PeerNotify = false;
    /**
     * Serializes the avsMedia suspend calls together with the checks before them, so
     * changeAvsMic's pause-then-open pair runs with no other media call in between; the nested
     * locking there works because Java monitors are reentrant.
     */
    private final Object mediaLock = new Object();
    private final Object handlerLock = new Object();
    private final Object managerHandle = new Object();
    /**
     * Media gate: openAvsAudio, pauseAvsAudio, openAvsVideo, pauseAvsVideo, changeAvsMic and
     * onNetConnectedWifi return early while it is false.
     */
    private boolean isOpenSuc = false;
    /**
     * While true, changeAvsMic leaves both streams untouched.
     */
    private boolean isMicClosing = false;

    private boolean isManagerCallback = true;
    private boolean isJuBao = false;

    /**
     * Registers this instance as _roomMsgCallback on five process singletons; because that field
     * is overwritten, the most recently constructed RoomInBin receives their callbacks.
     */
    public RoomInBin(BinManager binManager) {
        BaseProcess.getInstance()._roomMsgCallback = this;
        ValueAddedProcess.getInstance()._roomMsgCallback = this;
        OBaseProcess.getInstance()._roomMsgCallback = this;
        MediaProcess.getInstance()._roomMsgCallback = this;
        Media.getInstance()._roomMsgCallback = this;
    }

    /**
     * Resets only isManagerCallback back to true; releaseHandler calls it after dropping the
     * Handler.
     */
    private void clear() {
        isManagerCallback = true;
    }

    /**
     * Stores the dispatcher used by both hook overloads, together with the visitor, RTMP-server
     * and new-room flags; calling it again replaces all four.
     */
    public void setJniCallBackManager(RoomMessageDispatcher jniCallBackManager, boolean isVistor, boolean rtmpSever, boolean isNewRoom) {
        mJniCallBackManager = jniCallBackManager;
        mbVistor = isVistor;
        mbRtmpSever = rtmpSever;
        isRoomType = isNewRoom;
    }


    public void setIsEnableHardwareEncode(boolean binary) {
        isEnableHardwareEncode = binary;
    }


    /**
     * Starts as visitor until setJniCallBackManager supplies the real value.
     */
    private boolean mbVistor = true;
    private boolean mbRtmpSever = false;
    private boolean isRoomType = false;
    private Handler mVideoHander;

    /**
     * When set, video_data_cb sends frames here with what 1 instead of dispatching
     * MSG_ROOMIN_MIDEA_VIDEO.
     */
    public void setVideoHander(Handler handler) {
        mVideoHander = handler;
    }

    /**
     * Flow counters are not tracked in this class; both getters report -1.
     */
    public long getFlowAudio() {
        return -1;
    }


    public long getFlowVideo() {
        return -1;
    }

    public void closeMedia() {
    }


    /**
     * 获得推拉流地址
     */
    private String strPullUrl = "";

    /**
     * get pull url
     */
    @Override
    public void onLiveShowGetVideoPullURL(String url, byte value) {
        // Turns the received stream address into an HTTP-FLV pull address. Every "rtmp" substring
        // becomes "http", since String.replace hits all occurrences, path included, and ".flv" is
        // appended. For example, an address starting rtmp: and ending live/x becomes one starting
        // http: and ending live/x.flv. The result is cached in strPullUrl and dispatched as
        // MSG_ROOMIN_GET_PULLURL.
        AppLogger.logError(TAG, "get pull url 1  " + url);
        strPullUrl = url;
        strPullUrl = strPullUrl.replace("rtmp", "http");
        strPullUrl += ".flv";
        hook(MSG_ROOMIN_GET_PULLURL, strPullUrl, true);
    }

    boolean isSetPushUrl = false;
    String strPushUrl = "";

    /**
     * get push url
     */
    @Override
    @Deprecated
    public void onLiveShowGetVideoPushURL(String url, byte value) {
        AppLogger.logError(TAG, "get push url" + url);
        // Marks that a push address has arrived and forwards it unchanged as
        // MSG_ROOMIN_BEGIN_PUSH.
        isSetPushUrl = true;
        this.strPushUrl = url;
        hook(MSG_ROOMIN_BEGIN_PUSH, strPushUrl, true);
    }


    @Override
    public void onLiveShowIntimacyNotify(long liveWeaken) {
        // The intimacy value travels in a Bundle under key "i".
        Bundle b = new Bundle();
        b.putLong("i", liveWeaken);
        hook(MSG_ROOMIN_INTIMACYN, b, true);
    }

    @Override
    public void onLiveShowLevelExpChangeNotify(short type, long uid, String expName, int incomeBase, int incomeLevel, long exp, short showFlag) {
        // Bundle keys are t type, u uid, n name, b base, i level, e exp and f showFlag. The Bundle
        // is always dispatched, while cached levels change only when showFlag is 1.
        Bundle b = new Bundle();
        b.putInt("t", type);
        b.putLong("u", uid);
        b.putString("n", expName);
        b.putInt("b", incomeBase);
        b.putInt("i", incomeLevel);
        b.putLong("e", exp);
        b.putInt("f", showFlag);
        // With showFlag 1, the uid's room entry (if present) is updated: type 2 writes the anchor
        // base and level, and any other type writes the user base and level.
        if (showFlag == 1) {
            UserLiveInRoom u = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(uid);
            if (u != null) {
                if (2 == type) {// 主播等级
                    u.setAnchorBaseLevel(incomeBase);
                    u.setAnchorLevel(incomeLevel);
                } else {
                    u.setUserBaseLevel(incomeBase);
                    u.setUserLevel(incomeLevel);
                }
            }
            // For the local user the same values also go into UserLevelInfo: type 2 fills the
            // income fields and other types the consume fields. For example, type 1 with base 300
            // and level 5 sets consumebase 300 and consumelevle 5.
            if (uid == AppKernelManager.localUser.getAiUserId()) {
                UserLevelInfo userLevelInfo = AppKernelManager.localUser.getUserLevelInfo();
                if (userLevelInfo != null) {
                    if (2 == type) {// 主播等级
                        userLevelInfo.incomebase = incomeBase;
                        userLevelInfo.incomelevle = incomeLevel;
                    } else {
                        userLevelInfo.consumebase = incomeBase;// 消费
                        userLevelInfo.consumelevle = incomeLevel;
                    }
                }
            }
        }
        hook(MSG_ROOMIN_LEVELEXPCHANGE, b, true);
    }

    @Override
    public void onLiveShowCommonMsgJson(int subType, Object aszData) {
        try {
            // The payload must be a byte array of UTF-8 JSON; a wrong type or a parse failure
            // throws inside the try, is printed, and nothing is dispatched.
            byte[] jsonChar = (byte[]) aszData;
            String json = new String(jsonChar, "utf-8");
            AppLogger.logError(TAG, subType + " crs: len:" + jsonChar.length + "   C:" + json);
            // CRSBase.parse picks the concrete message class from subType; dealSpecialMsg sees the
            // parsed object (possibly null) first, and a true result stops the EventBus post.
            CRSBase crsBase = CRSBase.parse(subType, json);
            if (dealSpecialMsg(subType, crsBase)) {//处理特殊数据，进入房间和聊天消息
                return;
            }
            // Messages that dealSpecialMsg did not consume reach EventBus subscribers as the
            // parsed object, including ones it handled but returned false for.
            if (crsBase != null) {
                EventBus.getDefault().post(crsBase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理特殊消息
     *
     * @return true 表示已处理完毕，不再继续分发
     */
    private boolean dealSpecialMsg(int msgType, CRSBase data) {
        // The return value decides whether onLiveShowCommonMsgJson also posts to the EventBus.
        // Single and batch user-enter messages and the 3396 sticky case return true when handled.
        // System messages, user operations, hidden-state changes, level changes and chat are
        // handled and still return false, so they are posted too. An exception in a consuming case
        // returns false, so the object is still posted.
        switch (msgType) {
            case UserLiveInRoom.CRS_MSG_EX:
            case UserLiveInRoom.CRS_MSG_EX_2:
            case UserLiveInRoom.CRS_MSG:// 单个用户进入房间
                try {
                    // A null data value passes the cast and then fails inside
                    // onSigleUserEnterRoom, so this case returns false.
                    onSigleUserEnterRoom((UserLiveInRoom) data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                break;
            case CrsRoomInfoNotify.CRS_MSG://系统消息
                try {
                    CrsRoomInfoNotify info = (CrsRoomInfoNotify) data;
                    // Only a non-empty sysmsg list produces MSG_ROOMIN_LEAVE_BROADCAST, carrying
                    // each bean's content in list order.
                    List<Object> list = new ArrayList<>();
                    List<CrsRoomInfoNotify.MsgBean> lis = info.getSysmsg();
                    if (lis != null && lis.size() > 0) {
                        for (CrsRoomInfoNotify.MsgBean bean : lis) {
                            list.add(bean.getContent());
                        }
                        Message message = new Message();
                        message.what = MSG_ROOMIN_LEAVE_BROADCAST;
                        message.obj = list;
                        hook(message, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case UserLiveInRoomSet.CRS_MSG_EX:
            case UserLiveInRoomSet.CRS_MSG://批量进入房间
                try {
                    onMultiUserEnterRoom((UserLiveInRoomSet) data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                break;
            case CrsUserOpNotify.CRS_MSG://用户操作通知
                try {

                    CrsUserOpNotify notify = (CrsUserOpNotify) data;
                    // Unpacks the notification into onUserOperatedNotify, which updates mute state
                    // and dispatches kick, mute or admin events.
                    onUserOperatedNotify(notify.getManagerId(), notify.getUid(), notify.getType(), notify.getDescribe(), notify.getName(), notify.getManagerName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case CrsAdminState.CRS_MSG:// 用户隐身状态变化
                try {
                    CrsAdminState c = (CrsAdminState) data;
                    onUserHermitStateChanged(c.getUid(), c.isNewVal());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case CrsUserExpNotify.CRS_MSG:// 等级经验变化
                try {
                    CrsUserExpNotify exp = (CrsUserExpNotify) data;
                    // Type and effect are narrowed to short to reuse the level callback; an effect
                    // of 1 acts as the showFlag that updates cached levels.
                    onLiveShowLevelExpChangeNotify((short) exp.getType(), exp.getUid(), exp.getName(), exp.getBase(), exp.getLevel(), exp.getExp(), (short) exp.getEffect());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case CrsChatRQRS.CRS_MSG:// 聊天消息
                try {
                    onChatMsg(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case 3396:
                try {
                    // Posted here as a sticky event and then consumed, so the caller does not post
                    // it a second time.
                    EventBus.getDefault().postSticky(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Both hook overloads forward to RoomMessageDispatcher.dispatch and return its result, which
     * callers treat as consumed. With no dispatcher they return false, letting
     * onUserHermitStateChanged and onUserOperatedNotify fall back to _handler.
     */
    public boolean hook(Message msg, boolean fromStatic) {
        if (mJniCallBackManager != null) {
            return mJniCallBackManager.dispatch(msg.what, msg.obj, fromStatic);
        }
        return false;
    }


    public boolean hook(int what, Object obj, boolean fromStatic) {
        if (mJniCallBackManager != null) {
            return mJniCallBackManager.dispatch(what, obj, fromStatic);
        }
        return false;
    }

    private void onMultiUserEnterRoom(UserLiveInRoomSet userLiveInRoomSet) throws Exception {


        // Merges a batch into the live-user map keyed by user id. Entries are always replaced with
        // the new objects, but the local user's mute flag is set only when that user was absent
        // before. The whole list, including users already present, is dispatched once; a null list
        // dispatches nothing.
        List<UserLiveInRoom> data = userLiveInRoomSet.getUlist();
        if (data == null) return;
        for (UserLiveInRoom uLivein : data) {
            // Robots reporting base level 0 are given level 1; every user-enter path makes the
            // same adjustment.
            if (uLivein.isRobot() && uLivein.getUserBaseLevel() == 0) {
                uLivein.setUserBaseLevel(1);
            }
            Object old = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().put(uLivein.getUserId(), uLivein);//返回先前的value，不存在为null
            if (old != null) {
                continue;
            }
            if (uLivein.getUserId() == AppKernelManager.localUser.getAiUserId()) {
                AppKernelManager.localUser.setGad(uLivein.isForbit());// 禁言状态
            }
        }
        hook(MSG_ROOMIN_USERENTER, data, true);
    }

    private void onSigleUserEnterRoom(UserLiveInRoom uLivein) {
        if (uLivein.isRobot() && uLivein.getUserBaseLevel() == 0) {
            uLivein.setUserBaseLevel(1);
        }
        // A user already in the map keeps the old entry and no event fires; unlike
        // onLiveShowUserEnter, the stored object is not replaced.
        boolean exists = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().containsKey(uLivein.getUserId());
        if (exists) {
            return;
        }
        Object old = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().put(uLivein.getUserId(), uLivein);//返回先前的value，不存在为null
        if (old != null) {
            return;
        }
        if (uLivein.getUserId() == AppKernelManager.localUser.getAiUserId()) {
            AppKernelManager.localUser.setGad(uLivein.isForbit());// 禁言状态
        }
        // Single entries are dispatched with fromStatic false, whereas batches use true.
        hook(MSG_ROOMIN_USERENTER, uLivein, false);
    }

    /**
     * 聊天消息
     *
     * @param chatmsgBase
     */
    private void onChatMsg(CRSBase chatmsgBase) {
        // Builds an InfoMsg with empty sender and receiver names, stamped with the current time
        // and a fresh random UUID, so two messages with identical text still carry different ids.
        CrsChatRQRS chat = (CrsChatRQRS) chatmsgBase;
        InfoMsgBase msgBase = new InfoMsg(chat.getType(), chat.getSrcUid(), chat.getDestUid(),
                "", "", chat.getChatmsg());
        msgBase.setTime(System.currentTimeMillis());
        msgBase.setId(UUID.randomUUID());
        // The dispatcher result changes nothing here; the method returns either way.
        if (hook(MSG_ROOMIN_CHATMESSAGE, msgBase, true)) {
            return;
        }
        return;
    }

    private void onGiftNotifyJsonEx(CrsGiftNotify notify) {
        String name = "";
        if (notify.getDestName().isEmpty()) {
            try {
                // 没有destName时从房间用户中取昵称
                name = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(notify.getDestUid()).getUserNickName();
            } catch (Exception e) {
                AppLogger.logError(TAG, e.toString());
            }
        } else {
            name = notify.getDestName();
        }
        InfoGiftNotify giftnotify = new InfoGiftNotify(notify.getSrcUid(), notify.getSrcPhoto(), notify.getDestUid(), notify.getPropID(), notify.getPropName(), notify.getUseCount(), notify.getPackMark(), notify.getBeginNum(), notify.getUseNum(),
                notify.getRecvCount()
        );
        giftnotify.setAszDestName(name);
        giftnotify.setAszFromName(notify.getSrcName());
        giftnotify.setState(notify.getState());
        giftnotify.setDIYGiftInfo(notify.getType(), notify.getCanvasWidth(), notify.getCanvasHeight(), notify.getDrawPoints());
        if (hook(MSG_ROOMIN_GIFTNOTIFY, giftnotify, true)) {
            return;
        }
    }


    public boolean isEnableHardwareEncode() {
        return isEnableHardwareEncode;
    }


    /**
     * Hardware encoding defaults to on; setIsEnableHardwareEncode changes it and
     * isEnableHardwareEncode reports it.
     */
    private boolean isEnableHardwareEncode = true;//硬编默认开启


    /**
     * 获得金钱返回
     *
     * @param totalMoney
     */
    @Override
    @Deprecated
    public void onLiveShowMoneyChangeNotify(String totalMoney) {
        // A trimmed value of "0" is ignored entirely, so a zero total neither overwrites the
        // stored money nor fires an event; a null argument throws at trim.
        if (totalMoney.trim().equals("0")) return;
        AppKernelManager.localUser.setStrTotoalMoney(totalMoney);
        Bundle b = new Bundle();
        b.putString("m", totalMoney);
        hook(MSG_ROOMIN_ANCHOR_MONEY_CHANGE, b, true);
    }


    @Override
    public void onNetCancle() {// 用户手机网络断开

    }

    /**
     * 新增撤麦通知
     */
    public void changeAvsMic(int oldIndex, int newIndex) {
        // Moves video from one stream index to another by pausing oldIndex and then opening
        // newIndex, both under mediaLock. It does nothing while a mic close is in progress,
        // outside a room, or while isOpenSuc is false.
        AppLogger.logError(TAG, "changeAvsMic===start=========oldIndex: " + oldIndex + ", newIndex: " + newIndex);
        synchronized (mediaLock) {
            if (isMicClosing || AppKernelManager.localUser.getInfoRoom() == null) {// 本地上麦开关标志-关
                return;
            }
            if (!isOpenSuc) {// 关频
                return;
            }
            AppLogger.logError(TAG, "oldIndex: " + oldIndex + ", newIndex: " + newIndex);
            pauseAvsVideo(oldIndex);
            openAvsVideo(newIndex);
        }
        AppLogger.logError(TAG, "changeAvsMic===end=========oldIndex: " + oldIndex + ", newIndex: " + newIndex);
    }

    /**
     * 聊天判定中只有表情
     */
    private boolean checkMessageOnlyGif(String strChat, String gifStr) {
        if (strChat == null || gifStr == null)
            return true;
        int n = strChat.length();
        Pattern p = null; // 正则表达式
        Matcher m = null; // 操作的字符串
        p = Pattern.compile(".gif", Pattern.CASE_INSENSITIVE);
        m = p.matcher(gifStr);
        int gifCount = 0;
        while (m.find()) {
            gifCount += 1;
        }
        if (gifCount < n)
            return false;
        else
            return true;
    }

    /**
     * 红包通知，"3"为倒计时中的红包
     */
    private void doWithBroadcastRedBagZhengDianNotify(String type, String content) {
        if (type.equals("3")) {
            synchronized (handlerLock) {
                if (_handler != null) {
                    Message message = new Message();
                    message.what = MSG_ROOMIN_RED_BAG_DOWN_COUNT;
                    message.obj = content;
                    _handler.sendMessage(message);
                }
            }
        } else {
            synchronized (handlerLock) {
                if (_handler != null) {
                    Message message = new Message();
                    message.what = MSG_ROOMIN_RED_BAG_NOTIFY;
                    message.obj = content;
                    _handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onLiveShowUserList(Object[] aszData, int nNum) {
        // The payload must be a UserLiveInRoom array; without a local user or room the list is
        // ignored.
        InfoLocalUser l = AppKernelManager.localUser;
        if (l == null)
            return;
        if (l.getInfoRoom() == null)
            return;
        UserLiveInRoom[] users = (UserLiveInRoom[]) aszData;
        for (UserLiveInRoom user : users) {
            if (user.isRobot() && user.getUserBaseLevel() == 0) {
                user.setUserBaseLevel(1);
            }
            // Each entry replaces any existing one, and the local user's mute flag is taken only
            // from a first insertion. The whole array is dispatched afterwards, so receivers also
            // see users that were already listed.
            Object old = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().put(user.getUserId(), user);//返回先前的value，不存在为null
            if (old == null) {
                if (user.getUserId() == AppKernelManager.localUser.getAiUserId()) {
                    AppKernelManager.localUser.setGad(user.isForbit());// 禁言状态
                }
            }
        }
        hook(MSG_ROOMIN_USERENTER, users, true);
    }

    @Override
    @Deprecated
    public void onGiftNotifyEx(long lnFromID, long lnToID, int nType, String aszName, int nCount, int nPackMark, int nTotal,
                               int nCurrent, int zsPerGift, String aszFromName, String strFromFace, byte isAnonymous,
                               String strToName) {

    }


    // 发送广播消息
    @Override
    public void onBroadCastNewID(int broadCastId, String content, int nMaxLen) {
    }

    @Override
    public void onBroadCast(long lnLen, String content) {
    }

    /**
     * 回复应约观看VIP申请请求
     */
    @Override
    public void onApplyWatchVipRS(long fromId, long toId, byte acceptWish, byte encryptionType) {

    }

    @Override
    public void onViewerApplyWatchRQ(long fromId, long toId) {

    }

    @Override
    public void onVipCancleWatching(long fromId, long toId) {

    }

    @Override
    public void onVipActorOperateID(long userId, byte opType, byte value) {

    }

    @Override
    public void onFlower(long value, long lnToID, int nPacketNum) {

    }

    @Override
    public void onGiveMic(long fromId, long toId) {

    }

    @Override
    public void onSellerNotify(long userId, boolean isSeller) {
        // The seller flag is written into the UserInfo map, which is keyed by the decimal user id
        // as a string rather than by the long id used in the live-user map.
        if (haveLogoutRoom())
            return;
        if (AppKernelManager.localUser.getInfoRoom() == null) {
            return;
        }
        UserInfo user = AppKernelManager.localUser.getInfoRoom().getUserMap().get("" + userId);
        if (user != null) {
            user.setSeller(isSeller);
        }
    }

    @Override
    public void onLoudSpeakerNotify_2011(Object result_param_new_loudspeaker) {
    }

    @Override
    public void onLiveShowRoomBroadcast(Object[] results, int count) {
        // A count of 0 returns early; otherwise every element of results is decoded regardless of
        // count, and an element whose decoding throws UnsupportedEncodingException is left out of
        // the list.
        if (count == 0) {
            return;
        }
        List<Object> list = new ArrayList<>();

        for (Object b : results) {
            try {
                byte[] infob = (byte[]) b;
                String info = new String(infob, "utf-8");
                list.add(info);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Message message = new Message();
        message.what = MSG_ROOMIN_LEAVE_BROADCAST;
        message.obj = list;
        // The dispatch runs while holding handlerLock, which serializes it with releaseHandler.
        synchronized (handlerLock) {
            hook(message, true);
        }
    }

    @Override
    public void onLiveShowUserEnter(Object chatmsgBase) {
        // put runs before the existence check, so a repeated user's entry is replaced by the new
        // object without firing an event. Only a new user sets the local mute flag and is
        // dispatched, with fromStatic false.
        InfoLocalUser l = AppKernelManager.localUser;
        if (l == null)
            return;
        if (l.getInfoRoom() == null)
            return;
        UserLiveInRoom user = (UserLiveInRoom) chatmsgBase;
        if (user.isRobot() && user.getUserBaseLevel() == 0) {
            user.setUserBaseLevel(1);
        }
        Object old = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().put(user.getUserId(), user);//返回先前的value，不存在为null
        if (old != null) {
            return;// 已经存在，直接退出
        }
        if (user.getUserId() == AppKernelManager.localUser.getAiUserId()) {
            AppKernelManager.localUser.setGad(user.isForbit());// 禁言状态
        }
        hook(MSG_ROOMIN_USERENTER, user, false);
    }

    @Override
    @SuppressLint("NewApi")
    public void onSpeakerList(Object[] aszData, int nNum) {
        if (haveLogoutRoom())
            return;
    }

    @Override
    @Deprecated
    public void OnLiveShowOwnerLogin(long liveid, int b, int ServerTime, Object value) {
        // Decodes value as UTF-8, leaving ret null if decoding throws, and dispatches
        // MSG_ROOMIN_BEGINSPEAK with {ServerTime, text}; fromStatic is true only when b is 0.
        String ret = null;
        try {
            ret = new String((byte[]) value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Object[] obj = new Object[2];
        obj[0] = ServerTime;
        obj[1] = ret;
        Message message = new Message();
        message.what = MSG_ROOMIN_BEGINSPEAK;
        message.obj = obj;
        hook(message, b == 0);
    }

    @Override
    @Deprecated
    public void onChatMessage(byte msgType, long fromId, long toId, String fromName, String toName, Object content, String extra) {
        // Returns without dispatch after logout or outside a room; an undecodable payload becomes
        // empty text instead of dropping the message.
        if (haveLogoutRoom())
            return;
        InfoLocalUser l = AppKernelManager.localUser;
        if (l == null)
            return;
        if (l.getInfoRoom() == null)
            return;
        String text;
        try {
            byte[] bytes = (byte[]) content;
            text = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            text = "";
        }
        InfoMsgBase msgBase = new InfoMsg(msgType, fromId, toId, fromName, toName, text);
        msgBase.setTime(System.currentTimeMillis());
        msgBase.setId(UUID.randomUUID());
        hook(MSG_ROOMIN_CHATMESSAGE, msgBase, true);
    }

    @Override
    public void onConnetAborted() {
        // Network loss is reported only while a room is set, with a null payload.
        if (AppKernelManager.localUser.getInfoRoom() != null) {
            AppLogger.logError(TAG, "onConnetAborted reconnect\u2014\u201403");
            hook(MSG_ROOMIN_CONNETABORTED, null, true);
        }
    }

    @Override
    public void onBalanceNotify(long balance) {
        if (haveLogoutRoom())
            return;
        // The balance is stored twice. On the local user it is cast to int, which keeps only the
        // low 32 bits, so values above 2147483647 wrap. On the current account it is stored as a
        // decimal string.
        AppKernelManager.localUser.setValuesum((int) balance);
        UserSet.instatnce().getCurUserAcount().setTotalVirtualRemain("" + balance);
        hook(MSG_BALANCE_UMONEY, balance, true);
    }

    /**
     * 用户hide变化
     *
     * @param user
     * @param isHide
     */
    @Override
    public void onUserHermitStateChanged(long user, boolean isHide) {
        // The room entry's show state is set to the inverse of isHide before the {user, isHide}
        // pair is dispatched.
        if (AppKernelManager.localUser.getInfoRoom() == null) {
            return;
        }
        UserLiveInRoom uLiveInRoom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(user);
        if (uLiveInRoom != null) {
            uLiveInRoom.setShowState(!isHide);
        }

        Object[] obj = new Object[2];
        obj[0] = user;
        obj[1] = isHide;
        Message message = new Message();
        message.what = MSG_ROOMIN_HIDE_CHANGE;
        message.obj = obj;
        // The dispatcher gets the message first and _handler only if it was not consumed; holding
        // handlerLock keeps releaseHandler from nulling the Handler between the check and the
        // send.
        synchronized (handlerLock) {
            if (!hook(message, true)) {
                if (_handler != null) {
                    _handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onNetConnected3G() {

    }

    @Override
    public void onNetConnectedWifi() {
        if (haveLogoutRoom())
            return;
        if (!isOpenSuc) {
            return;
        }
    }

    @Override
    public void onRoomStateChangedNotify(long value1, int value2, boolean value3) {

    }

    /**
     * 大礼物通知
     */
    @Override
    public void onBigGiftNotifyEx(Object chatmsgBase) {
        if (haveLogoutRoom())
            return;

    }

    /**
     * 点赞的回调
     *
     * @param result_param_on_send_like_notify
     */
    @Override
    public void onSendLikeNotify(long result_param_on_send_like_notify) {
        // The long value is boxed into message.obj unchanged.
        Message message = new Message();
        message.what = MSG_ROOMIN_ONSENDLIKE;
        message.obj = result_param_on_send_like_notify;
        hook(message, true);
    }


    @Override
    public void onMicList(Object[] aszData, int nNum) {


    }

    @Override
    public void onMicListJson(Object[] aszData, int nNum, int userid, int val, int state) {


    }

    @Override
    public void onAwardPropNotify(int nType, long lnUserID, String aszFromName, int packetID, int count,
                                  int nCount, Object[] aszExtraInfo) {

    }


    private TreeMap<Integer, Integer> parseAwardProp(Object[] aszExtraInfo) {
        TreeMap<Integer, Integer> ret = new TreeMap<Integer, Integer>();
        int len = aszExtraInfo.length;

        for (int i = len - 1; i >= 0; i--) {
            extraData d = (extraData) aszExtraInfo[i];
            int beishu = d.getMiMultiple();
            int num = d.getMiTimes();

            if (ret.containsKey(beishu)) {
                int n = ret.get(beishu);
                ret.put(beishu, n + num);
            } else {
                ret.put(beishu, num);
            }
        }
        return ret;
    }

    private ArrayList<Integer> parseAwardPropNotify(Object[] aszExtraInfo) {
        ArrayList<Integer> ret = new ArrayList<>();
        for (Object o : aszExtraInfo) {
            ret.add(((awardExtraData) o).getM_nTimes());
        }
        return ret;
    }

    @Override
    public void onGetLiveShowData(String aszVersion, String aszData,
                                  String aszUpdateTips, String aszHeartRate, int naAdmirationNum) {
        // Bundle keys a, m, r, f and t carry the five inputs in order, and the event goes out
        // under the MSG_VIP_REQUEST_LEAVE code.
        Bundle b = new Bundle();
        b.putString("a", aszVersion);
        b.putString("m", aszData);
        b.putString("r", aszUpdateTips);
        b.putString("f", aszHeartRate);
        b.putInt("t", naAdmirationNum);
        hook(MSG_VIP_REQUEST_LEAVE, b, true);
    }

    @Override
    public void onBeginSpeak(byte naMicphone) {
    }

    @Override
    public void onStoreRoom(long value1, int value2, byte value3, String value4) {
        if (haveLogoutRoom())
            return;

    }

    @Override
    public void onLiveShowBigGiftNotify(Object o) {
    }

    @Override
    public void onLiveShowSuperChatMessage(Object data) {


    }

    @Override
    public void onUserListEx(Object[] aszData, short nType, byte naIsIntoRoom) {
    }


    public void initHandlerReconnected(Handler mHandler) {
    }

    @Override
    public void onUserGeneralInfo(long lnUserID, int lnLevel) {
    }

    @Override
    public void onMicTimeChanged(long lnGiverID, byte naCurRemainTime, byte naSpeakType) {
    }

    /**
     * 接收麦序
     *
     * @param aszDataUserID
     * @param nNum
     */
    @Override
    public void onMicOrderList(long[] aszDataUserID, int nNum) {
    }

    /**
     * 申请上麦的回调
     */
    @Override
    public void onApplyMicRs(byte result) {// 申请上麦中处理

        // Any non-zero result is reported as true and zero as false.
        if (haveLogoutRoom())
            return;
        synchronized (handlerLock) {
            hook(MSG_ROOMIN_APPLYMIC, result != 0, true);
        }
    }

    @Override
    public void onChangeUserLeaveState(long userID, int leaveType) {
        // Only the user id is dispatched; leaveType is logged but not forwarded.
        AppLogger.logError(TAG, "onChangeUserLeaveState" + leaveType);
        hook(MSG_USER_STATE_CHANGE, userID, true);
    }

    /**
     * 礼物通知，转给onGiftNotifyEx
     */
    @Override
    public void onGiftNotifyJson(long uSrcUserID, long uDestUserId, int lnGiftId, String strGiftName, int mnGiftNum,
                                 int mlnGiftValue, int mnItemName, int mwACS, int mnGiftCoinType, String strSrcUserName, String strDestUserName, byte leaveTimeFlag,
                                 String ms_userIcon, int lruid) {
        // Forwards the first thirteen arguments in their order to onGiftNotifyEx; lruid is not
        // passed on.
        onGiftNotifyEx(uSrcUserID, uDestUserId, lnGiftId, strGiftName, mnGiftNum, mlnGiftValue, mnItemName, mwACS, mnGiftCoinType, strSrcUserName, strDestUserName, leaveTimeFlag, ms_userIcon);
    }

    @Override
    public void onAwardPropNotifyJson(long value1, String value2, long value3, String value4,
                                      int value5, String value6, int value7, String value8, String value9, int vipGrade) {
    }

    @Override
    public void onSendGiftResult(byte result, long balance, int needLevel, String description, int userId) {

        if (haveLogoutRoom())
            return;
        if (AppKernelManager.localUser.getInfoRoom() == null) {
            return;
        }
        // Only needLevel is dispatched; result, balance and description are not forwarded.
        if (hook(MSG_ROOMIN_SENDGIFTRESULT, needLevel, true)) {
        }
    }

    /**
     * 摄像头变化的通知
     */
    @Override
    public void onAVSChanged(int type, int count, Object[] aszData) {

    }

    @Override
    public void onLiveShowGetVideoPullURLList(Object[] aszURLList, int count) {
        AppLogger.logError(TAG, "onLiveShowGetPullUrl");
    }

    @Override
    public void onFireWorksNotifyEx(long value1, String value2, int value3, int value4, long value5, String value6) {
        if (haveLogoutRoom())
            return;

    }

    @Override
    public void onUserLeave(long userId, byte reason, String szPackage) {
        if (haveLogoutRoom())
            return;
        // Only reason 0 produces MSG_ROOMIN_USERLEAVE; the live-user map is not changed here.
        if (reason == 0) {

            try {
                hook(MSG_ROOMIN_USERLEAVE, userId, true);
            } catch (Exception e) {
                AppLogger.logError(TAG, e.toString());
            }
        }

    }

    @Override
    public void onUserDataExList(Object[] aszData, short lnModulus, byte isIntoRoom) {
    }

    @Override
    public void onUserBeOperatedNotify(long lnUserID, long lnFrom, byte candidateType, String aszContent) {
    }

    public void onUserOperatedNotify(long managerId, long user_id, int op_type, String content, String user_name, String manager_name) {
        // Applies a management operation. Ops 5, 14 and 16 remove a user: MSG_ROOMIN_KICKME with
        // content for the local user, otherwise kick and leave events. Ops 3 and 4 set or clear
        // mute on the local flag and the room entry, 29 and 30 are ignored, and 41 hands over the
        // mic. Any other op becomes MSG_MANAGER_ADMIN_OP_NOTIFY.
        InfoLocalUser l = AppKernelManager.localUser;
        if (l == null) return;
        UserLiveInRoom uLiveInRoom = l.getInfoRoom().getUserLiveMap().get(user_id);
        try {
            boolean b_right = managerId < AppKernelManager.localUser.getAiUserId() ? false : true;
            // b_local selects the local-user branch for kicks and decides whether the local mute
            // flag changes.
            boolean b_local = (user_id == AppKernelManager.localUser.getAiUserId()) ? true : false;// true 本地用户
            switch (op_type) {
                case 5:// 踢出房间
                case 14:
                case 16:
                    //被踢出房间
                    if (b_local) {
                        hook(MSG_ROOMIN_KICKME, content, true);
                    } else {//其他人被踢出房间
                        hook(MSG_ROOMIN_KICKUSER, new Object[]{user_name, user_id}, true);
                        hook(MSG_ROOMIN_USERLEAVE, user_id, true);

                    }
                    return;
                case 3:// 禁言
                    if (b_local) {
                        AppKernelManager.localUser.setGad(true);
                    }
                    if (uLiveInRoom != null) {
                        uLiveInRoom.setForbit(true);
                    }
                    // The mute event's first element is always true, while the unmute event
                    // carries b_local in that slot.
                    hook(MSG_MANAGER_FORBIDTALK_SUC, new Object[]{true, user_id, user_name}, true);
                    return;
                case 4:// 解禁
                    if (b_local) {
                        AppKernelManager.localUser.setGad(false);
                    }
                    if (uLiveInRoom != null) {
                        uLiveInRoom.setForbit(false);
                    }
                    hook(MSG_MANAGER_UNFORBIDTALK, new Object[]{b_local, user_id, user_name}, true);
                    return;
                case 29:
                case 30:
                    return;
                case 41:// 交出话筒
                    hook(MSG_ROOMIN_OP_GIVEMIC, user_id, true);
                    return;
            }

            // Unlisted op types carry all six inputs in order; for example, op 7 for user 42 sends
            // {managerId, 42, 7, content, user_name, manager_name}. _handler receives the message
            // only when the dispatcher does not consume it.
            Message message = new Message();
            message.what = MSG_MANAGER_ADMIN_OP_NOTIFY;
            message.obj = new Object[]{managerId, user_id, op_type, content, user_name, manager_name};
            synchronized (handlerLock) {
                if (!hook(message, true) && _handler != null) {
                    _handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAwardPropInfo(int value1, long value2, String value3,
                                int value4, int value5, int value6, Object[] value7) {
    }

    @Override
    public void onManageUserResult(long user_id, byte op_type, byte new_val, String content) {

    }

    @Override
    public int message_cb(short nMsgID, short nError, byte[] aszResult, int lnOutLen) {

        // Returns -1 after logout and 0 otherwise, without reading the result buffer.
        if (haveLogoutRoom())
            return -1;

        return 0;
    }

    @Override
    public int video_data_cb(short nStreamID,
                             Object aszBuffer,
                             int nType, int nWidth, int nHeight) {

        if (haveLogoutRoom())
            return -1;

        // The frame must be a ByteBuffer. Its bytes are copied into byteBuffer, which is allocated
        // once as a direct buffer at the first frame's capacity and then reused; rewind resets the
        // position so each copy starts at offset 0.
        ByteBuffer buff = (ByteBuffer) aszBuffer;
        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocateDirect(buff.capacity());
        }
        ((Buffer) byteBuffer).rewind();
        byteBuffer.put(buff);

        if (aszBuffer != null) {
            Bundle b = new Bundle();
            b.putByteArray("videoBuffer", byteBuffer.array());
            b.putInt("index", nStreamID);
            b.putInt("width", nWidth);
            b.putInt("height", nHeight);
            // The Bundle carries videoBuffer, index, width and height; it goes to mVideoHander
            // with what 1 when one is set, otherwise to the dispatcher as MSG_ROOMIN_MIDEA_VIDEO.
            if (mVideoHander != null) {
                Message m = new Message();
                m.what = 1;
                m.obj = b;
                mVideoHander.sendMessage(m);
            } else {
                hook(MSG_ROOMIN_MIDEA_VIDEO, b, true);
            }


        }
        return 0;
    }

    @Override
    public int audio_data_cb(short nStreamID, byte[] values, int coderType) {
        return 0;
    }

    private boolean haveLogoutRoom() {
        // Reports the static logout flag shared by all instances, synchronizing on the Boolean
        // object the field currently holds.
        synchronized (logoutLock) {
            return logoutLock;
        }
    }

    boolean isStop = false;

    // 开启声音
    public void openAvsAudio(int nPhoneIndex) {
        AppLogger.logError(TAG, "openAvsAudio===start:  index: " + nPhoneIndex);
        synchronized (mediaLock) {
            if (haveLogoutRoom())
                return;
            if (!isOpenSuc) {// 关频
                return;
            }
            AppLogger.logError(TAG, "openAudio2:  index: " + nPhoneIndex);

            // The second argument selects the state: 1 resumes the audio stream at nPhoneIndex,
            // while pauseAvsAudio passes 0 to suspend it.
            AppKernelManager.avsMedia.suspendAvsAudioSL(nPhoneIndex, (short) 1, false);
        }
        AppLogger.logError(TAG, "openAvsAudio===end:  index: " + nPhoneIndex);
    }


    public boolean isStop() {
        return isStop;
    }

    // 关闭声音
    public void pauseAvsAudio(int nPhoneIndex) {
        AppLogger.logError(TAG, "pauseAvsAudio===start:  index: " + nPhoneIndex);
        synchronized (mediaLock) {
            if (haveLogoutRoom())
                return;
            if (!isOpenSuc) {// 关频
                return;
            }
            AppLogger.logError(TAG, "closeAudio2:  index: " + nPhoneIndex);
            AppKernelManager.avsMedia.suspendAvsAudioSL(nPhoneIndex, (short) 0, false);
        }
        AppLogger.logError(TAG, "pauseAvsAudio===end");
    }

    public void openAvsVideo(int nPhoneIndex) {
        synchronized (mediaLock) {
            if (haveLogoutRoom())
                return;
            if (!isOpenSuc) {// 关频
                return;
            }
        }
    }

    public void pauseAvsVideo(int nPhoneIndex) {
        AppLogger.logError(TAG, "pauseAvsVideo===start:  index: " + nPhoneIndex);
        synchronized (mediaLock) {
            if (haveLogoutRoom())
                return;
            if (!isOpenSuc) {// 关频
                return;
            }
            // 0 suspends the video stream at nPhoneIndex, following the same convention as the
            // audio calls.
            AppKernelManager.avsMedia.suspendAvsVideoSL(nPhoneIndex, (short) 0, false);
        }
    }

    public void releaseHandler() {
        // Clearing under handlerLock means a concurrent hidden-state or admin callback sees either
        // the old Handler or null, never a half-finished handoff.
        synchronized (handlerLock) {
            _handler = null;
        }
        clear();
    }

    // 设置收集音频索引
    private int collectAudioData = 0;
    /**
     * Replaced wholesale by setAudioSourcesCollect.
     */
    private ArrayList<Integer> audioSourcesCollect = new ArrayList<>();

    /**
     * null is ignored and the current list stays; otherwise the caller's list object itself is
     * kept, not a copy.
     */
    public synchronized void setAudioSourcesCollect(ArrayList<Integer> audioSources) {
        if (null != audioSources) {
            audioSourcesCollect = audioSources;
        }
    }


    /**
     * 发送视频
     * 时间戳
     *
     * @param u              user
     * @param data           data
     * @param present_time_s s
     */
    public void sendVideo(long u, byte[] data, long present_time_s, boolean keySyncFrame) {
        // Frames are dropped while setStop(true) is in effect; otherwise they are passed with
        // their presentation time and key-frame flag to avsMedia.
        if (isStop) {
            return;
        }
        AppKernelManager.avsMedia.SendAvsVideoFrameSL(u, data, present_time_s, keySyncFrame);
    }

    /**
     * 发送音频
     * 时间戳
     *
     * @param u              user
     * @param data           data
     * @param present_time_s s
     */
    public void sendAudio(long u, byte[] data, long present_time_s) {
        // Uses the same isStop gate as sendVideo.
        if (isStop) {
            return;
        }

        AppKernelManager.avsMedia.SendAvsAudioFrameSL(u, data, present_time_s);
    }

    /**
     * Reused copy buffer for incoming video frames, created on the first frame in video_data_cb.
     */
    ByteBuffer byteBuffer = null;

    public void applyMic() {
        if (haveLogoutRoom())
            return;
        // The mic request runs on a new thread so the caller does not block on
        // mediaKernel.applyMic; each call starts another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppKernelManager.mediaKernel.applyMic();
            }
        }).start();

    }

    /**
     * 切换本人隐身状态
     */
    public void userHideChange(Handler _handler) {
        if (haveLogoutRoom())
            return;
        new Thread() {
            @Override
            public void run() {
                // Reads the local user's hide state from the user map, keyed by the string form of
                // the id, and requests the opposite state.
                if (AppKernelManager.localUser.getInfoRoom().getUserMap().get("" + AppKernelManager.localUser.getAiUserId()).isHide()) {
                    AppKernelManager.baseKernel.changeHermitState(false);
                } else {
                    AppKernelManager.baseKernel.changeHermitState(true);
                }
            }
        }.start();
    }

    // 在后台线程执行用户管理操作
    public void managerHandle(final Handler handler, final long userID, final int nDays, final int nSeconds, final String strReason) {

        // The lock covers only starting the thread. The thread installs handler as _handler if
        // none is set, then calls manageUser with nDays narrowed to a byte, so 200 days becomes
        // -56.
        synchronized (managerHandle) {
            new Thread() {
                @Override
                public void run() {
                    if (_handler == null) {
                        _handler = handler;
                    }
                    AppKernelManager.baseKernel.manageUser(userID, (byte) nDays, nSeconds, strReason);
                }
            }.start();
        }
    }

    public void setStop(boolean stop) {
        // Sets the isStop gate that sendVideo and sendAudio check before sending.
        isStop = stop;
    }
}
