/*
 * Keeps the app-wide login and live-room session state in one lazily created instance and drives
 * room entry. Login data from the server is copied into AppKernelManager.localUser and persisted
 * as the single database row that loadLocalUser later reads back. Entering a room runs startLogin,
 * which allocates a room, then reconnectRoom, which hooks the RoomMessageDispatcher to the native
 * bins, picks a server address, records an InfoRoomLocal and asks the AvsAdapter to enter,
 * reporting the outcome of message 203 to the stored LogicCallback. exitRoom clears that callback
 * and resets the dispatcher, so results arriving afterwards are not reported.
 */
package com.brirovio.sina.libcommon.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.bin.InitBin;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdLoadRS;
import com.brirovio.sina.libcommon.database.DatabaseManager;
import com.brirovio.sina.libcommon.event.BooleanPair;
import com.brirovio.sina.libcommon.proxy.ProxyConnectionManager;
import norvitec.info.UserIdentityInfo;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.info.ManageInfo;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.FamilyIdStore;
import com.brirovio.sina.libcommon.zhiboentity.ShowLoginInfo;
import com.telnovia.live.entity.AnchorInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogicCenter {
    private Handler handler;
    private CrsPwdLoadRS pwdLoadRS;
    private String roomPassword;
    private AnchorInfo anchorInfo;
    private Runnable pendingRunnable;
    /**
     * Gates setPendingRunnable: a stored runnable runs only while this is true.
     */
    private boolean ready = false;

    public String getRoomPassword() {
        return roomPassword;
    }

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    /**
     * Reads the anchor id from the last allocation response; 0 means no allocation is held, either
     * before startLogin succeeds or after allocation failed.
     */
    public long getAnchorId() {
        if (roomInfo != null) {
            return roomInfo.getAnchorId();
        }
        return 0;
    }

    public RoomAllocator.AvsIp getRoomListener() {
        return roomListener;
    }

    public CrsPwdLoadRS getPwdLoadRS() {
        return pwdLoadRS;
    }

    /**
     * Returns the room id of the current allocation, or -1 when none is held.
     */
    public int getRoomState() {

        if (roomInfo != null) {
            return roomInfo.getRoomId();
        }

        return -1;
    }

    /**
     * With no allocation the anchor id is 0, so this is then true only if the local user id is
     * also 0, as it is after logout. Needs localUser to be non-null.
     */
    public boolean isSelf() {

        long anchorId = getAnchorId();
        return anchorId == AppKernelManager.localUser.getAiUserId();
    }


    public boolean isOwner() {
        return owner;
    }



    /**
     * For the local user's own room the role comes from the live info held by the AvsAdapter; for
     * anyone else's room it comes from managerFlag, which setRoleFlag sets.
     */
    public boolean isAnchor() {
        if (getAnchorId() == AppKernelManager.localUser.getAiUserId()) {
            return getSessionManager().getLiveInfo().getRole() == LiveStartRequest.ROLE_MANAGER;
        } else {
            return managerFlag;
        }
    }


    public RoomMessageDispatcher getMessageDispatcher() {
        return dispatcher;
    }

    public AvsControllerHolder getRoomInfoHolder() {
        return connector;
    }

    /**
     * Only unhooks the native callbacks and cancels pending deliveries; listeners stay registered,
     * unlike exitRoom, which resets the dispatcher.
     */
    public void detachDispatcher() {
        instance.getMessageDispatcher().detach();
    }

    private static LogicCenter instance;

    /**
     * Created on first call; init does the same without returning it.
     */
    public static LogicCenter getInstance() {
        if (instance == null) {
            instance = new LogicCenter();
        }
        return instance;
    }

    public static void init() {
        if (instance == null) {
            instance = new LogicCenter();
        }
    }

    boolean managerFlag;
    /**
     * All field initializers have run before this body, so kernelHolder already exists when
     * register is called; creating the singleton also builds the dispatcher and fetches the
     * AvsAdapter instance.
     */
    private LogicCenter() {

        kernelHolder.register();
    }

    /**
     * A null argument keeps the previously stored runnable, so passing null re-runs it while
     * ready; the runnable is not cleared after running and runs on the caller's thread.
     */
    public void setPendingRunnable(Runnable r) {
        if (r != null) {
            pendingRunnable = r;
        }
        if (ready && pendingRunnable != null) {
            pendingRunnable.run();
        }
    }

    /**
     * Starts the room kernel thread for the given context; login calls this last.
     */
    public static void startKernel(final Context context) {

        RoomKernelThread.start(context);

        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    private boolean owner;

    public void setOwner(boolean bOwner) {
        owner = bOwner;
    }


    /*
     * login info
     */
    public static void saveLoginInfo(Context context, String password, ShowLoginInfo info, boolean bBang, int signType) {

        // Creates the in-memory user if none exists, otherwise overwrites the existing one in
        // place. A non-numeric user_id or photo_num throws NumberFormatException out of this
        // method before anything is written to the database.
        if (AppKernelManager.localUser == null) {
            AppKernelManager.localUser = new InfoLocalUser();
        }

        AppKernelManager.localUser.setPassword(password);
        AppKernelManager.localUser.setApszNickName(info.data.info.nick_nm);
        AppKernelManager.localUser.setAiUserId(Long.valueOf(info.data.info.user_id));
        AppKernelManager.localUser.setToken(info.data.token);
        if (!TextUtils.isEmpty(info.data.info.photo_num)) {
            AppKernelManager.localUser.setAusPhotoNumber(Integer.valueOf(info.data.info.photo_num));
        }

        // An empty sex value counts as true; otherwise only "0" gives false.
        AppKernelManager.localUser.setMbSex(TextUtils.isEmpty(info.data.info.user_sex) ? true : !info.data.info.user_sex.equals("0"));

        if (!TextUtils.isEmpty(info.data.info.phone_num)) {
            AppKernelManager.localUser.setPhone(info.data.info.phone_num);
        }
        AppKernelManager.localUser.setSignType(signType);
        AppKernelManager.localUser.setFamilyId(info.data.info.familyid);
        AppKernelManager.localUser.setBindPhone(info.data.info.phonenumber);
        if (!TextUtils.isEmpty(info.data.info.user_birth)) {
            AppKernelManager.localUser.setBirthdayDay(info.data.info.user_birth);
        }


        AppKernelManager.localUser.setBang(bBang);
        if (!TextUtils.isEmpty(info.data.info.user_intro)) {
            AppKernelManager.localUser.setQianMing(info.data.info.user_intro);
        }
        long loginTime = System.currentTimeMillis();
        AppKernelManager.localUser.setLoginTime(loginTime);
        // Strings longer than 10 characters are tried as an English month-name timestamp, shorter
        // ones as a plain date, e.g. "1990-05-17" gives day 17, month 4+1=5 and year 90+1900=1990
        // from the Date getters. A null birthday throws inside the try and is only logged.
        Date d = null;
        try {
            SimpleDateFormat sdf;
            if (info.data.info.user_birth.length() > 10) {
                sdf = new SimpleDateFormat("MMM  dd yyyy hh:mm:ss:SSSaa", Locale.US);
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            }
            d = sdf.parse(info.data.info.user_birth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback for strings the first pattern rejects, e.g. "1990-05-17 08:30:00" (19
        // characters) fails the month-name pattern and parses here. If both fail, the birthday
        // fields keep their previous values.
        if (d == null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                d = sdf.parse(info.data.info.user_birth);

            } catch (Exception exception) {
            }
        }
        if (d != null) {

            AppKernelManager.localUser.setMbyBirthdayDay((byte) d.getDate());
            AppKernelManager.localUser.setMbyBirthdayMonth((byte) (d.getMonth() + 1));
            AppKernelManager.localUser.setMwBirthdayYear(d.getYear() + 1900);
        }

        {
            ShowLoginInfo.Result.UserInfo rsUserInfo = info.data.info;
            List<ManageInfo> manages = rsUserInfo.manage;
            List<UserIdentityInfo> identity = rsUserInfo.identity;
            // A null identity list leaves the previous identity on a reused user object.
            if (identity != null) {
                AppKernelManager.localUser.setIdentity(identity);
            }
        }

        //国家地区
        AppKernelManager.localUser.setCountryCode(info.data.info.country_code);
        AppKernelManager.localUser.setLanguageCode(info.data.info.language_code);

        // The table is cleared before the insert so it holds just this user, which loadLocalUser
        // reads back as the first row. Database errors are only logged, and the family id is still
        // saved afterwards.
        try {
            if (DatabaseManager.getInstance().dao == null) {
                DatabaseManager.getInstance().init(context);
            }
            DatabaseManager.getInstance().dao.clear();
            DatabaseManager.getInstance().dao.insert(AppKernelManager.localUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FamilyIdStore.saveFamilyId(context,info.data.info.familyid);
    }


    private static void loadUserLevel(final Context context) {
        UserSet.instatnce().loadUserLevel(context, AppKernelManager.localUser.getAiUserId(), new UserSet.IUserLevellisnter() {
            @Override
            public void onSuc(UserLevelInfo userLevelInfo) {
                AppKernelManager.localUser.setUserLevelInfo(userLevelInfo);
            }
        },false);
    }


    /**
     * Stores the callback first, so an exitRoom during allocation clears it and the allocation
     * outcome is then not reported. On success reconnectRoom runs with isAnchor and firstLogin
     * false, so the recorded anchor id is 0, and enters using the roomId stored here.
     */
    public void startLogin(final boolean anchorMode, final String avsAddr, final int avsPort, final int compress, final long userId, final String token, final int sessionId, final String roomId, final String token2, String password, int ataDeviceType, int flowSignalType, String sessiontoken_v_usertype, int sessionv_usertype, final LogicCallback callback) {

        this.callback = callback;

        RoomAllocator session = connector.getSession();
        session.setRequest(userId, token, sessionId, roomId, token2, password);
        this.roomId = roomId;


        session.allocate(new RoomAllocator.AllocCallback() {
            @Override
            public void onAllocated(RoomAllocator.AllocResponse rs) {
                reconnectRoom(anchorMode, avsAddr, avsPort, compress, rs, false, false, ataDeviceType, flowSignalType, sessiontoken_v_usertype, sessionv_usertype, LogicCenter.this.callback);
            }

            @Override
            public void onFailed() {
                // Allocation failure is reported as error 1 with payload {1000, ""}, the same as
                // reconnectRoom uses for a response with no address; clearing roomInfo makes
                // getAnchorId return 0 and getRoomState -1.
                Object data[] = {1000, ""};
                if (LogicCenter.this.callback != null) {
                    LogicCenter.this.callback.onError(1, data);
                }
                LogicCenter.this.roomInfo = null;
            }
        });
    }

    public void logoutRoom() {
        exitRoom(false);
    }

    /**
     * Waits for message 204 before entering: the dispatcher is started first because addListener
     * refuses registrations while it is inactive, and this 204 listener replaces any earlier one.
     * roomId is not updated here, so reconnectRoom later enters with the roomId from the last
     * startLogin.
     */
    public void connectRoom(final boolean anchorMode, final String avsAddr, final int avsPort, final int compress, final RoomAllocator.AllocResponse rs, final boolean isAnchor, final boolean firstLogin, final LogicCallback callback) {
        instance.getMessageDispatcher().startWithFlags(isAnchor, this.firstLogin, firstLogin);

        roomInfo = rs;

        dispatcher.addListener(204, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean successed, Object info) {
                if (successed) {
                    try {
                        // This pause blocks the thread the dispatcher's Handler posts on.
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Device type, flow signal, token and role are passed as 0 or empty on this
                    // path.
                    reconnectRoom(anchorMode, avsAddr, avsPort, compress, rs, isAnchor, firstLogin, 0, 0, "", 0, callback);
                } else {
                    if (callback != null) {
                        // A failed 204 is reported as error 0 with payload {1001, ""}.
                        Object data[] = {1001, ""};
                        callback.onError(0, data);
                    }
                }
            }
        });
    }

    public void setPwdLoadRS(CrsPwdLoadRS pwdLoadRS) {
        this.pwdLoadRS = pwdLoadRS;
    }
    public void setRoomPassword(String password) {
        roomPassword = password;
    }
    /**
     * Each call restarts the dispatcher and resets reconnected, so it becomes true again only
     * after a fresh successful 203. The isAnchor and firstLogin arguments become the anchorMode
     * and anchorRoomFlag fields that setupRoomInfo reads, while the anchorMode argument goes only
     * to enterRoom.
     */
    public void reconnectRoom(final boolean anchorMode, final String avsAddr, final int avsPort, final int compress, final RoomAllocator.AllocResponse rs, final boolean isAnchor, final boolean firstLogin, final int ataDeviceType, final int flowSignalType, final String token, final int role, final LogicCallback callback) {
        this.callback = callback;

        instance.getMessageDispatcher().startWithFlags(isAnchor, this.firstLogin, firstLogin);

        reconnected = false;

        roomInfo = rs;
        this.anchorMode = isAnchor;
        this.anchorRoomFlag = firstLogin;

        // If rs holds no address, no room is entered and the callback receives an allocation error.
        if (rs.getIpCount() > 0) {

            // The picked address is kept as roomListener and posted on the EventBus before
            // setupRoomInfo stores it in the local room record, with avsAddr placed in the
            // record's password field.
            roomListener = rs.pickIp();


            org.greenrobot.eventbus.EventBus.getDefault().post(roomListener);

            setupRoomInfo(avsAddr, rs, roomListener);

            // Registered before enterRoom so a 203 dispatched during that call is not missed. The
            // callback field is read when the message arrives, so after exitRoom nulls it nothing
            // is reported.
            dispatcher.addListener(203, new RoomMessageDispatcher.MessageListener() {
                @Override
                public void onMessage(boolean successed, Object info) {
                    AppLogger.logError("Login", "reConnect  ********************2");
                    if (LogicCenter.this.callback != null) {
                        if (successed) {
                            reconnected = true;
                            LogicCenter.this.callback.onStatus(0);
                        } else {
                            LogicCenter.this.callback.onError(0, info);
                        }
                    }
                }
            });


            // Uses the token stored on localUser at login and the roomId from the last startLogin.
            getSessionManager().enterRoom(anchorMode, avsPort, compress, AppKernelManager.localUser.getToken(), roomId, isAnchor, ataDeviceType, flowSignalType, token, role);
        } else {
            AppLogger.logError("LogicCenter", "rs.avsCount() > 0");
            if (callback != null) {
                Object data[] = {1000, ""};
                callback.onError(1, data);
            }
        }

    }

    /**
     * Builds a fresh room record each call and replaces the one on localUser, which must exist.
     * The anchor id is copied from the response only when anchorMode is true and anchorRoomFlag
     * false, e.g. after reconnectRoom with isAnchor true and firstLogin false; any other mix
     * stores 0.
     */
    public void setupRoomInfo(String password, RoomAllocator.AllocResponse rs, RoomAllocator.AvsIp avsIp) {
        InfoRoomLocal roomInfoLocal = new InfoRoomLocal();
        roomInfoLocal.setId(rs.getRoomId());
        roomInfoLocal.setName("");
        roomInfoLocal.setPassword(password);
        roomInfoLocal.setPicUrl("");
        roomInfoLocal.setCur_user(0);
        roomInfoLocal.setLock(0);
        roomInfoLocal.setIp(avsIp.getIp());
        roomInfoLocal.setPort(avsIp.getPort());
        if (!anchorRoomFlag && anchorMode) {
            roomInfoLocal.setAnchorId(rs.getAnchorId());
        } else {
            roomInfoLocal.setAnchorId(0L);
        }
        roomInfoLocal.clearReconnected();

        ArrayList<Integer> roomTypeIds = new ArrayList<>();
        {
            roomTypeIds.add(1);
            roomTypeIds.add(2);
            roomTypeIds.add(3);
        }
        AppKernelManager.localUser.setInfoRoom(roomInfoLocal);
    }

    /**
     * Same record as the other overload, with the fixed password "1".
     */
    public void setupRoomInfo(RoomAllocator.AllocResponse rs, RoomAllocator.AvsIp avsIp) {
        InfoRoomLocal roomInfoLocal = new InfoRoomLocal();
        roomInfoLocal.setId(rs.getRoomId());
        roomInfoLocal.setName("");
        roomInfoLocal.setPassword("1");
        roomInfoLocal.setPicUrl("");
        roomInfoLocal.setCur_user(0);
        roomInfoLocal.setLock(0);
        roomInfoLocal.setIp(avsIp.getIp());
        roomInfoLocal.setPort(avsIp.getPort());
        if (!anchorRoomFlag && anchorMode) {
            roomInfoLocal.setAnchorId(rs.getAnchorId());
        } else {
            roomInfoLocal.setAnchorId(0L);
        }
        roomInfoLocal.clearReconnected();

        ArrayList<Integer> roomTypeIds = new ArrayList<>();
        {
            roomTypeIds.add(1);
            roomTypeIds.add(2);
            roomTypeIds.add(3);
        }
        AppKernelManager.localUser.setInfoRoom(roomInfoLocal);
    }

    /**
     * onStatus(0) signals a successful 203. onError carries 1 with {1000, ""} for a failed
     * allocation or a response with no address, 0 with {1001, ""} for a failed 204, and 0 with the
     * 203 payload for a failed entry.
     */
    public static interface LogicCallback {
        void onStatus(int status);
        void onError(int error, Object info);
    }

    public AvsAdapter getSessionManager() {
        return sessionManager;
    }

    /**
     * An in-memory user takes precedence over the database. Otherwise the first stored row is
     * taken; an empty table returns false and leaves localUser null.
     */
    public boolean loadLocalUser(Context context) {

        if (AppKernelManager.localUser != null) {
            return true;
        }

        if (DatabaseManager.getInstance().dao == null) {
            InitBin.initApp(context);
        }

        ArrayList<InfoLocalUser> users = DatabaseManager.getInstance().dao.queryAll();
        if (users.size() > 0) {
            AppKernelManager.localUser = users.get(0);
            return true;
        }

        return false;
    }

    public static void login(Context context, String password, ShowLoginInfo info, boolean bBang, int signType) {

        // Order matters: loadUserLevel reads the user id that saveLoginInfo has just stored. The
        // level arrives asynchronously and is set on whatever localUser exists at that time.
        saveLoginInfo(context, password, info, bBang, signType);
        loadUserLevel(context);
        startKernel(context);
    }

    /**
     * Unlike saveLoginInfo, only non-empty fields overwrite the loaded user, while sign type, bang
     * flag and login time are always updated; does nothing when no user is loaded.
     */
    public static void updateLoginInfo(ShowLoginInfo info, boolean bBang, int signType) {

        if (AppKernelManager.localUser == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.data.info.nick_nm)) {
            AppKernelManager.localUser.setApszNickName(info.data.info.nick_nm);
        }
        if (!TextUtils.isEmpty(info.data.info.user_id)) {
            AppKernelManager.localUser.setAiUserId(Long.valueOf(info.data.info.user_id));
        }
        if (!TextUtils.isEmpty(info.data.token)) {
            AppKernelManager.localUser.setToken(info.data.token);
        }
        if (!TextUtils.isEmpty(info.data.info.photo_num)) {
            AppKernelManager.localUser.setAusPhotoNumber(Integer.valueOf(info.data.info.photo_num));
        }
        // Sex changes only when a value is given: "0" sets false, anything else true.
        if (!TextUtils.isEmpty(info.data.info.user_sex)) {
            AppKernelManager.localUser.setMbSex(info.data.info.user_sex.equals("0") ? false : true);
        }
        if (info.data.info.phone_num != null && info.data.info.phone_num.trim().length() > 0) {
            AppKernelManager.localUser.setPhone(info.data.info.phone_num);
        }
        AppKernelManager.localUser.setSignType(signType);
        if (!TextUtils.isEmpty(info.data.info.user_birth)) {
            AppKernelManager.localUser.setBirthdayDay(info.data.info.user_birth);
        }
        AppKernelManager.localUser.setBang(bBang);
        if (!TextUtils.isEmpty(info.data.info.user_intro)) {
            AppKernelManager.localUser.setQianMing(info.data.info.user_intro);
        }
        long loginTime = System.currentTimeMillis();
        AppKernelManager.localUser.setLoginTime(loginTime);

        // Strings longer than 10 characters use the date-time pattern, e.g. "1990-05-17 08:30:00"
        // gives 17, 5 and 1990; there is no fallback, so a failing or null birthday leaves the old
        // fields.
        Date d = null;
        try {
            SimpleDateFormat sdf;
            if (info.data.info.user_birth.length() > 10) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
            d = sdf.parse(info.data.info.user_birth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d != null) {
            AppKernelManager.localUser.setMbyBirthdayDay((byte) d.getDate());
            AppKernelManager.localUser.setMbyBirthdayMonth((byte) (d.getMonth() + 1));
            AppKernelManager.localUser.setMwBirthdayYear(d.getYear() + 1900);
        }

        syncUserToBin();
    }

    /**
     * Replaces the stored row with the in-memory user. Needs the dao to be initialized, and
     * database exceptions propagate to the caller, unlike in saveLoginInfo.
     */
    public static void syncUserToBin() {

        DatabaseManager.getInstance().dao.clear();
        DatabaseManager.getInstance().dao.insert(AppKernelManager.localUser);
    }

    /**
     * Deletes the stored row but keeps the in-memory user object with its token, password and id
     * blanked, so loadLocalUser still returns true afterwards, and nickname, phone and other
     * fields remain. The event is posted only when LoginManager reports the sign type as present.
     */
    public void logout(Context context) {


        DatabaseManager.getInstance().dao.clear();
        AppKernelManager.localUser.setToken("");
        AppKernelManager.localUser.setPassword("");
        AppKernelManager.localUser.setAiUserId(0L);
        AppKernelManager.localUser.setAusPhotoNumber(0);
        AppKernelManager.localUser.setBang(false);
        AppKernelManager.localUser.setManage(null);
        AppKernelManager.localUser.setIdentity(null);
        if (!LoginManager.getInstance().isSignTypeMissing()){
            org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanPair(LoginManager.getInstance().isSignTypeMissing(),false));
        }
    }

    public void leaveRoom() {
        AppLogger.logError("EndSpeak", "call LeaveRoom");
        getSessionManager().getLiveShowData();
    }

    /**
     * A null callback, before any startLogin or after an earlier exit, makes this a no-op.
     * Clearing the callback first stops result listeners from reporting; the dispatcher reset then
     * drops every listener and pending delivery before the AvsAdapter logs out.
     */
    public void exitRoom(boolean isManual) {
        if (callback == null) {
            return;
        }
        callback = null;

        instance.getMessageDispatcher().reset();
        getSessionManager().logoutAndClear(isManual);
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    /**
     * Read by isAnchor when the room belongs to someone else.
     */
    public void setRoleFlag(int role) {
        managerFlag = (role == LiveStartRequest.ROLE_MANAGER);
    }

    public int toCode(boolean b) {
        return b?3:0;
    }



    /**
     * Holds reconnectRoom's firstLogin argument; when true, setupRoomInfo records anchor id 0.
     */
    private boolean anchorRoomFlag;
    /**
     * Set by startLogin and reconnectRoom and cleared by exitRoom; being non-null is what lets
     * exitRoom act.
     */
    private LogicCallback callback = null;

    /**
     * Its Handler binds to the Looper of the thread that creates this singleton.
     */
    private RoomMessageDispatcher dispatcher = new RoomMessageDispatcher();
    private AvsAdapter sessionManager = AvsAdapter.getInstance();
    /**
     * Passed as the middle flag of startWithFlags by connectRoom and reconnectRoom.
     */
    private boolean firstLogin = true;

    /**
     * Address picked by the last reconnectRoom whose response had addresses.
     */
    private RoomAllocator.AvsIp roomListener = null;

    private AvsControllerHolder connector = new AvsControllerHolder();
    ProxyConnectionManager kernelHolder = new ProxyConnectionManager();

    /**
     * Set by startLogin and used by reconnectRoom's enterRoom.
     */
    private String roomId = "";

    /**
     * Last allocation response, set by connectRoom and reconnectRoom and cleared on allocation
     * failure.
     */
    private RoomAllocator.AllocResponse roomInfo = null;

    private boolean connected = false;

    private boolean anchorMode = false;

    private boolean closed = false;

    /**
     * True once a successful 203 arrives after the latest reconnectRoom.
     */
    private boolean reconnected = false;
}
