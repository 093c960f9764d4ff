/*
 * Funnels room, mic, chat, gift and admin operations onto one background HandlerThread named
 * avsadapter. Each public method wraps its arguments in a ResultTask subclass and hands it to
 * post. post wraps that again in a PostTask, which runs the task on the worker looper and then
 * posts a CallbackNotifyTask to mainHandler. Any ResultCallback therefore runs on the thread that
 * created the adapter. Because one looper serves every task, queued work runs in call order.
 * logoutAndClear does all of its work on the caller's thread, and sendChatJson and
 * sendAdminRequest do part of theirs there.
 */
package com.brirovio.sina.libcommon.logic;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.crs.wuta.CrsAdminManagerRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorLoginRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsChatRQRS;
import com.brirovio.sina.libcommon.proxy.EventPoster;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import org.greenrobot.eventbus.EventBus;

public class AvsAdapter {
    public static int UNSET_VALUE = 999999;
    static AvsAdapter instance;
    private int liveType;
    private int roomType;
    private String roomTitle;
    private int micNum;
    private int mode;
    /**
     * Written by EnterRoomTask: 1 when the local user isBang, otherwise 0.
     */
    int bangFlag;
    private Gson gson;
    private int unusedInt;
    private int unusedLong;
    private boolean isOwnerLive;
    /**
     * Must be set through setLiveInfo before an anchor login, since sendLoginRequest reads theme,
     * live type, room type and mic count from it.
     */
    private LiveStartRequest liveInfo;
    private Handler workHandler = null;
    /**
     * Used by LoadItemTask and LoadPageTask, whose boolean outcomes become the callback's success
     * flag.
     */
    MediaAvsController dataSource = null;
    private HandlerThread handlerThread = new HandlerThread("avsadapter");
    /**
     * Bound to the looper of the thread that runs the constructor; every PostTask posts its
     * callback here.
     */
    Handler mainHandler;

    /**
     * The worker thread is started before its looper is read, because getLooper waits on a started
     * thread. A no-argument new Handler() needs a Looper on the constructing thread, so the first
     * getInstance call must come from such a thread.
     */
    private AvsAdapter() {
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler();
        dataSource = new MediaAvsController();
    }

    /**
     * Creates the single instance on the first call, without locking, and returns that same
     * instance afterwards.
     */
    public static AvsAdapter getInstance() {
        if (instance == null) {
            instance = new AvsAdapter();
        }
        return instance;
    }

    public void notifyOwnerLoginReady() {
        post(new OwnerLoginReadyTask(this), null);
    }

    public void applyMic() {
        post(new ApplyMicTask(this), null);
    }

    public void disconnect() {
        post(new DisconnectTask(this), null);
    }

    public LiveStartRequest getLiveInfo() {
        return liveInfo;
    }

    public void resetRoomState() {
        post(new ResetRoomTask(this), null);
    }

    public void getLiveShowData() {
        post(new GetLiveShowDataTask(this), null);
    }

    /**
     * 管理服务器端用户
     *
     * @param userIndex
     * @param rule
     * @param gag
     * @param reason
     */
    public void manageUser(long userIndex, byte rule, int gag, String reason) {
        // Queues ManageUserNowTask; manageUserDelayed and manageUserNow queue other task classes
        // that make the same base kernel call.
        post(new ManageUserNowTask(this, userIndex, rule, gag, reason), null);

    }

    /**
     * The callback gets stopMicSpeak's boolean as its flag and a null object, since LoadItemTask
     * sets no result.
     */
    public void getDataAsync(int id, ResultCallback callback) {
        post(new LoadItemTask(this, id), callback);
    }

    public void fetchData(int id, ResultCallback callback) {
        post(new LoadPageTask(this, id), callback);
    }

    public void setAdminState(boolean closedState) {
        post(new SetAdminStateTask(this, closedState), null);
    }

    public void enterRoom(final boolean useUserLogin, final int pri_room_state, final int subqid, String unuserdPhone, String justed, boolean login,
                          int liveType, int roomType, String password, int unusedInt2) {
        // These fields are stored before the task is queued. The task's branch follows login, not
        // useUserLogin, and the worker receives pri_room_state as qid and justed as title.
        this.isOwnerLive = useUserLogin;
        this.liveType = liveType;
        this.roomType = roomType;
        this.roomTitle = password;
        this.micNum = unusedInt2;
        post(new EnterRoomTask(this, login, pri_room_state, subqid, justed), null);
    }

