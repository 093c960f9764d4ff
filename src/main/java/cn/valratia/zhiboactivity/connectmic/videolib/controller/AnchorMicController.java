/*
 * Runs the connect-mic (seat) flow of a live room for the local user. Server notifications arrive
 * through EventBus subscriptions and RoomMessageDispatcher listeners. They update a lazily created
 * mic panel (audio or video, chosen by useLocalMode), the shared MicUserList singleton, the
 * waiting queue micQueue, and sticky EventBus events read elsewhere. User actions (seat taps,
 * MicSeat and MicControlCommand events) become requests sent through the session manager. The
 * local user's micState moves between NONE, IN_LIST and ON_MIC, and updateMicState mirrors it into
 * localUser. onViewReady must come first because it stores rootView and registers listeners; many
 * methods then use micView without a null check, so they assume the panel already exists.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.controller;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicOrder;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSpeaker;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserRemoved;
import cn.valratia.zhiboactivity.connectmic.audiolib.SeatIndex;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOffMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOnMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.ConnectMicEndInfoDialog;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicAnchorSettingDialog;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.MicAnchorBackgroundDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;
import cn.valratia.zhiboactivity.connectmic.videolib.MicStatus;
import cn.valratia.zhiboactivity.connectmic.videolib.MicUserManager;
import cn.valratia.zhiboactivity.connectmic.videolib.VideoMicPanel;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicOffDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicSettingDialog;
import cn.valratia.zhiboactivity.rtc.AudioMicPanel;
import cn.valratia.zhiboactivity.rtc.MicEventListener;
import cn.valratia.zhiboactivity.rtc.RtcMicBase;

import app.model.BoolHolder;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicPropexpNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicStartNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorBangdanNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorLoginRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLeaveRoom;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLoginRS;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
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
import com.brirovio.sina.libcommon.logic.LiveStartRequest;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ClickThrottle;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.telnovia.live.entity.AnchorInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 连麦控制器。
 *
 * 负责连麦面板的创建、排麦、上下麦、静音以及相关弹窗的处理。
 */
public class AnchorMicController extends MicEventListener {
    /**
     * Values of micState: not queued, waiting in the queue, or holding a seat. updateMicState
     * treats only MIC_STATE_ON_MIC as being on mic.
     */
    public static final int MIC_STATE_NONE = 0;
    public static final int MIC_STATE_IN_LIST = 1;
    public static final int MIC_STATE_ON_MIC = 2;
    /**
     * Waiting list of queued users. Sort notifies and the sort list of the anchor mic notify fill
     * it, on-mic and cancel notifies remove entries, an opType 1 anchor response empties it, and
     * showMicDialog(FragmentActivity, boolean) re-posts its items.
     */
    MicUserManager micQueue;
    /**
     * Mic type taken from the last successful connect-start notify; a failed notify leaves it
     * unchanged.
     */
    private int micType;
    /**
     * Local seat state, package-visible; showMicDialog, onShow and isOnMic branch on it, and every
     * change is meant to be followed by updateMicState.
     */
    int micState;
    /**
     * The local user's seat. It is set from the on-mic notify, or to 0 when the anchor starts
     * live, and it is sent in the self mute and stop requests.
     */
    private int micIndex;
    /**
     * Created on the first slot click with a 1000 ms window, so taps closer together than that are
     * dropped.
     */
    private ClickThrottle throttle;
    private MicSettingDialog micSettingDialog;
    private MicAnchorSettingDialog anchorSettingDialog;
    private MicAnchorBackgroundDialog anchorBackgroundDialog;
    private View rootView;
    /**
     * The audio or video panel. It stays null until initMicView runs and is set back to null by
     * onHide.
     */
    private RtcMicBase micView;
    /**
     * Compared with the local user id to tell the anchor's own device apart in the off-mic and
     * close-all handlers; set by onViewReady, setAnchorUid and onAnchorInfo.
     */
    private long anchorUserId;
    /**
     * Written only in onMuteRs when the local user is the target; muteOpSelf is true when the
     * local user also made that request. resetMicState clears both.
     */
    private boolean muted;
    private boolean muteOpSelf;
    /**
     * release removes a dispatcher listener for each id here, while registerListeners adds
     * listeners for two of them, 5464 and 5477.
     */
    int[] listenCmds = {5464, 5472, 5469, 5468, 3314, 3306, 5477};
    /**
     * Starts as true, so isConnectSuc reports success until a connect-start notify says otherwise.
     */
    private boolean connectSuc = true;
    /**
     * True builds an AudioMicPanel and false a VideoMicPanel; the camera, flash, beauty and mirror
     * methods cast micView to VideoMicPanel and so need false.
     */
    boolean useLocalMode;
    /**
     * Gates startAnchorLive, the panel update in the leave-room handler, and the isSelf flag
     * passed to onMicPermission from the anchor mic notify.
     */
    private boolean anchorEnabled;
    /**
     * Indexed with base - 1 in onSortRs, so base values 1 to 7 pick these seven strings in order.
     */
    private int[] levelNameRes = {R.string.color_1, R.string.color_2, R.string.color_3, R.string.color_4, R.string.color_5,
            R.string.color_6, R.string.color_7};
    /**
     * Replayed to the panel by onLoginResult and startAnchorLive once they have created it; a
     * newer notify overwrites an older one.
     */
    private CrsAnchorBangdanNotify pendingBangdan; // 缓存未处理的排行榜通知

    /**
     * Leaves anchorEnabled false, so startAnchorLive does nothing and the controller acts for a
     * non-anchor user.
     */
    public AnchorMicController(boolean useLocalMode) {
        this(useLocalMode, false);
    }