    public void manageUserDelayed(long userIndex, byte rule, int gag, String reason) {
        post(new ManageUserDelayedTask(this, userIndex, rule, gag, reason), null);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param userInfo                 讲用户信息封装
     */
    void sendLoginRequest(InfoLocalUser userInfo, String userNickName, InfoRoomLocal roomInfo, String justed) {
        // Runs on the worker thread, called from EnterRoomTask. Id and token come from userInfo,
        // while city, age, height, income and real-name status come from
        // AppKernelManager.localUser. Theme and room settings come from liveInfo, not from the
        // fields set in enterRoom. Password, url and notice are sent empty.
        EventBus.getDefault().post(
                new CrsAnchorLoginRQ.Builder()
                .uid(userInfo.getAiUserId())
                .pid(Constant.PID)
                .roomid(roomInfo.getId())
                .languageId(MultiLanguageUtil.getInstance().getLanguageTag())
                .regionCode(MultiLanguageUtil.getInstance().resolveCountryCode())
                .token(userInfo.getToken())
                .nick(userNickName)
                .theme(liveInfo.getTheme())
                .cversion(Constant.clientVirsionCode)
                .mac(ZhiboContext.getMac())
                .liveType(liveInfo.getLiveType())
                .roomType(liveInfo.getRoomType())
                .micNum(liveInfo.getMicNum())
                .position(AppKernelManager.localUser.getMacCity())
                .isLock(0)//0：未锁定   1：已锁定
                .age(AppKernelManager.localUser.getAge())
                .heigh(AppKernelManager.localUser.getHeight())
                .salary(AppKernelManager.localUser.getIncome())
                .isRealName(AppKernelManager.localUser.getIsRealName())
                .roomPwd("")
                .title(justed)
                .bktype(2)
                .url("")
                .notice("")
                .build());

    }

    public void connect(String serverIp, int port) {
        post(new ConnectTask(this, serverIp, port), null);
    }

    public void logout() {
        logoutAndClear(false);
    }

    /**
     * Runs wholly on the caller's thread. It zeroes the local user's power, clears the room when
     * one exists and posts the enabled event with flag. It then asks the dispatcher to deliver
     * message 204, with an empty string and true, after 50 ms.
     */
    public void logoutAndClear(boolean flag) {

        AppKernelManager.localUser.setMbyPower((short) 0);
        if (AppKernelManager.localUser.getInfoRoom() != null) {
            AppKernelManager.localUser.getInfoRoom().clear();
        }
        EventPoster.postEnabledEvent(flag);
        LogicCenter.getInstance().getMessageDispatcher().dispatchDelayed(204, "", true,
                50L);
    }

    public void suspendVideo(int userId) {
        post(new SuspendVideoTask(this, userId), null);
    }

    public void sendCommonReq(int reqId, String reqMsg) {
        post(new SendCommonReqTask(this, reqId, reqMsg), null);
    }

    public void sendCrsObj(CRSBase rq) {
        post(new SendCrsTask(this, rq), null);
    }

    public void sendGift(long toUid, int giftUrlId, String faceId, int giftNum, byte unusedByte, String unusedString) {
        post(new SendGiftTask(this, toUid, giftUrlId, faceId, giftNum), null);
    }

    public void sendChatJson(byte chatType, String unusedString, long toUid, String unusedString2, String msg) {
        // Gson is created on first use and then reused. Serialization happens on the caller's
        // thread, and only the send is queued.
        if (gson == null) {
            gson = new Gson();
        }
        InfoLocalUser crsLocallogin = AppKernelManager.localUser;
        CrsChatRQRS chatRS = new CrsChatRQRS(crsLocallogin.getAiUserId(),
                toUid, msg, chatType);
        // Sent as common request 3255 carrying the JSON text.
        sendCommonReq(3255, gson.toJson(chatRS));
    }

    public void sendChat(long toUid, String fromUserNick, String msg, String unuseString) {
        post(new SendChatTask(this, toUid, fromUserNick, msg, unuseString), null);
    }

    public void manageUserNow(long userIndex, byte ruler, int gag, String reason) {
        post(new ManageUserTask(this, userIndex, ruler, gag, reason), null);
    }

    public void sendAdminRequest(long userId, int type, String content) {
        // Built on the caller's thread with the local user's id as sender; the send itself is
        // queued through sendCrsObj.
        CrsAdminManagerRQ rq = new CrsAdminManagerRQ(AppKernelManager.localUser.getAiUserId(),
                userId, content, type);
        sendCrsObj(rq);
    }

    public void setKeyFrame(byte[] image_pro) {
        post(new SetKeyFrameTask(this, image_pro), null);
    }

    public void insertMic(long microId, byte position) {
        post(new InsertMicTask(this, microId, position), null);

    }

    public void manageMic(long userId, byte op_type, byte position) {
        post(new ManageMicTask(this, userId, op_type, position), null);
    }

    /**
     * A null listener is allowed: the CallbackNotifyTask is still posted to mainHandler but skips
     * the call.
     */
    private void post(ResultTask task, ResultCallback listener) {

        workHandler.post(new PostTask(this, task, listener));
    }

    public void setLiveInfo(LiveStartRequest liveInfo) {
        this.liveInfo = liveInfo;

    }

}