    /**
     * Only the queue is built here; the panel, rootView and listeners wait for onViewReady and the
     * login or live-start calls.
     */
    public AnchorMicController(boolean useLocalMode, boolean anchorEnabled) {
        this.useLocalMode = useLocalMode;
        this.anchorEnabled = anchorEnabled;
        micQueue = new MicUserManager();
    }

    /**
     * Unchecked cast: valid only when useLocalMode is false and the panel has been created.
     */
    private VideoMicPanel getVideoMicView() {
        return (VideoMicPanel) micView;
    }

    /**
     * Waiting in the queue counts as not on mic, so only ON_MIC sets the flag to true.
     */
    private void updateMicState() {
        AppKernelManager.localUser.setMicState(micState == MIC_STATE_ON_MIC);
    }

    /**
     * The local user is both operator and target. The seat is the stored micIndex, and the request
     * is sent as JSON under command 3313.
     */
    private void sendMuteMic(boolean bState) {
        long userId = AppKernelManager.localUser.getAiUserId();
        CrsMuteMicRQ rq = new CrsMuteMicRQ(userId, userId, bState, micIndex);
        LogicCenter.getInstance().getSessionManager().sendCommonReq(3313, JsonUtils.toJsonAs(rq, CrsMuteMicRQ.class));
    }

    /**
     * Asks to close (true) or reopen (false) the seat at index, with the local user as the
     * operator.
     */
    private void sendCloseMic(int index, boolean close) {
        LogicCenter.getInstance().getSessionManager().sendCrsObj(
                new CrsMicCloseRQ(AppKernelManager.localUser.getAiUserId(), close, index));
    }

    /**
     * The BoolHolder is posted sticky, so subscribers that register later still get it; the
     * MicStatus is a plain post and reaches only current subscribers.
     */
    private void postMicStart(int micType) {
        EventBus.getDefault().postSticky(new BoolHolder(true));
        EventBus.getDefault().post(new MicStatus(true, false, micType));
    }

    /**
     * 显示错误状态
     */
    private void showMicStateError(int res) {
        // Maps result codes -1 to -4 to a message, for example -2 to get_mic_state_failed. Any
        // other code leaves resMsg at 0, and no toast is shown.
        int resMsg = 0;
        switch (res) {
            case -1:
                resMsg = R.string.liwu_p1;
                break;
            case -2:
                resMsg = R.string.get_mic_state_failed;
                break;
            case -3:
                resMsg = R.string.op_mic_state_failed_grant;
                break;
            case -4:
                resMsg = R.string.op_mic_state_failed;
                break;
        }
        if (resMsg != 0) {
            ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getString(resMsg));
        }
    }

    /**
     * Removes every listener in listenCmds, leaves RTC, and drops rootView and the setting
     * dialogs. Unlike onHide, it keeps micView set and leaves micState as it is.
     */
    public void release() {
        for (int cmdId : listenCmds) {
            LogicCenter.getInstance().getMessageDispatcher().removeListener(cmdId);
        }
        if (this.micView != null) {
            this.micView.leaveRtc();
        }
        rootView = null;
        if (micSettingDialog != null) {
            micSettingDialog.dismiss();
        }
        micSettingDialog = null;
        if (anchorSettingDialog != null) {
            anchorSettingDialog.closeDialog();
            anchorSettingDialog = null;
        }
    }

    public void setAnchorUid(long anchorUserId) {
        this.anchorUserId = anchorUserId;
    }

    /**
     * The flag is true for any index other than -1: index 2 sends (true, 2) and -1 sends (false,
     * -1). The request goes as JSON under command 3305.
     */
    public void sendSortRequest(int index) {
        final CrsMicSortRQ crsMicSortRQ = new CrsMicSortRQ(AppKernelManager.localUser.getAiUserId(),
                index != -1, index);
        String jsonMicSortRQ = JsonUtils.toJsonAs(crsMicSortRQ, CrsMicSortRQ.class);
        LogicCenter.getInstance().getSessionManager().sendCommonReq(3305, jsonMicSortRQ);
    }

    /**
     * Returns the local user to the not-queued state, publishes it, and clears both mute flags.
     * The off-mic, stop, slot-close and close-all handlers use it when the local user loses a
     * seat.
     */
    private void resetMicState() {
        micState = MIC_STATE_NONE;
        updateMicState();
        muted = false;
        muteOpSelf = false;
    }

    /**
     * Runs from init, which onViewReady calls.
     */
    private void registerListeners() {
        listenConnectStart();
        listenPropexp();
    }

    private void listenConnectStart() {
        // On each connect-start notify, connectSuc records the result. micType and the MicStatus
        // post follow only on success, so a failure leaves the previous micType.
        LogicCenter.getInstance().getMessageDispatcher().addListener(5464,
                new RoomMessageDispatcher.MessageListener() {
                    @Override
                    public void onMessage(boolean status, Object object) {
                        // The dispatcher is expected to hand this listener a
                        // CrsConnectMicStartNotify for command 5464; any other type would fail the
                        // cast.
                        final CrsConnectMicStartNotify notify = (CrsConnectMicStartNotify) object;
                        connectSuc = notify.isSuc();
                        if (connectSuc) {
                            micType = notify.getMicType();
                            postMicStart(notify.getMicType());
                        }
                    }
                });
    }

    private void listenPropexp() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(5477, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean status, Object object) {
                final CrsConnectMicPropexpNotify notify = (CrsConnectMicPropexpNotify) object;
            }
        });
    }

    public int getMicIndex() {
        return micIndex;
    }

    /**
     * Delegates to the panel, so micView must exist.
     */
    public List<MicConnectInfo> getMicList() {
        return micView.getMicList();
    }

    /**
     * getMicState and getCurrentMicState both return the same field.
     */
    public int getMicState() {
        return micState;
    }

    public int getCurrentMicState() {
        return micState;
    }

    public void init() {
        registerListeners();
    }

    /**
     * The inverse of the panel's audio-muted flag; micView must exist.
     */
    public boolean isMicOn() {
        return !micView.isAudioMuted();
    }

    public boolean isConnectSuc() {
        return connectSuc;
    }

    /**
     * Both read the video panel, so they need useLocalMode false and a created panel.
     */
    public boolean isAudioOn() {
        return getVideoMicView().isAudioOn();
    }

    public boolean isVideoOn() {
        return getVideoMicView().isCameraOn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllMicOpNotify(CrsCloseAllMicNotify notify) {
        // Only opType 5 is handled; other close-all notifies are ignored.
        if (notify.getOpType() == 5) {
            handleAllMicClosed(notify);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAnchorBangdan(CrsAnchorBangdanNotify notify) {
        // 数据传递顺序问题：如果 micView 还没创建，先缓存起来
        // 等到 micView 创建后再传入
        if (micView != null) {
            // The sticky copy is removed once the panel has it, so a later registration does not
            // deliver it again.
            EventBus.getDefault().removeStickyEvent(notify);
            micView.onRankNotify(notify);
        } else {
            // Only the latest notify is kept; the sticky event stays in the bus until a call with
            // the panel present removes it.
            pendingBangdan = notify;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorMicMuteNotify(CrsAnchorMicMuteStateRQNotify notify) {
        // Reacts only when the mute change is the anchor's own. The panel gets isSelf false and
        // seat 0, and MicUserList records the anchor as both user and operator.
        if (notify.getUid() == LogicCenter.getInstance().getAnchorId()) {
            micView.onMicStateChange(false, 0, notify.isMute());
            MicUserList.getInstance().updateUser(notify.getUid(), notify.getUid(), notify.isMute());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorOpMicRQRS(AnchorOperatorConMicRS responseEntity) {
        // A response with opType 1 empties the local waiting queue.
        if (responseEntity.getOpType() == 1) {
            micQueue.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRtcEvent(MicControlCommand command) {
        // EVENT_MIC_OP goes to handleMicOp. EVENT_SETTING sends the room connect settings (mic
        // type, local user id, theme) as an object, and other event types do nothing.
        if (command == null) {
            return;
        }
        switch (command.getEventType()) {
            case MicControlCommand.EVENT_MIC_OP:
                handleMicOp(command);
                break;
            case MicControlCommand.EVENT_SETTING:
                final CrsRoomConnectSet crsRoomConnectSet = new CrsRoomConnectSet(
                        command.getMicType(), AppKernelManager.localUser.getAiUserId(),
                        command.getThemeId());
                LogicCenter.getInstance().getSessionManager().sendCrsObj(crsRoomConnectSet);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioUserOnMicNotify(final UserOnMicNotify notify) {
        // The profile is looked up in the room's live map. When the user is missing, the event
        // falls back to male and age 18.
        UserLiveInRoom userInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(notify.getUid());

        final UserOnMicEvent event = new UserOnMicEvent(notify.getUid(),
                notify.getOpType(), notify.getCommonId(),
                notify.getMicIndex(), notify.getNickName(),
                notify.getPhoto(),
                userInfo != null ? userInfo.isMale() : true, userInfo != null ? userInfo.getAge() : 18);
        // The user leaves the waiting queue before the sticky UserOnMicEvent is posted, so readers
        // of that event see a queue without them.
        micQueue.removeUid(notify.getUid());
        EventBus.getDefault().postSticky(event);

        // For the local user the seat index is stored first, because later self mute and stop
        // requests send micIndex.
        if (notify.getUid() == AppKernelManager.localUser.getAiUserId()) {
            micIndex = notify.getMicIndex();
            micState = MIC_STATE_ON_MIC;
            updateMicState();
            ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext
                    .getString(R.string.audio_on_mic_success));

        }
        micView.onUserEvent(notify.getMicIndex(), notify.getUid(), notify.getNickName(), notify.getPhoto());
        // Records the seat with operator 0 and true in the place that takes a seat's close-speak
        // flag in the anchor mic notify.
        MicUserList.getInstance().addUser(notify.getUid(), 0L, true, notify.getMicIndex());
        // The role switch and the unmuted permission state come after the panel already knows the
        // user is on this seat.
        if (notify.getUid() == AppKernelManager.localUser.getAiUserId()) {
            setSpeakerOn(true);
            onMicPermission(true, notify.getMicIndex(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseMicNotify(CrsMicCloseNotify notify) {

        // When the close succeeds and LogicCenter.isSelf() is false, a close of the panel's
        // current slot drops the local user's role and resets its state. The panel then updates
        // the slot, and a true bState also posts a sticky MicOrder for that index. When the close
        // fails, the result code goes to showMicStateError.
        if (notify.isSuc()) {
            if (!LogicCenter.getInstance().isSelf() && notify.getIndex() == micView.getCurrentSlot()) {
                setSpeakerOn(false);
                resetMicState();
            }
            micView.onSlotMute(notify.getIndex(), notify.isbState());
            if (notify.isbState()) {
                EventBus.getDefault().postSticky(new MicOrder(notify.getIndex()));
            }
        } else {
            showMicStateError(notify.getRes());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrsUserLiveNotify(CrsUserLeaveRoom notify) {
        final UserOffMicEvent event = new UserOffMicEvent(notify.getSrcUid(),
                3,
                LogicCenter.getInstance().getAnchorId(), LogicCenter
                .getInstance().getAnchorId());
        EventBus.getDefault().postSticky(event);

        MicUserRemoved userRemoved = new MicUserRemoved(notify.getSrcUid(), notify.getSrcUid(), LogicCenter.getInstance().getAnchorId());
        EventBus.getDefault().postSticky(userRemoved);

        MicUserList.getInstance().removeUser(notify.getSrcUid());
        if (anchorEnabled) {
            micView.onUserMute(notify.getSrcUid(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrsUserOffMicNotify(CrsUserOffMic crsUserOffMic) {
        final UserOffMicEvent event = new UserOffMicEvent(
                crsUserOffMic.getUid(), crsUserOffMic.getOpType(),
                crsUserOffMic.getAnchor(), crsUserOffMic.getOpUid());
        // Posted without sticky, so only current subscribers see this off-mic event.
        EventBus.getDefault().post(event);

        MicUserList.getInstance().removeUser(crsUserOffMic.getUid());
        // On the anchor's own device, a take-everyone-off notify stops here, before the panel
        // changes; any other notify updates the panel and then returns at the next anchor check.
        if (anchorUserId == AppKernelManager.localUser.getAiUserId()) {
            if (crsUserOffMic.isAllOffMic()) {
                return; //主播自己全部下麦不改变
            }
        }
        // The panel is keyed by getBOpUid here, while MicUserList above is keyed by getUid.
        micView.onUserMute(crsUserOffMic.getBOpUid(), crsUserOffMic.isAllOffMic());

        if (anchorUserId == AppKernelManager.localUser.getAiUserId()) {
            return;
        }

        // On other devices, the local user loses its seat and role when it was the one taken off
        // or when everyone was. The toast is shown only in the single-user case.
        if (crsUserOffMic.getUid() == AppKernelManager.localUser.getAiUserId() || crsUserOffMic.isAllOffMic()) {
            if (!crsUserOffMic.isAllOffMic()) {
                ViewUtils2.showShortToast(AppInitializer.appContext, String.format(
                        AppInitializer.appContext.getString(R.string.audio_off_mic_tip_anchor)));
            }
            setSpeakerOn(false);
            resetMicState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicOp(MicSeat event) {
        // Kinds: 0 queues for event's index, 1 cancels the queue request, 2 stops the own mic, 3
        // unmutes and 4 mutes the own seat. Kind 6 opens or closes the seat by isActive, and kind
        // 5 first starts the camera and then runs kind 6.
        switch (event.getKind()) {
            case 0:
                sendSortRequest(event.getIndex());
                break;
            case 1:
                cancelSortRequest();
                break;
            case 2:
                stopMic();
                break;
            case 3:
                sendMuteMic(false);
                break;
            case 4:
                sendMuteMic(true);
                break;
            case 5:
                startCamera();
                // 继续执行关闭麦位
            case 6:
                sendCloseMic(event.getIndex(), event.isActive());
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteRs(CrsMuteMicRS notify) {
        // The local mute flags change only on success and only when the local user is the target.
        // MicUserList and the panel are updated even when the response reports failure.
        if (notify.isSuc()) {
            if (notify.getbOpedUidb() == AppKernelManager.localUser.getAiUserId()) {
                muted = notify.isMute();
                muteOpSelf = notify.getOpUid() == AppKernelManager.localUser.getAiUserId();
            }
        }
        MicUserList.getInstance().updateUser(notify.getbOpedUidb(), notify.getOpUid(), notify.isMute());
        // isSelf is true when the local user is the muted or unmuted target, so the panel can tell
        // its own seat from others.
        onMicPermission(notify.getbOpedUidb() == AppKernelManager.localUser.getAiUserId(), notify.getIndex(),
                notify.isMute());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomConnectSet(final CrsRoomConnectSet event) {
        // Forwards the room's mode to other UI as a SeatIndex event.
        EventBus.getDefault().post(new SeatIndex(event.getMode()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortMicNewUserNotify(SortMicNewUserNotify notify) {
        // updateMicState is not needed here: IN_LIST and NONE both publish as not on mic.
        if (notify.getUid() == AppKernelManager.localUser.getAiUserId()) {
            micState = MIC_STATE_IN_LIST;
        }
        MicSpeaker speaker = new MicSpeaker(notify.getUid(), notify.getNickName(), notify.getPhoto(), notify.getAge(), notify.isMale());
        micQueue.addItem(speaker);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortRs(CrsMicSortRS crsMicSortRS) {
        // On failure, the result code picks a toast and the method returns without changing the
        // local state.
        if (!crsMicSortRS.isSuc()) {
            switch (crsMicSortRS.getRes()) {
                case -3:
                    // The level rule comes from the switch config as JSON with base and level,
                    // each defaulting to 1. For example, base 2 and level 5 format color_2's text
                    // followed by "5" into mic_connect_err_level.
                    String lvInfo = SwitchUtil.getInstance().getWheatLevelLimit();
                    String alert = AppInitializer.appContext.getString(R.string.nead_to_upload_level);
                    if (!TextUtils.isEmpty(lvInfo)) {
                        try {
                            JSONObject infoJson = new JSONObject(lvInfo);
                            int base = infoJson.optInt("base", 1);
                            int level = infoJson.optInt("level", 1);
                            alert = String.format(AppInitializer.appContext.getString(R.string.mic_connect_err_level),
                                    AppInitializer.appContext.getString(levelNameRes[base - 1]) + level);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ViewUtils2.showShortToast(AppInitializer.appContext, alert);
                    break;
                case -2:
                    // This code and -1 read strings through rootView, so onViewReady must have
                    // run.
                    ViewUtils2.showShortToast(AppInitializer.appContext, rootView.getContext().getResources().getString(R.string.mic_connect_err_sorting));
                    break;
                case -1:
                    ViewUtils2.showLongToast(AppInitializer.appContext, rootView.getContext().getResources().getString(R.string.mic_connect_err_max));
                    break;
                case -4:
                    ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getString(R.string.user_is_hide_connect_mic_tip));
                    break;
                case -5:
                    ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getString(R.string.audio_sort_error_super));
                    break;

            }
            return;
        }
        // On success the local user is queued, and the MicSpeaker posted next carries only the
        // uid, with an empty name and zero photo and age.
        micState = MIC_STATE_IN_LIST;
        updateMicState();

        final MicSpeaker speaker = new MicSpeaker(crsMicSortRS.getUid(), "", 0, 0, false);
        EventBus.getDefault().post(speaker);

        ViewUtils2.showShortToast(AppInitializer.appContext, rootView
                .getContext().getResources().getString(R.string.sort_mic_suc));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopSortRs(CrsMicCancelSortRQ crsMicCancelSortRQ) {
        // The local user's own cancel returns it to NONE; the mute flags are left as they are.
        if (crsMicCancelSortRQ.getbOpUid() == AppKernelManager.localUser.getAiUserId()) {
            micState = MIC_STATE_NONE;
            updateMicState();
        }
        // The queue is keyed by the affected user (getbOpUid), while the sticky MicUserRemoved
        // carries the operator, that user and the anchor.
        micQueue.removeUid(crsMicCancelSortRQ.getbOpUid());
        MicUserRemoved userRemoved = new MicUserRemoved(crsMicCancelSortRQ.getOpUid(), crsMicCancelSortRQ.getbOpUid(), crsMicCancelSortRQ.getAnchor());
        EventBus.getDefault().postSticky(userRemoved);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLeaveRoom(CrsUserLeaveRoom notify) {
        // Any error while removing from the queue is ignored, so the other leave-room subscriber
        // still does its work.
        try {
            micQueue.removeUid(notify.getSrcUid());
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSelfOffMic(CrsStopMicRQ notify) {
        // Posts a sticky off-mic event with opType 0 and the user as its own operator, then drops
        // the user from MicUserList.
        final UserLiveInRoom userInfo = AppKernelManager.localUser.getInfoRoom()
                .getUserLiveMap().get(notify.getUid());
        final UserOffMicEvent event = new UserOffMicEvent(notify.getUid(),
                0, notify.getAnchor(),
                notify.getUid());
        EventBus.getDefault().postSticky(event);
        MicUserList.getInstance().removeUser(notify.getUid());
        // The local user gets the end-of-connection dialog with the connect time, loses its role
        // and resets its state; any other user's seat is cleared in the panel.
        if (notify.getUid() == AppKernelManager.localUser.getAiUserId()) {
            ConnectMicEndInfoDialog dialog = new ConnectMicEndInfoDialog(rootView.getContext(), notify.getConTime());
            dialog.show();
            setSpeakerOn(false);
            resetMicState();
        } else {
            micView.onUserMute(notify.getUid(), false);
        }
    }

    private void handleMicOp(MicControlCommand command) {
        // opType 1: when the target is the local user, this stops its own mic. Otherwise it sends
        // operator request 3 for the target and index as JSON under command 3309.
        switch (command.getOpType()) {
            case 1:
                if (command.getUid() == AppKernelManager.localUser.getAiUserId()) {
                    stopMic();
                    return;
                }
                final AnchorOperatorConMicRQ entity = new AnchorOperatorConMicRQ(
                        3,
                        AppKernelManager.localUser.getAiUserId(),
                        AppKernelManager.localUser.getAiUserId(), command.getIndex(), command.getUid(), true);
                LogicCenter.getInstance().getSessionManager().sendCommonReq(3309,
                        JsonUtils.toJsonAs(entity, AnchorOperatorConMicRQ.class));
                break;

            case 0:
                // opType 0 first asks the panel for a slot by the requested index; the negative
                // codes -1, -2 and -3 abort with a toast.
                int index = micView.getSlotStatus(command.getRequestIndex());
                if (checkMicError(index)) {
                    return;
                }
                // A specific wanted index overrides the panel's slot unless that seat is locked,
                // which returns silently. For example, a panel slot of 3 with a wanted index of -1
                // keeps 3, while a wanted 5 that is not locked sends 5.
                int indexWant = command.getIndex();
                if (indexWant != -1) {
                    if (micView.isSlotLocked(indexWant)) {
                        return;
                    }
                    index = indexWant;
                }
                // A lock-seat command always sends its own index with operator request 6; the
                // other path uses request 2.
                if (command.isLockSeat()) {
                    index = command.getIndex();
                }
                final AnchorOperatorConMicRQ crsUserOperatorMicRQ = new AnchorOperatorConMicRQ(
                        command.isLockSeat() ? 6 : 2,
                        AppKernelManager.localUser.getAiUserId(),
                        AppKernelManager.localUser.getAiUserId(), index,
                        command.getUid(), true);
                LogicCenter.getInstance().getSessionManager().sendCommonReq(3309,
                        JsonUtils.toJsonAs(crsUserOperatorMicRQ,
                                AnchorOperatorConMicRQ.class));
                break;

            // opType 2 sends operator request 1 with seat 0 and uid 0.
            case 2:
                final AnchorOperatorConMicRQ unlockEntity = new AnchorOperatorConMicRQ(
                        1,
                        AppKernelManager.localUser.getAiUserId(),
                        AppKernelManager.localUser.getAiUserId(), 0, 0L, true);
                LogicCenter.getInstance().getSessionManager().sendCommonReq(3309,
                        JsonUtils.toJsonAs(unlockEntity,
                                AnchorOperatorConMicRQ.class));
                break;
            // opType 3 mutes or unmutes the target's seat and is sent as an object, not as JSON
            // under an id.
            case 3:
                final CrsMuteMicRQ muteMicRQ = new CrsMuteMicRQ(
                        AppKernelManager.localUser.getAiUserId(), command.getUid(), command.isMute(), command.getIndex());
                LogicCenter.getInstance().getSessionManager().sendCrsObj(muteMicRQ);
                break;
            // opType 4 and opType 5 pass the anchor id as the first field and the local user as
            // the second; 4 always sends false, and 5 sends the command's option flag.
            case 4:
                final AnchorOperatorConMicRQ anchorEntity = new AnchorOperatorConMicRQ(
                        4,
                        LogicCenter.getInstance().getAnchorId(),
                        AppKernelManager.localUser.getAiUserId(), 0, 0L, false);
                LogicCenter.getInstance().getSessionManager().sendCrsObj(anchorEntity);
                break;
            case 5:
                final AnchorOperatorConMicRQ clearEntity = new AnchorOperatorConMicRQ(
                        5,
                        LogicCenter.getInstance().getAnchorId(),
                        AppKernelManager.localUser.getAiUserId(), 0, 0L, command.isOptionOn());
                LogicCenter.getInstance().getSessionManager().sendCrsObj(clearEntity);
                break;
            default:
                break;
        }
    }

    public boolean isCameraMuted() {
        return !getVideoMicView().isCameraOn();
    }

    /**
     * Null-safe, unlike most panel accessors here.
     */
    public boolean isViewReady() {
        if (micView == null) {
            return false;
        } else {
            return micView.isReady();
        }
    }

    @Override
    public boolean isSpeakerOn() {
        return false;

    }

    public void dismissSettingDialog() {
        // Only a dialog that is showing gets dismissed and dropped; a hidden instance is kept.
        if (micSettingDialog != null && micSettingDialog.isShowing()) {
            micSettingDialog.dismiss();
            micSettingDialog = null;
        }
    }

    public boolean toggleMicMute() {
        // This local micState shadows the field and holds the panel's toggle result, not the seat
        // state. The anchor notify sends its negation, and only when LogicCenter.isSelf() is true.
        boolean micState = micView.toggleMute();
        if (LogicCenter.getInstance().isSelf()) {
            LogicCenter.getInstance().getSessionManager().sendCrsObj(new CrsAnchorMicMuteStateRQNotify(AppKernelManager.localUser.getAiUserId(), !micState));
        }
        return micState;
    }

    public void startCamera() {
        getVideoMicView().startCamera();
    }

    public void switchCamera() {
        getVideoMicView().switchCamera();
    }

    public void releaseCamera() {
        getVideoMicView().releaseCamera();
    }

    @Override
    public void setSpeakerOn(boolean show) {
        if (micView != null) {
            this.micView.setClientRole(show);
        }
    }

    @Override
    public void onHide() {
        if (micView != null) {
            micView.leaveRtc();
            micView = null;
        }
        micSettingDialog = null;
        micState = MIC_STATE_NONE;
        updateMicState();
    }

    @Override
    public void onLoginResult(CrsUserLoginRS login, int micCount) {
        // Builds the panel with an empty push URL, then replays any cached rank notify.
        initMicView(login.getCommonId(), "", micCount);
        if (pendingBangdan != null) {
            micView.onRankNotify(pendingBangdan);
        }
    }

    @Override
    public void onShow() {
        // Only a user holding a seat gets the client role back when the view shows again.
        if (micState != MIC_STATE_ON_MIC) {
            return;
        }
        if (this.micView != null) {
            this.micView.setClientRole(true);
        }
    }

    public void showMicDialog(int clickIndex) {
        // In the queue, an off dialog with connected true offers to leave for the clicked slot; on
        // mic, connected is false. With no seat, the setting dialog opens unless one is already
        // showing.
        switch (micState) {
            case MIC_STATE_IN_LIST:
                MicOffDialog offDialog = new MicOffDialog(rootView.getContext());
                offDialog.setConnected(true);
                offDialog.setSlot(clickIndex);
                offDialog.show();
                break;
            case MIC_STATE_ON_MIC: {
                MicOffDialog onMicDialog = new MicOffDialog(rootView.getContext());
                onMicDialog.setConnected(false);
                onMicDialog.show();
                break;
            }
            case MIC_STATE_NONE:
                if (micSettingDialog != null && micSettingDialog.isShowing()) {
                    return;
                }
                // An index of -1 asks the panel for a slot; an error code such as -2 shows the
                // lock toast and stops.
                if (clickIndex == -1) {
                    clickIndex = micView.getSlotStatus(-1);
                    if (checkMicError(clickIndex)) {
                        return;
                    }
                }

                micSettingDialog = new MicSettingDialog(rootView.getContext(), true, clickIndex);
                micSettingDialog.show();
                break;
            default:
                break;
        }
    }

    public void setVideoEnabled(boolean enabled) {
        // Needs the video panel; the cast fails for an AudioMicPanel.
        VideoMicPanel pannel = (VideoMicPanel) micView;
        pannel.onConfigChanged(enabled);
    }

    public void dismissAnchorSettingDialog() {
        // Dismisses but keeps the instance, so showMicDialog(FragmentActivity, boolean) reuses it.
        if (anchorSettingDialog != null) {
            anchorSettingDialog.dismiss();
        }
    }

    /**
     * Priority 0 is EventBus's default. A notify with mic type 0 is ignored, and the first other
     * notify creates the panel when it does not exist yet.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onSortMicNewUserNotify(CrsAnchorMicNotify crsConnectMicInfoNotify) {
        try {
            if (crsConnectMicInfoNotify.getMicType() == 0) {
                return;
            }
            if (micView == null) {
                initMicView(crsConnectMicInfoNotify.getCommonId(), "", crsConnectMicInfoNotify.getMicCount());

            }
            micView.onMicNotify(crsConnectMicInfoNotify);

            List<CrsAnchorMicNotify.SortInfo> sortInfos = crsConnectMicInfoNotify.getSortList();
            if (sortInfos != null) {
                // Sorts the returned list in place by sortTime, earliest first; sort times 300 and
                // 100 queue the 100 entry before the 300 one.
                Collections.sort(sortInfos, new Comparator<CrsAnchorMicNotify.SortInfo>() {
                    @Override
                    public int compare(CrsAnchorMicNotify.SortInfo o1, CrsAnchorMicNotify.SortInfo o2) {
                        return (int) (o1.getSortTime() - o2.getSortTime());
                    }
                });
                for (CrsAnchorMicNotify.SortInfo sortInfo : crsConnectMicInfoNotify.getSortList()) {
                    MicSpeaker speaker = new MicSpeaker(sortInfo.getUid(), sortInfo.getNickName(),
                            sortInfo.getPhoto(), sortInfo.getAge(), sortInfo.isMale());
                    micQueue.addItem(speaker);
                }
            }
            // Each seat that has a user is recorded in MicUserList with its operator and
            // close-speak flag.
            for (CrsAnchorMicNotify.MicInfoBean mic : crsConnectMicInfoNotify.getMicInfo()) {
                if (mic.getUserInfo() != null) {
                    MicUserList.getInstance().addUser(mic.getUserInfo().getUid(), mic.getOpMicUser(), mic.isBCloseSpeak(),
                            mic.getIndex());
                }
            }
            // Seat 0 gets the anchor's mute state, with isSelf true only on anchor controllers.
            onMicPermission(anchorEnabled, 0, crsConnectMicInfoNotify.isAnchorMute());

        } catch (Exception e) {

        }
    }

    private void initMicView(String commonId, String rtmpUrl, int micCount) {
        // Only the first call creates a panel; later calls return, so their seat count, id and URL
        // are ignored.
        if (micView != null) {
            return;
        }

        if (micView == null) {
            if (useLocalMode) {
                micView = new AudioMicPanel();
            } else {
                micView = new VideoMicPanel();
            }
        }
        // The anchor id and local user id are narrowed to int for initRtc; rootView must be set by
        // then.
        micView.initRtc(rootView, micCount, commonId, rtmpUrl, (int) LogicCenter.getInstance().getAnchorId(), (int) AppKernelManager.localUser.getAiUserId());
    }

    private boolean checkMicError(int index) {
        // Slot codes -1 and -3 show the seats-full toast, and -2 shows a lock toast worded for
        // isSelf or not. Any other value, including a seat index of 0 or more, passes.
        if (index == -3 || index == -1) {
            String toastStr = AppInitializer.appContext.getString(R.string.audio_mic_max_error);
            ViewUtils2.showShortToast(AppInitializer.appContext, toastStr);
            return true;
        } else if (index == -2) {
            String toastStr = LogicCenter.getInstance().isSelf() ? AppInitializer.appContext.getString(R.string.audio_mic_max_lock) : AppInitializer.appContext.getString(R.string.audio_mic_max_lock_user);
            ViewUtils2.showShortToast(AppInitializer.appContext, toastStr);
            return true;
        }
        return false;
    }

    private void handleAllMicClosed(CrsCloseAllMicNotify notify) {
        // Only devices other than the anchor's drop their seat and role. MicUserList is emptied
        // even of the anchor entry added in onViewReady.
        if (anchorUserId != AppKernelManager.localUser.getAiUserId()) {
            setSpeakerOn(false);
            resetMicState();
        }
        MicUserList.getInstance().clear();
        // The sticky event uses uid 0 and opType 4 to stand for all users. Each listed seat in the
        // panel then takes the notify's bState.
        UserOffMicEvent event = new UserOffMicEvent(0L, 4, LogicCenter.getInstance().getAnchorId(),
                LogicCenter.getInstance().getAnchorId());
        EventBus.getDefault().postSticky(event);
        for (CrsCloseAllMicNotify.MicInfoBean micInfoBean : notify.getMicInfo()) {
            micView.onSlotMute(micInfoBean.getIndex(), notify.isBState());
        }
    }

    private void cancelSortRequest() {
        // The local user is both operator and target of the cancel.
        LogicCenter.getInstance().getSessionManager()
                .sendCrsObj(new CrsMicCancelSortRQ(AppKernelManager.localUser.getAiUserId(),
                        AppKernelManager.localUser.getAiUserId(),
                        LogicCenter.getInstance().getAnchorId()));
    }

    @Override
    public void onViewReady(View rootView) {
        // Stores the view, reads the anchor id, puts the anchor on seat 0 unmuted in MicUserList
        // and registers the listeners. rootView is needed later by toasts, dialogs and
        // initMicView.
        this.rootView = rootView;
        anchorUserId = LogicCenter.getInstance().getAnchorId();
        MicUserList.getInstance().addUser(anchorUserId, 0L, false, 0);
        init();
    }

    @Override
    public void onSlotClick(int position) {
        // Debouncing
        if (throttle == null) {
            throttle = new ClickThrottle(1000L);
        }
        // A tap within 1000 ms of the last one returns without asking for permissions.
        if (throttle.isTooFrequent()) return;

        // Camera and record-audio permissions are requested together under code 1003; only a grant
        // for that code opens the seat dialog, and a denial shows a toast.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        AndPermission.with(rootView.getContext())
                .permission(permissions)
                .requestCode(1003)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(rootView.getContext(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 1003:
                                showMicDialog(position);
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getResources().getString(R.string.no_camear_permission));
                    }
                })
                .start();
    }

    @Override
    public void onStateChange(boolean recreate) {
        // The setting dialog is always dismissed; a recreate also releases listeners, RTC and the
        // other dialogs.
        dismissSettingDialog();
        if (recreate) {
            release();
        }
    }

    public void clearListeners() {
    }

    public void startAnchorLive(CrsAnchorLoginRS login) {
        if (!anchorEnabled) {
            return;
        }
        // The anchor always occupies seat 0 and counts as on mic from the start. Non-anchor
        // controllers return above without changes.
        micIndex = 0;
        micState = MIC_STATE_ON_MIC;
        updateMicState();
        // The push URL comes from the login response and the seat count from the session's live
        // info.
        initMicView(login.getCommonId(), login.getPushUrl(), LogicCenter.getInstance().getSessionManager().getLiveInfo().getMicNum());

        // A plain post, so only current subscribers see the anchor's start status.
        EventBus.getDefault().post(new MicStatus(false, false));

        if (pendingBangdan != null) {
            micView.onRankNotify(pendingBangdan);
        }
    }

    @Override
    public boolean isUserMicOn(long uid) {
        // Needs the panel; there is no null check here.
        return micView.isUserOnMic(uid);
    }

    @Override
    public boolean hitTest(float x, float y) {
        // A missing panel or any exception from its hit test counts as a miss.
        if (micView == null) {
            return false;
        }
        try {
            return micView.hitTestMic(x, y);
        } catch (Exception e) {
            return false;
        }
    }

    private void stopMic() {
        // Sends the stored micIndex and anchor id as JSON under command 3315.
        final CrsStopMicRQ crsStopMicRQ = new CrsStopMicRQ(AppKernelManager.localUser.getAiUserId(), LogicCenter.getInstance().getAnchorId(), micIndex);
        LogicCenter.getInstance().getSessionManager().sendCommonReq(3315, JsonUtils.toJsonAs(crsStopMicRQ, CrsStopMicRQ.class));
    }

    public void showBackgroundDialog(FragmentActivity context) {
        // One dialog instance is reused; when it is already added, a transaction removes it before
        // show is called again.
        if (anchorBackgroundDialog == null) {
            anchorBackgroundDialog = new MicAnchorBackgroundDialog();
        }
        if (anchorBackgroundDialog.isAdded()) {
            context.getSupportFragmentManager().beginTransaction().remove(anchorBackgroundDialog).commit();
        }
        anchorBackgroundDialog.show(context.getSupportFragmentManager(), "MicAnchorBackgroundDialog");
    }

    public void showMicDialog(FragmentActivity context, boolean hide) {
        if (anchorSettingDialog == null) {
            // Built once, with a flag for whether the live type is TYPE_MIC_ROOM; later calls only
            // show it again.
            anchorSettingDialog = new MicAnchorSettingDialog(LogicCenter.getInstance().getSessionManager().getLiveInfo().getLiveType() == LiveStartRequest.TYPE_MIC_ROOM);
        }
        anchorSettingDialog.showDialog(context.getSupportFragmentManager(), hide);
        // 500 ms after the dialog shows, the queue posts all its items; the delay runs on
        // rootView, so onViewReady must have run.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                micQueue.postAllItems();
            }
        }, 500L);
    }

    public void removeMicUser(long uid) {
        // Does nothing before the panel exists.
        if (micView != null) {
            micView.kickUser(uid);
        }
    }

    @Override
    public void onAnchorInfo(AnchorInfo anchorInfo) {
        setAnchorUid(anchorInfo.getAnchorid());
    }

    @Override
    public void onNameUpdate(int index, String anchorId) {
        // Forwards the seat index and value to the panel when it exists.
        if(micView != null){
            micView.onMessage(index, anchorId);
        }
    }

    @Override
    public boolean isOnMic() {
        // Shows a toast naming the current state as a side effect. It returns true for IN_LIST and
        // ON_MIC and false only for NONE.
        int micState = getMicState();
        if (micState == MIC_STATE_IN_LIST) {
            ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getString(R.string.tip_is_in_miclist));
        } else if (micState == MIC_STATE_ON_MIC) {
            ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getString(R.string.tip_is_connect_mic));
        }
        return getMicState() != AnchorMicController.MIC_STATE_NONE;
    }

    @Override
    public void handleMicClick(MicConnectInfo info) {
        if (info == null) {
            return;
        }
        // A tap on a seat asks for the mic there (or, on mic or in the queue, offers to leave).
        onSlotClick(info.position);
    }

    @Override
    public void onMicPermission(boolean isSelf, int index, boolean mute) {
        // Null-safe forward of the seat's mute state to the panel.
        if(micView != null){
            micView.onMicStateChange(isSelf, index, mute);
        }
    }

    /** Whether a user holds a mic seat (the room's user menu and the add-friend notice ask). */
    public boolean isOnMic(long uid) {
        return MicUserList.getInstance().isOnMic(uid);
    }

    /** The user became a friend: the seat's add-friend button goes. */
    public void onFriendAdded(long uid) {
        removeMicUser(uid);
    }

    /**
     * Same result as hitTest, including false before the panel exists.
     */
    public boolean isTouchInMicArea(float x, float y) {
        return hitTest(x, y);
    }

    /**
     * Same as toggleMicMute, including the anchor notify.
     */
    public boolean toggleMute() {
        return toggleMicMute();
    }

    public boolean isMuted() {
        // Null-safe: false until a panel exists.
        return micView != null && micView.isAudioMuted();
    }

    public boolean isMicMuted() {
        return isMuted();
    }

    /** A seat's figure (the anchor's charm on seat 0) changed. */
    public void updateMicValue(int index, String value) {
        onNameUpdate(index, value);
    }

    /**
     * This and the flash, beauty and mirror methods below need the video panel, so useLocalMode
     * must be false and the panel created.
     */
    public boolean isFlashUnavailable() {
        return !getVideoMicView().isFlashSupported();
    }

    public void toggleFlash() {
        getVideoMicView().toggleFlash();
    }

    public boolean isFlashOn() {
        return getVideoMicView().isFlashOn();
    }

    public void toggleBeauty() {
        getVideoMicView().toggleBeauty();
    }

    public boolean isMirrorEnabled() {
        return getVideoMicView().isMirrorEnabled();
    }

    public void setMirror(boolean enabled) {
        getVideoMicView().setMirror(enabled);
    }
}
