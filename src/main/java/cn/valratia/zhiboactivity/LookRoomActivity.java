/*
 * Runs the viewer side of a live room. It builds the room from the intent or saved state, connects
 * through LogicCenter, and handles server pushes and EventBus events for the chat, mic seats,
 * gifts, background and audience. Entry starts in onCreate, which calls parseIntent and then
 * startWatch; onLoginSuc completes it by setting the pull URL, starting playback and passing the
 * login result to the mic controller. A CountDownTimer2 guards each entry attempt, and timeoutTag
 * ties its callbacks to the latest start. Room changes go through switchRoom, which resets
 * per-room state and reconnects. finish sets finishingRoom, so pauseRoom also tears down the
 * player, the receiver and the EventBus registration.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AnchorState;
import app.model.BoolHolder;
import app.model.LiveRoomHolder;
import app.model.StatusCode;
import app.model.StringHolder;
import app.model.TextHolder;
import app.model.TimedText;
import app.model.TogglePayloadAlt;
import app.model.TogglePayloadRef;

import cn.valratia.main.AppInitializer;
import cn.valratia.main.homepage.tabcontent.AnchorPlaylist;
import cn.valratia.main.homepage.tabcontent.data.AnchorFilter;
import cn.valratia.manager.BigGiftPlayManager;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicRoomInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSession;
import cn.valratia.zhiboactivity.connectmic.audiolib.TimeWindow;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioVolumeEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.FirstRemoteVideoEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserList;
import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;
import cn.valratia.zhiboactivity.connectmic.videolib.MicStatus;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.AnchorMicController;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;
import cn.valratia.zhiboactivity.cover.RoomCoverController;
import cn.valratia.zhiboactivity.handler.LookRoomHandler;
import cn.valratia.zhiboactivity.promo.PromoDialogController;
import cn.valratia.zhibofragment.LookRoomFragment;
import cn.valratia.zhibofragment.RoomViewBase;
import cn.valratia.zhiboservice.BroadcastReceiverMgr;
import cn.valratia.zhiboui.GiftNo1View;
import cn.valratia.zhiboui.GiftOtherView;
import cn.valratia.zhiboui.RoomLockDialog;
import cn.valratia.zhiboui.UserPopupWnd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.CrsAgentRecharge;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorUpdateLiveBGNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAdminManagerFailedRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorQuitNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsChongZhiNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftAddFriendRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsLessBanlanceNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomInfoNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsTime;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLeaveRoom;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLoginRS;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.event.BindPhoneEvent;
import com.brirovio.sina.libcommon.event.EnabledHolder;
import com.brirovio.sina.libcommon.event.StateHolder;
import com.brirovio.sina.libcommon.event.ValueHolder;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.LoginManager;
import com.brirovio.sina.libcommon.logic.RoomAllocator;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.proxy.ConnectStateEvent;
import com.brirovio.sina.libcommon.proxy.ProxyConnectionManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.CountDownTimer2;
import com.brirovio.sina.libcommon.utils.DialogUtils;
import com.brirovio.sina.libcommon.utils.ImageCacheLoader;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.MessageSpamFilter;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.WordDataLoader;
import com.brirovio.sina.libcommon.widget.FrameAnimator;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.PhoneBindDialog;
import com.brirovio.sina.libcommon.widget.RoomChongWebDialog;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserLikeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.dialog.HeadImgTipsDialog;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.MicInfo;
import com.telnovia.live.entity.UserInfo;
import com.telnovia.live.eventbus.OnMicEvent;
import com.telnovia.live.eventbus.SDKConEvent;
import com.telnovia.live.invite.AutoInvitationDialog;
import com.telnovia.live.service.SDKConService;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered with ARouter at the same path that onEventGuestTip navigates to, so a relaunch with a
 * bundle reaches this activity.
 */
@Route(path = "/livelibrary/LookRoomActivity", extras = -200)
public class LookRoomActivity extends ZhiboBaseActivity {

    /**
     * 标识进入主播详细页面来源
     */
    public static final int SRC_HOT = 0;
    public static final int SRC_CONCERNED = 1;
    public static final int SRC_NEW = 2;
    public static final int SRC_OTHER = 3;
    public static final int SRC_GAME = 4;
    public static final int SRC_OFFICIAL = 5;
    public static final int SRC_GAMEEX = 6;
    public static final int SRC_SPECEIAL = 7;

    private static String TAG = "LookRoomActivity";
    private static final int SCROLL_STEP = 1;

    private static final int SCROLL_UP = 0;
    /**
     * The three scroll constants work out to 0 for up, 1 for current, and SCROLL_UP + 2 *
     * SCROLL_STEP = 2 for down: the slots of anchorList and anchorLoaded.
     */
    private static final int SCROLL_CURRENT = SCROLL_UP + SCROLL_STEP;

    //顶级组件
    private LinearLayout llFengboTime;
    /**
     * Host view handed to BigGiftPlayManager in initBigGift; changeBigGiftSize rewrites its layout
     * params in place according to orientation.
     */
    private FrameLayout flBigGift;
    private KSYTextureView bgVideoView;//背景视频
    private ImageView ivAudioBg;//背景图片
    /**
     * 封播时间设置
     */
    private TextView tvFbTime;
    private TextView tvUserId;

    private RelativeLayout rlLookRoot;
    public RelativeLayout getRl_look_root() {
        return rlLookRoot;
    }

    public LookRoomHandler getMhandler() {
        return mhandler;
    }

    public RelativeLayout getImageView() {
        return loadingManager.getContainer();
    }

    /**
     * Cover shown over the room while it loads. It is created in onCreate only after the
     * null-anchor check, so onResume and getImageView depend on onCreate having got that far.
     */
    private RoomCoverController loadingManager;

    public RoomViewBase getLookFloat() {
        return lookFloat;
    }

    /**
     * The same object as lookFragment; both are assigned together in onCreate. Most calls go
     * through this RoomViewBase reference, and the fragment reference is used for fragment-only
     * calls such as showAgentRecharge and updateAudienceCount.
     */
    private RoomViewBase lookFloat;

    /**
     * 背景视频是否正在播放
     */
    private boolean bgVideoPlaying;
    private LookRoomFragment lookFragment;
    private PromoDialogController chargeHelper;
    private PhoneBindDialog phoneBindDialog;
    /**
     * 当前的主播信息
     */
    private AnchorInfo currentAnchor = null;
    /**
     * 上下相邻的主播
     */
    private AnchorInfo[] anchorList = new AnchorInfo[3];
    /**
     * Per-slot flags that markAnchorLoaded sets once a neighbour's thumbnail is cached;
     * setScrollUserInfo and the finishing path of pauseRoom clear slots 1 and 2.
     */
    private boolean[] anchorLoaded = new boolean[3];
    /**
     * Created empty in onCreate and handed out by getChatData; this class only creates the list
     * and does not add to it.
     */
    public LinkedList<InfoMsg> mChatData;

    private boolean hasLoaded;

    public LinkedList<InfoMsg> getChatData() {
        return mChatData;
    }

    /**
     * Set true in onCreate and cleared by every pauseRoom. onResume therefore runs its first-show
     * branch (showSetView, mic switch, top-left info) until the first pause, and its
     * resume-playback branch after that.
     */
    boolean wasPaused;
    /**
     * Slot the last scroll moved to: 0 for up, 2 for down. onEnterRoomFailed reads it to retry
     * that neighbour, and onEnterRoomSuccess sets it back to SCROLL_CURRENT.
     */
    private int scrollDirection = SCROLL_CURRENT;

    public AnchorInfo getUpAnchor() {
        return anchorList[SCROLL_UP];
    }

    public AnchorInfo getDownAnchor() {
        return anchorList[SCROLL_UP + SCROLL_STEP + SCROLL_STEP];
    }

    /**
     * Passed to every connectRoom and reconnectRoom call. It holds the activity only weakly, and
     * the finishing path of pauseRoom sets it to null.
     */
    private LogicCenter.LogicCallback roomListener;
    /**
     * 主播数据初始化获取类
     */
    private OpAnchorInfo opAnchorInfo;

    public AnchorInfo getmCurAnchordata() {
        return currentAnchor;
    }

    /**
     * 发送进入直播间请求，房管，观众间跳转时使用的参数
     **/
    private RoomAllocator.AllocResponse enterParams = null;

    private boolean isActive = true;

    public AnchorMicController getConnectMicLogic() {
        return connectMicLogic;
    }

    private AnchorMicController connectMicLogic;

    public LookRoomHandler mhandler = null;
    private CountDownTimer2 countdown;
    private BigGiftPlayManager bigGiftManager;
    /**
     * Tag returned by the latest countdown.start(). The countdown callbacks in parseIntent return
     * early for any other tag, so only the newest entry attempt can finish the activity on timeout
     * or network error.
     */
    private int timeoutTag;

    /**
     * Set true by onEnterRoomSuccess and false by switchRoom. While it is false, the user enter
     * and leave handlers drop their messages.
     */
    private boolean roomEntered;
    /**
     * Written by onEventMienSync and onEventAudienceSync from their holders. Both are public
     * strings and start as empty strings.
     */
    public String mCountMien = "";
    public String mCountAudience = "";
    boolean roomSwitching = false;
    ViewStub zhuboLikaiStub = null;

    private UserPopupWnd userPopup;
    private FrameAnimator gifWnd;
    /**
     * Set when the anchor quits (registOnLiveRoom). handleNetError returns at once while it is
     * true, so a network error does not start a reconnect after the end-of-show screen has been
     * opened.
     */
    private boolean leavingRoom = false;
    private boolean firstLoginRoom = true;
    /**
     * Passed to LogicCenter.exitRoom in finish and cleared right after, so one setKicked call
     * affects only the next exit.
     */
    private boolean kicked;
    private boolean followTip = false;
    /**
     * Room password. It comes from the intent, saved state, onInputPassword or onNewIntent, is
     * saved in onSaveInstanceState, and is passed to both connectRoom and reconnectRoom.
     */
    private String pwd = "";
    private BroadcastReceiverMgr receiverMgr;

    private int roomSource;
    /**
     * Set in finish before super.finish(). A later pauseRoom then also releases gifts, animations,
     * receivers, the EventBus registration and the background player.
     */
    private boolean finishingRoom = false;
    private boolean isPortGameLive = false;

    /**
     * Starts as the inverse of the anchor's lock flag. It is passed to the cover in onResume, and
     * set true when a room is entered or when switchRoom enters without a password step.
     */
    private boolean notLocked;


    private AnchorState switchAnchorEvent;

    /**
     * Acts only while the player reports that it is playing. A video that is still preparing keeps
     * its source and visibility; a playing one is stopped, reset and hidden.
     */
    private void stopBgVideo() {
        if (bgVideoView.isPlaying()) {
            bgVideoView.stop();
            bgVideoView.reset();
            bgVideoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first call builds a looping FrameAnimator on the mic animation view; later calls restart
     * the same instance. The finishing path of pauseRoom releases it.
     */
    private void showConnectMicAnim() {
        ImageView ivMicAnim = findViewById(R.id.iv_connect_mic_anim);
        if (gifWnd != null) {
            gifWnd.startQuietly();
        } else {
            gifWnd = FrameAnimator.create().bindTo(ivMicAnim).playResource(R.drawable.gif_connect_mic_ani).setLoop(true);

        }
    }

    /**
     * Same as the five-argument start with reconnect false, so a locked room asks for its password
     * before launching.
     */
    public static void start(final Context context, final View v, final AnchorInfo info, int src) {
        start(context, v, info, src, false);

    }

    /**
     * In landscape both dimensions become 1 pixel; in portrait both become MATCH_PARENT. The
     * LayoutParams object of flBigGift is changed in place.
     */
    public void changeBigGiftSize() {
        int width = isLandscapeOrientation() ? 1 : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = !isLandscapeOrientation() ? ViewGroup.LayoutParams.MATCH_PARENT : 1;

        ViewGroup.LayoutParams layoutParams = flBigGift.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * Only portrait == false does anything: one second later, through mhandler, the activity
     * requests portrait orientation. Passing true changes nothing.
     */
    public void changeScreenOrientation(boolean portrait) {
        if (!portrait) {
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LookRoomActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }, 1000);
        }
    }

    /**
     * Checks run in order and stop at the first failure. A signed-out user causes a posted
     * StatusCode(0), which onEventGuestTip turns into a relaunch. Sex 2 is refused when isMbSex is
     * true, and sex 1 when it is false. A room manage level above 80 is refused. Finally the
     * profile is fetched, and only a user without CP info goes on to checkHeadImgAndConnect.
     */
    public void connectMic(final int sex) {
        if (LoginManager.getInstance().isSignTypeMissing()) {
            //判断当前木有登录
            EventBus.getDefault().post(new StatusCode(0));
            return;
        }
        if (AppKernelManager.localUser.isMbSex() && sex == 2) {
            ViewUtils2.showShortToast(AppInitializer.appContext,
                    getString(R.string.invitate_mic_tips, "女"));
            return;
        }
        if (!AppKernelManager.localUser.isMbSex() && sex == 1) {
            ViewUtils2.showShortToast(AppInitializer.appContext,
                    getString(R.string.invitate_mic_tips, "男"));
            return;
        }
        // A user who is not in the room map gives null here and passes the manage-level check.
        UserLiveInRoom user = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.localUser.getAiUserId());
        if (user != null && user.getMiManageLevel() > 80) {
            ViewUtils2.showShortToast(AppInitializer.appContext,
                    getString(R.string.audio_sort_error_super));
            return;
        }
        UserSet.instatnce().getUserInfo(getApplicationContext(), AppKernelManager.localUser.getAiUserId(), true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo _user_info) {
                if(_user_info.getCpinfo().hasCpInfo()){
                    ViewUtils2.showLongToastRes(AppInitializer.appContext,R.string.has_cp_tip);
                }else {
                    checkHeadImgAndConnect(sex);
                }

            }

            // If the profile fetch fails, the mic request ends without any message to the user.
            @Override
            public void onStateError(String str) {

            }
        });

    }

    /**
     * 从本地列表删除特定ID主播
     */
    public void deleteFromLocal(long anchorId, boolean gad) {
        AnchorFilter.getInstance().recordAnchor(anchorId, gad);
    }

    /**
     * The order of steps matters. The mic controller is told to stop first, then the room is
     * exited with the current kicked flag, then the view, countdown, anchor loader and image
     * loader are released. finishingRoom is set before super.finish(). The lifecycle check runs
     * pauseRoom directly when the activity is not resumed.
     */
    @Override
    public void finish() {
        if (connectMicLogic != null) {
            connectMicLogic.onStateChange(true);
        }

        LogicCenter.getInstance().exitRoom(kicked);
        kicked = false;

        if (lookFloat != null) {
            lookFloat.release();
        }

        if (countdown != null) {
            countdown.cancel();
        }
        finishingRoom = true;
        if (opAnchorInfo != null) {
            opAnchorInfo.release();
        }
        if (bitmapLoader != null) {
            bitmapLoader.clearCallback();
            bitmapLoader = null;
        }
        AppKernelManager.localUser.setmIsNeedYindao(false);
        super.finish();
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            pauseRoom();
        }
    }

    /**
     * Only result 0 is handled. If the local user sent the request, it shows a toast, tells the
     * mic controller about the new friend, and posts an SDK event whose JSON body has account set
     * to destUid; for destUid 42 that is {"account": "42"} with a newline and tab layout. If the
     * local user is the target and is on a mic, the sender's uid is passed to the controller
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftAddFriendRS(CrsGiftAddFriendRS friendRS) {
        if (friendRS.getRes() == 0) {
            long uid = friendRS.getUid();
            if (AppKernelManager.localUser.getAiUserId() == uid) {
                ViewUtils2.showLongToastRes(this, R.string.add_friend_success);
                connectMicLogic.onFriendAdded(friendRS.getDestUid());
                SDKConService.postEventMsg(new SDKConEvent(false, 1005,
                        "{\n\t\"account\": \"" + friendRS.getDestUid() + "\"\n}"));
            } else if (AppKernelManager.localUser.getAiUserId() == friendRS.getDestUid()
                    && connectMicLogic.isOnMic(AppKernelManager.localUser.getAiUserId())) {
                connectMicLogic.onFriendAdded(friendRS.getUid());
            }
        }
    }

    /**
     * Dispatcher message 5299 is cast to CrsAgentRecharge, and its agent id, sign, timestamp and
     * switch are wrapped in an AgentRechargeInfo that the fragment shows.
     */
    private void registRechargeListener() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(5299, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(final boolean push, Object S2CEventObject) {
                final CrsAgentRecharge rs = (CrsAgentRecharge) S2CEventObject;
                RoomChongWebDialog.AgentRechargeInfo event    =new RoomChongWebDialog.AgentRechargeInfo(rs.getAgentId(),rs.getSign(),rs.getTimestamp(),rs.getAgentSwitch());
                lookFragment.showAgentRecharge(event);
            }
        });

    }

    public BigGiftPlayManager getCocosWrap() {
        return bigGiftManager;
    }

    /**
     * Until this runs, bigGiftManager is null. pauseRoom, onResume and resetRoomInfo all check for
     * that before using it.
     */
    public void initBigGift(GiftNo1View noView, GiftOtherView otherView) {
        bigGiftManager = new BigGiftPlayManager(this, flBigGift);
        bigGiftManager.setShowUtil(noView, otherView);
        bigGiftManager.initCocosPlayer(false);
    }

    /**
     * The mic controller's speaker state counts as being on mic. With no controller the answer is
     * false. switchRoom refuses to change rooms while this returns true.
     */
    public boolean isConnectMic() {
        if (connectMicLogic != null) {
            return connectMicLogic.isSpeakerOn();
        }
        return false;
    }

    public boolean isEnterRoom() {
        return roomEntered;
    }

    public boolean isFirstLoginRoom() {
        return firstLoginRoom;
    }

    public boolean isFollowTip() {
        return followTip;
    }

    public boolean isIsPortGameLive() {
        return isPortGameLive;
    }

    /**
     * 判断当前屏幕方向是横屏还是竖屏。
     *
     * @return true - 横屏 false - 竖屏
     */
    public boolean isLandscapeOrientation() {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private ImageCacheLoader bitmapLoader;

    /**
     * The thumbnail URL is built from the anchor id and photo number. The callback holds the
     * activity only weakly and calls markAnchorLoaded with isDown when the image is cached.
     */
    public void loadAnchorBmp(AnchorInfo info, final boolean isDown) {
        if (info == null) {
            return;
        }

        String strThumb = ImageCacheUtil.getThumbUrl(info.getAnchorid(), info.getPhotonum());
        bitmapLoader.loadImage(this, strThumb, new BitmapLoadCallback(new WeakReference<>(this), isDown));
    }

    /**
     * Finishes and cancels all ZhiboContext requests, but only when a local user exists.
     */
    public void logout() {
        if (AppKernelManager.localUser != null) {
            finish();
            ZhiboContext.cancelAllRequest();
        }
    }

    /**
     * Request code 102 returning 106 re-enters the current anchor's room with fresh AllocResponse
     * params. Any other result, or a null anchor, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == 106) {
            if (currentAnchor == null) {
                return;
            }
            enterParams = new RoomAllocator.AllocResponse(currentAnchor);
            enterRoom();
        }

    }

    /**
     * 背景变化
     *
     * @param audioBgNotify
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioSelectBg(final AnchorUpdateLiveBGNotify audioBgNotify) {
        // The cover is hidden first. Type 1 loads the URL as a centre-cropped image and removes
        // the video. Type 2 plays the URL as a looping, muted video. Any other type only clears
        // bgVideoPlaying and leaves both views as they are.
        loadingManager.hide();
        if (audioBgNotify.getType() == 1) {
            Glide.with(this).load(audioBgNotify.getUrl()).apply(RequestOptions.centerCropTransform()).into(ivAudioBg);
            ivAudioBg.setVisibility(View.VISIBLE);
            stopBgVideo();
            bgVideoView.setVisibility(View.GONE);
            bgVideoPlaying = false;
        } else if (audioBgNotify.getType() == 2) {
            try {
                stopBgVideo();
                bgVideoView.setVisibility(View.VISIBLE);
                // setDataSource can throw IOException. The catch below only prints it, leaving the
                // view visible with no video playing.
                bgVideoView.setDataSource(audioBgNotify.getUrl());
                bgVideoView.prepareAsync();
                bgVideoView.setVideoScalingMode(2);
                bgVideoView.setLooping(true);
                bgVideoView.setPlayerMute(1);

                // Playback starts only after preparation finishes. At that point bgVideoPlaying
                // becomes true and the image view's drawable is cleared so it does not cover the
                // video.
                bgVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        if (bgVideoView != null) {
                            bgVideoView.setVideoScalingMode(2);
                            bgVideoView.start();
                            bgVideoPlaying = true;
                            if (ivAudioBg != null) {
                                ivAudioBg.setImageResource(0);
                            }
                        }

                    }

                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bgVideoPlaying = false;
        }

    }

    /**
     * 收到酬庄成功消息
     *
     * @param chongZhiNotify
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChongZhiNotify(CrsChongZhiNotify chongZhiNotify) {
        // A recharge by the local user resets retryCount, so the next low-balance notice starts
        // again at the dialog step.
        if (chongZhiNotify.getUid() == AppKernelManager.localUser.getAiUserId()) {
            retryCount = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only a disconnect is handled: the room view is told, and handleNetError decides between a
     * reconnect and an error toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(ConnectStateEvent stateEvent) {
        if (!stateEvent.isConnected()) {
            lookFloat.onDisconnected();
            handleNetError();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky events are removed before registering, because register delivers pending sticky
        // events to this subscriber at once.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        scrollDirection = SCROLL_CURRENT;
        wasPaused = true;
        setContentView(R.layout.zhibo_lookroom_activity);

        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).navigationBarColor(R.color.white)
                .statusBarColor(R.color.transparent).init();
        rlLookRoot = (RelativeLayout) findViewById(R.id.rl_look_root);
        LogicCenter.getInstance().getMessageDispatcher().start(true);
        roomSwitching = false;
        mhandler = new LookRoomHandler(this);

        // A fresh start reads the anchor JSON, password and source from the intent and starts the
        // kernel only if there is no local user. A restore reads the Serializable anchor and
        // password, restores the anchor list, and starts the kernel in every case.
        if (savedInstanceState == null || savedInstanceState.getSerializable("mCurAnchordata") == null) {
            String roomInfoStr = getIntent().getStringExtra("roominfo");
            try {
                currentAnchor = JsonUtils.fromJson(roomInfoStr, AnchorInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pwd = getIntent().getStringExtra("pwd");
            roomSource = getIntent().getIntExtra("src", 0);

            if (AppKernelManager.localUser == null) {
                LogicCenter.startKernel(this);
            }
        } else {
            currentAnchor = (AnchorInfo) savedInstanceState.getSerializable("mCurAnchordata");
            pwd = savedInstanceState.getString("pwd");
            AnchorListInfo.getInstance().onRestoreInstanceState(savedInstanceState);
            LogicCenter.startKernel(this);
        }
        // Without an anchor (a missing extra or bad JSON) the activity finishes before any view,
        // controller or countdown exists.
        if (currentAnchor == null) {
            finish();
            return;
        }
        LogicCenter.getInstance().setAnchorInfo(currentAnchor);
        notLocked = !currentAnchor.isRoomLocked();
        initViews();

        loadingManager = new RoomCoverController((RelativeLayout) findViewById(R.id.rl_loading), (RecyclerView) findViewById(R.id.audio_mic_ui));
        loadingManager.open(this, currentAnchor, mhandler);
        mChatData = new LinkedList<>();
        // lookFloat must exist before parseIntent, because startWatch starts playback on it.
        // roomListener must be set first too, because it is passed to reconnectRoom.
        lookFloat = lookFragment = new LookRoomFragment(this, currentAnchor);
        roomListener = new EmptyRoomCallback(new WeakReference<>(this));
        parseIntent(currentAnchor);
        WordDataLoader.ensureWordFile();

        registerPhoneStateReceiver();

        // The mic controller is created after the first connection has started. onLoginSuc creates
        // one as well if this field is still null at login.
        connectMicLogic = new AnchorMicController(LogicCenter.getInstance().isOwner());
        registRechargeListener();
        bitmapLoader = new ImageCacheLoader();
        // Set true here and false in onDestroy.
        SDKConService.isInRoom = true;
    }

    /**
     * Releases the mic controller, clears the background image, and releases the cover. The
     * finishing path of pauseRoom unregisters receiverMgr and then sets it to null, so this null
     * check prevents a second unregister when the room was closed through finish.
     */
    @Override
    protected void onDestroy() {
        if (connectMicLogic != null) {
            connectMicLogic.release();
            connectMicLogic.unregisterEvents();
            connectMicLogic = null;
        }
        if (ivAudioBg != null) {
            ivAudioBg.setVisibility(View.GONE);
            ivAudioBg.setImageResource(0);
            ivAudioBg = null;
        }
        if (loadingManager != null) {
            loadingManager.release();
        }
        if (receiverMgr != null) {
            this.unregisterReceiver(receiverMgr);

        }
        super.onDestroy();
        SDKConService.isInRoom = false;

    }

    /**
     * If the failed entry followed a scroll, the neighbour in that slot is entered with forceVisit
     * true. With no scroll, or with an empty slot, the view is released and hidden, the message is
     * shown and the activity finishes, unless it is already finishing or destroyed.
     */
    public void onEnterRoomFailed(String msg) {
        int direction = scrollDirection;
        AnchorInfo anchor = null;
        if (direction != SCROLL_CURRENT) {
            anchor = anchorList[direction];
            if (anchor != null) {
                switchRoom(anchor, true);
                return;
            }

        }

        if (!isFinishing() && !isDestroyed()) {
            lookFloat.release();
            lookFloat.getTopView().setVisibility(View.GONE);
            ViewUtils2.showLongToast(AppInitializer.appContext, msg);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudienceSync(StringHolder count) {
        if (count == null) {
            return;
        }
        mCountAudience = count.getValue();

    }

    /**
     * Unless the local user's manage level is 240, the sticky MicRoomInfo is removed so it is not
     * delivered again to later subscribers. The mic user list is reset in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConMicInfo(MicRoomInfo info) {
        if (info == null)
            return;
        if (BadgeResolver.getInstance(this).getManageLevel(AppKernelManager.localUser.getAiUserId()) != 240) {
            EventBus.getDefault().removeStickyEvent(info);
        }
        MicUserList.getInstance().reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBindPhone(BindPhoneEvent event) {
        if (event == null) {
            return;
        }
        // The dialog is created once and reused for later BindPhoneEvents.
        if (phoneBindDialog == null) {
            phoneBindDialog = PhoneBindDialog.newInstance();
        }
        phoneBindDialog.show(getSupportFragmentManager(), "ExchangeBeansTipDialog");
    }

    /**
     * The promo controller is created on the first event and shown with the current anchor's hall
     * id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChong(final StateHolder result) {
        if (chargeHelper == null) {
            chargeHelper = new PromoDialogController();
        }

        chargeHelper.show(this, result, currentAnchor.getHall_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(ValueHolder valueHolder) {
        // Only a value of 0 closes the room; other values are ignored.
        if (valueHolder.getValue() == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGuestTip(StatusCode statusCode) {
        if (statusCode == null) {
            return;
        }
        // State 0 relaunches this activity through ARouter with the current extras plus
        // reconect=1. When that arrives in onNewIntent, it re-enters the same room. State 3 stops
        // the heartbeat. Other states are ignored.
        switch (statusCode.getState()) {
            case 0:
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("reconect", 1);
                ARouter.getInstance().build("/livelibrary/LookRoomActivity").with(bundle).navigation();
                break;
            case 3:
                mhandler.stopHeartbeat();
                break;
            default:
                break;

        }
    }

    /**
     * Asks for camera and audio permission under request code 1003, showing the library's
     * rationale dialog when needed. On grant it posts MicSeat(0); on denial it shows the
     * no-permission toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInvitateOnMic(OnMicEvent event) {
        if (event == null) {
            return;
        }
        String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        AndPermission.with(LookRoomActivity.this).permission(PERMISSION_CAMERA).requestCode(1003).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(LookRoomActivity.this, rationale).show();
            }
        }).callback(new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                switch (requestCode) {
                    case 1003:
                        EventBus.getDefault().post(new MicSeat(0));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                Context context = AppInitializer.appContext;
                ViewUtils2.showShortToast(context, context.getResources().getString(R.string.no_camear_permission));
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMienSync(TextHolder count) {
        if (count == null) {
            return;
        }
        mCountMien = count.getTitle();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTalk(TimedText text) {
        if (text == null) {
            return;
        }
        // Passes the time and content of the timed text to the room view as an enter message.
        lookFloat.showEnterMessage(text.getTime(), text.getContent());
    }

    /**
     * If the stopped user is the local user, the speaker is turned off. The user is removed from
     * MicUserList whoever it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserStopConMic(MicSession state) {
        if (connectMicLogic != null && state.getUid() == AppKernelManager.localUser.getAiUserId()) {
            connectMicLogic.setSpeakerOn(false);
        }
        MicUserList.getInstance().removeUser(state.getUid());

    }

    /**
     * Called with the result of the password prompt. Confirming stores the password and connects;
     * cancelling finishes the room.
     */
    public void onInputPassword(final String pwd, boolean ok) {
        if (ok) {
            this.pwd = pwd;
            enterRoom();
        } else {
            finish();
        }
    }

    /**
     * 额度不足设置
     */
    int retryCount = 0;

    /**
     * The retryCount check comes before the result check. For example, two notices with res -1 in
     * a row: the first shows the not-enough dialog and sets retryCount to 1; the second shows a
     * toast, then finishes the room when the room type is 1 or otherwise posts a MicControlCommand
     * for the local user's mic index, and resets the count. Any other res resets the count to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessBanancNotify(CrsLessBanlanceNotify res) {
        if (res.getUid() == AppKernelManager.localUser.getAiUserId()) {
            if (retryCount >= 1) {
                ViewUtils2.showLongToastRes(this, R.string.onMicFailed);
                if (currentAnchor.getRoomType() == 1) {
                    finish();
                } else {
                    EventBus.getDefault().post(new MicControlCommand().setTarget(AppKernelManager.localUser.getAiUserId(), connectMicLogic.getMicIndex()));
                }
                retryCount = 0;
                return;
            }
            if (res.getRes() == -1) {
                GiftDialog.showNotEnoughDialog(this);
                retryCount++;
            } else {
                retryCount = 0;
            }

        }
    }

    /**
     * EnabledHolder is posted with the result before anything else. On success the date text is
     * set, and a mic count of exactly 3 counts as the standard room, which hides the spacer and
     * the room list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuc(CrsUserLoginRS upStairsMsg) {
        EventBus.getDefault().post(new EnabledHolder(upStairsMsg.isSuc()));
        if (upStairsMsg.isSuc()) {
            setCrsTime(upStairsMsg.getTimestamp());
            boolean isStandardRoom = currentAnchor.getMicNum() != 3 ? false : true;
            findViewById(R.id.v_space).setVisibility(isStandardRoom ? View.GONE : View.VISIBLE);
            getLookFloat().getRoomAdapter().setListVisible(!isStandardRoom);
            /**设置CP状态*/
            AppKernelManager.localUser.setCpReation(upStairsMsg.getCpRelation());
            if (lookFragment != null) {
                lookFragment.setNotice(upStairsMsg.getNotice());
            }
            // the room's stream from the room login (its pull URL), as the anchor's side takes its push URL
            currentAnchor.setVideo_url(upStairsMsg.getPullUrl());
            lookFloat.startPlayback();
            lookFloat.onConnected();

            // After a retry, only the stream and connection state above are refreshed. Entry
            // success, mic setup, the like list and the auto-invitation check are skipped.
            if (mhandler.hasRetried()) {
                return;
            }
            onEnterRoomSuccess();
            if (connectMicLogic == null) {
                connectMicLogic = new AnchorMicController(LogicCenter.getInstance().isOwner());
            }
            // The controller gets the decor view before the login result, so its views exist when
            // the seat data is applied.
            connectMicLogic.onViewReady(getWindow().getDecorView());
            connectMicLogic.onLoginResult(upStairsMsg, currentAnchor.getMicNum());
            UserLikeInfo.getInst().clear();

            MessageSpamFilter.getInstance().markCheckTime();

            // Runs after the mic controller has the login result, because checkAutoInvitation
            // reads its mic list.
            checkAutoInvitation(currentAnchor.getMicInfo());
        } else {
            // On failure, the result code and reason go to the handler as a two-element array.
            mhandler.postEnterResult(new Object[]{upStairsMsg.getRes(), upStairsMsg.getReason()});
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManagerFailed(CrsAdminManagerFailedRS failedRS) {
        ViewUtils2.showLongToast(this, failedRS.getReason());
    }

    /**
     * A reconect extra of 1 re-enters the current anchor, and the parsed info is not used.
     * Otherwise the new password is taken and switchRoom moves to the parsed anchor without
     * forcing, so the same anchor id or a null info does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AnchorInfo info = null;

        String roomInfoStr = getIntent().getStringExtra("roominfo");
        try {
            info = JsonUtils.fromJson(roomInfoStr, AnchorInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int reconnect = 0;
        try {
            int reconnectInt = intent.getIntExtra("reconect", 0);
            if (reconnectInt == 1) {
                reconnect = 1;
            }
        } catch (Exception e) {
            reconnect = 0;
        }
        if (reconnect == 1) {
            enterParams = new RoomAllocator.AllocResponse(currentAnchor);
            enterRoom();
        } else {
            pwd = intent.getStringExtra("pwd");
            switchRoom(info, false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRoom();
    }

    /**
     * The pause's work, and the room's teardown after finish(). finish() runs it itself when the
     * room is already paused, as no onPause follows then.
     */
    private void pauseRoom() {
        // Cleared on every pause, so the next onResume takes the plain resume branch.
        wasPaused = false;
        if (null != bigGiftManager) {
            bigGiftManager.onPause();
            if (finishingRoom) {
                bigGiftManager.release();
            }

        }

        if (lookFloat != null) {
            lookFloat.pausePlayback();
        }

        if (loadingManager != null) {
            loadingManager.onPlaybackPaused(finishingRoom);
        }
        if (bgVideoPlaying) {
            bgVideoView.runInBackground(false);
            bgVideoView.runInForeground();
        }
        if (finishingRoom) {
            if (gifWnd != null) {
                gifWnd.release();
            }
            EventBus.getDefault().unregister(this);
            // The teardown steps share one try block. Any exception, such as unregisterReceiver
            // throwing IllegalArgumentException for a receiver that was never registered, skips
            // the remaining steps and is logged. resetState below still runs.
            try {
                getLookFloat().refreshUi();

                ImageLoader.getInstance().clearMemoryCache();
                anchorLoaded[SCROLL_UP + SCROLL_STEP] = false;
                anchorLoaded[SCROLL_UP + SCROLL_STEP + SCROLL_STEP] = false;
                roomListener = null;
                mhandler.cancelAll();
                MsgShieldInfo.getInstance().updateState(false, false, false);

                unregisterReceiver(receiverMgr);
                receiverMgr = null;

                bgVideoView.stop();
                bgVideoView.release();

            } catch (Exception e) {
                AppLogger.logDebug(TAG, e.toString());
                e.printStackTrace();
            }

            if (lookFloat != null) {
                lookFloat.resetState();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after creation binds the views and sets up the mic switch and anchor
        // info. Later resumes restart the cover, the stream and any background video.
        if (!wasPaused) {
            loadingManager.onPlaybackResumed(notLocked);
            lookFloat.resumePlayback();
            if (bgVideoPlaying) {
                bgVideoView.runInForeground();
                bgVideoView.start();
            }
        } else {
            showSetView();
            mhandler.sendMicSwitch(false, !currentAnchor.isAudioRoom());
            setTopLeftMainInfo(currentAnchor);
        }
        // Runs on every resume, whichever branch was taken.
        lookFloat.showError();
        if (bigGiftManager != null) {
            bigGiftManager.onResume();
        }
        if (connectMicLogic != null) {
            connectMicLogic.onShow();
        }
    }

    /**
     * Updates the audience count first, then the rest of the room info, both through the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInfo(final CrsRoomInfoNotify noti) {
        lookFragment.updateAudienceCount(noti.getCount());
        lookFragment.updateRoomInfo(noti);
    }

    /**
     * The keys match the ones onCreate reads when savedInstanceState holds an anchor.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("mCurAnchordata", currentAnchor);
        outState.putString("pwd", pwd);
        AnchorListInfo.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Up selects slot 0 and down selects slot 2. The playlist advances the same way, chat is
     * disabled, and switchRoom is forced so the neighbour is entered even with the current id. An
     * empty slot leaves scrollDirection set while switchRoom returns on null. Exceptions are only
     * logged.
     */
    public void onScrollEnd(boolean up) {
        int direction = up ? SCROLL_UP : SCROLL_UP + SCROLL_STEP + SCROLL_STEP;
        try {
            scrollDirection = direction;

            AnchorInfo anchor = anchorList[scrollDirection];
            AnchorPlaylist.getInstance().advance(up);
            lookFloat.setChatEnabled(false);
            switchRoom(anchor, true);
        } catch (Exception e) {
            AppLogger.logDebug(TAG, e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The event is kept, and the switch is not forced, so an event for the current anchor is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwichtAnchor(AnchorState event) {
        switchAnchorEvent = event;
        switchRoom(event.getAnchor(), false);
    }



    /**
     * The connect-mic animation starts only when speaking is not closed. setMicEnabled(false) is
     * called on the view in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateChange(MicStatus seat) {
        if (seat.isCloseSpeak()) {
            if (seat.isCloseMic()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        } else {
            showConnectMicAnim();
        }
        getLookFloat().setMicEnabled(false);
    }


    /**
     * Creates the entry countdown with a length of 100000. Its timeout finishes the room, and its
     * network error shows a toast and finishes. Both ignore any tag other than timeoutTag. The
     * role flag comes from the anchor's live type before startWatch connects.
     */
    public void parseIntent(final AnchorInfo info) {
        final RoomAllocator.AllocResponse data = new RoomAllocator.AllocResponse(info);
        countdown = new CountDownTimer2(100000, new CountDownTimer2.CountDownListener() {
            @Override
            public void onTimeout(int tag) {
                if (tag != timeoutTag) {
                    return;
                }
                finish();
            }

            @Override
            public void onNetError(int tag) {
                if (tag != timeoutTag) {
                    return;
                }
                ViewUtils2.showShortToast(AppInitializer.appContext, getResources().getString(R.string.net_error));
                finish();
            }

        });
        timeoutTag = countdown.start();
        LogicCenter.getInstance().setRoleFlag(info.getLiveType());
        startWatch(data);
    }

    /**
     * Starting again gives a new tag, so callbacks from the previous run are ignored. The session
     * is then logged out.
     */
    public void reConnect() {
        timeoutTag = countdown.start();
        LogicCenter.getInstance().getSessionManager().logout();
    }

    /**
     * Message 250 goes straight to handleNetError. Message 202 carries an int room state, and only
     * a value equal to the current room state schedules a reconnect.
     */
    public void registNetWorkError() {
        LogicCenter.getInstance().getMessageDispatcher().addListener250(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean push, Object object) {
                handleNetError();
            }
        });
        LogicCenter.getInstance().getMessageDispatcher().addListener202(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean push, Object object) {
                if (((int) object) == LogicCenter.getInstance().getRoomState()) {
                    mhandler.scheduleReconnect();
                }

            }
        });
    }

    /**
     * 主播退出直播间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registOnLiveRoom(CrsAnchorQuitNotify noti) {
        // Packs the quit notice's statistics into the single-letter extras that ZhiboOverActivity
        // receives, and marks the room as leaving so network errors are ignored from now on. The
        // blurred avatar path is added only when the anchor's profile is cached. The activity then
        // finishes.
        Bundle data = new Bundle();
        data.putString("a", noti.getAudience());
        data.putString("m", noti.getM());
        data.putString("f", noti.getNewfans());
        data.putInt("t", noti.getActivetime());
        data.putString("s", noti.getShowtimes());
        data.putString("l", noti.getLiketimes());
        data.putBoolean("self", false);
        setLeavingRoom(true);
        UserInfo info = UserSet.instatnce().getUserInfoById(LogicCenter.getInstance().getAnchorId());
        if (info != null) {
            String bitmapUri = ImageCacheUtil.getBlurCachePath(Long.valueOf(info.getBase().getUser_id()), Integer.valueOf(info.getBase().getFileseed()));
            data.putString("bitmapuri", bitmapUri);
        }
        Intent toOver = new Intent(this, ZhiboOverActivity.class);
        toOver.putExtras(data);
        startActivity(toOver);
        finish();

    }

    /**
     * 接收通知主播等级经验变化
     */
    public void registOnLiveShowLevelExpChangeNotify() {
        // The message 271 payload is cast to a Bundle, restored into the room view, and posted
        // again as TogglePayloadAlt with the push flag.
        LogicCenter.getInstance().getMessageDispatcher().addListener(271, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(final boolean push, Object S2CEventObject) {
                Bundle bundle = (Bundle) S2CEventObject;
                lookFloat.restoreState(bundle);
                EventBus.getDefault().post(new TogglePayloadAlt(push, S2CEventObject));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void registTimeUpdate(CrsTime time_update) {
        // Delegates to setTimefromCRS.
        setTimefromCRS(time_update);
    }

    /**
     * 观众进入直播间
     */
    public void registerRoomUserEnter() {
        // Messages are dropped until roomEntered is true. Each accepted one is posted again as
        // TogglePayloadRef. A push carries the whole user list: it replaces the view's list,
        // restyles the date text when the anchor has either kind of LiangHao, and copies the local
        // user's forbid flag into gad. A non-push carries one user, who is added.
        LogicCenter.getInstance().getMessageDispatcher().addListener(253, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(final boolean push, Object S2CEventObject) {
                if (!roomEntered) {
                    return;
                }
                EventBus.getDefault().post(new TogglePayloadRef(push, S2CEventObject));
                if (push) {
                    List<UserLiveInRoom> rs = (List<UserLiveInRoom>) S2CEventObject;
                    lookFloat.setUserList(rs, false);
                    for (UserLiveInRoom user : rs) {
                        if (user.getUserId() == LogicCenter.getInstance().getAnchorId()) {
                            boolean isLiangshow = (user.isLiangHao() || user.isExperiLiangHao()) ? true : false;
                            if (isLiangshow && !LookRoomActivity.this.isFinishing()) {
                                setLiangShowInfo();
                            }
                        }
                        if (AppKernelManager.localUser.getAiUserId() == user.getUserId()) {
                            AppKernelManager.localUser.setGad(user.isForbit());
                        }
                    }
                } else {
                    UserLiveInRoom user = (UserLiveInRoom) S2CEventObject;
                    lookFloat.addGuest(user);
                }
            }
        });
    }

    /**
     * The leaver is looked up before removal, so the view and the LiveRoomHolder event receive
     * that entry. A user missing from the map gives null to both. Any exception is printed and
     * swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerRoomUserLeave(CrsUserLeaveRoom user_leave) {
        if (!roomEntered) {
            return;
        }
        long userId = user_leave.getSrcUid();
        try {
            lookFragment.updateAudienceCount(user_leave.getCount());
            UserLiveInRoom user = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
            lookFloat.removeGuest(user);
            AppKernelManager.localUser.getInfoRoom().getUserLiveMap().remove(userId);
            EventBus.getDefault().post(new LiveRoomHolder(user));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the mic controller when one exists.
     */
    public void resetConnectMic() {
        if (connectMicLogic != null) {
            connectMicLogic.onHide();
        }
    }

    /**
     * Per-room reset run by switchRoom. It builds a new mic controller for the room kind, posts
     * the sticky audio-room flag, stops the video and loads the default background, turns the mic
     * switch off, stops the stream, clears the big-gift manager, and stores the anchor in
     * LogicCenter.
     */
    public void resetRoomInfo(AnchorInfo info) {
        resetConnectMicLogic(info);
        EventBus.getDefault().postSticky(new BoolHolder(info.isAudioRoom()));

        stopBgVideo();
        Glide.with(this).load(R.drawable.live_room_bg).apply(RequestOptions.centerCropTransform()).into(ivAudioBg);

        mhandler.sendMicSwitch(false, false);

        getLookFloat().stopPlayback();
        if (null != bigGiftManager) {
            bigGiftManager.clear();
        }
        LogicCenter.getInstance().setAnchorInfo(info);
    }

    /**
     * The timestamp is in seconds. Adding eight hours before formatting in UTC gives the calendar
     * date at UTC+8. For example, 57600 seconds becomes 57600000 + 28800000 = 86400000 ms, the
     * start of the next UTC day, so the text shows the following day.
     */
    public void setCrsTime(long timestamp) {
        if (tvFbTime == null) {
            tvFbTime = findViewById(R.id.tv_fbtime);
        }

        long Timestamp = timestamp * 1000 + 8 * 3600 * 1000;
        Date date = new Date(Timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String anchorBirthday = dateFormat.format(date);
        tvFbTime.setText(anchorBirthday);
    }

    public void setFirstLoginRoom(boolean first) {
        this.firstLoginRoom = first;
    }

    public void setFollowTip(boolean followTip) {
        this.followTip = followTip;
    }

    /**
     * Sets both the local flag, which finish passes to exitRoom, and the local user's kicked flag.
     */
    public void setKicked() {
        this.kicked = true;
        AppKernelManager.localUser.setKicked(true);
    }

    public void setLeavingRoom(boolean leavingRoom) {
        this.leavingRoom = leavingRoom;
    }

    public void setLiangShowInfo() {
        tvFbTime.setTextColor(getResources().getColor(R.color.gzjf_jrfj));
        tvFbTime.setShadowLayer(2, 1, 1, getResources().getColor(R.color.gzjf_jrfj_out));
    }

    /**
     * 设置滚动列表
     */
    public void setScrollUserInfo() {
        // Slots 0 and 2 are cleared first, so a missing previous or next anchor leaves its slot
        // null and a scroll to it ends in switchRoom's null return. Each neighbour that is found
        // has its thumbnail preloaded.
        if (anchorList == null) {
            anchorList = new AnchorInfo[3];
            anchorLoaded = new boolean[3];
        }
        anchorLoaded[SCROLL_UP + SCROLL_STEP] = false;
        anchorLoaded[SCROLL_UP + SCROLL_STEP + SCROLL_STEP] = false;
        anchorList[SCROLL_UP] = anchorList[SCROLL_UP + SCROLL_STEP + SCROLL_STEP] = null;
        AnchorInfo backUpAnchor = AnchorPlaylist.getInstance().getPrevious();
        if (backUpAnchor != null) {
            anchorList[SCROLL_UP] = backUpAnchor;
            loadAnchorBmp(backUpAnchor, false);
        }
        backUpAnchor = AnchorPlaylist.getInstance().getNext();
        if (backUpAnchor != null) {
            anchorList[SCROLL_UP + SCROLL_STEP + SCROLL_STEP] = backUpAnchor;
            loadAnchorBmp(backUpAnchor, true);
        }

    }

    /**
     * 设置时间
     */
    public void setTimefromCRS(CrsTime time_update) {
        // Shows the anchor id from the time update, then passes its timestamp to setCrsTime.
        tvUserId.setText("ID:" + time_update.getAnchorid());
        long timestamp = time_update.getTimestamp();
        setCrsTime(timestamp);
    }

    /**
     * 设置左上角的主播头像和名称的topview
     */
    public void setTopLeftMainInfo(AnchorInfo currentAnchor) {
        setUserInfo(currentAnchor);
    }

    /**
     * 设置头像信息
     */
    public void setUserInfo(AnchorInfo info) {
        // The view gets the anchor info at once. The id and photo number are passed to
        // neadtoRelaod before the profile is fetched, and a successful fetch is handed to the
        // view. Errors are ignored.
        final long anchorid = info.getAnchorid();
        if (lookFloat != null) {
            lookFloat.updateAnchorInfo(info);
        }
        UserSet.instatnce().neadtoRelaod(info.getAnchorid(), info.getPhotonum());
        UserSet.instatnce().getUserInfo(this, "" + anchorid, true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo _user_info) {
                if (lookFloat != null) {
                    lookFloat.setUserInfo(_user_info);
                }
            }

            @Override
            public void onStateError(String str) {

            }
        });

    }

    /**
     * INVISIBLE rather than GONE, so hiding the id keeps its space in the layout.
     */
    public void showBgUserId(boolean show) {
        tvUserId.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only non-audio rooms are affected: true loads the alternate background and false the default
     * one. Audio rooms keep whatever background they already have.
     */
    public void showPkBackground(boolean flag) {
        if (ivAudioBg == null)
            return;
        if (!currentAnchor.isAudioRoom()) {
            if (flag) {
                Glide.with(this).load(R.mipmap.room_maobg).apply(RequestOptions.centerCropTransform()).into(ivAudioBg);
                ivAudioBg.setVisibility(View.VISIBLE);
            } else {
                Glide.with(this).load(R.drawable.live_room_bg).apply(RequestOptions.centerCropTransform()).into(ivAudioBg);
                ivAudioBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 控制左上角的内容的显示
     */
    public void showSetView() {
        // The view is bound to the decor view 20 ms later through mhandler. Nothing happens while
        // the activity is finishing.
        if (!isFinishing()) {
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lookFloat.bindView(getWindow().getDecorView());
                }

            }, 20);

        }
    }

    /**
     * The three dispatcher listeners are added before reconnectRoom runs. The channel is parsed
     * with Integer.valueOf, which throws on a non-numeric value. A SQID that cannot be parsed
     * falls back to 0.
     */
    public void startWatch(RoomAllocator.AllocResponse response) {
        lookFloat.startPlayback();
        registerRoomUserEnter();
        registOnLiveShowLevelExpChangeNotify();
        registNetWorkError();
        int account = Integer.valueOf(ServiceManager.getInstance().getPrimaryManager(getApplicationContext()).getChannel());
        int sqid = 0;
        try {
            sqid = Integer.parseInt(ZhiboContext.SQID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogicCenter.getInstance().reconnectRoom(ProxyConnectionManager.isOnline(), pwd, account, sqid, response, true, false, 0, 0, "", 0, roomListener);
        if (AppKernelManager.localUser.ismIsNeedYindao()) {
            lookFragment.showGuide();
        }
    }

    /**
     * 切换直播间
     */
    public void switchRoom(AnchorInfo info, boolean forceVisit) {
        // Guards are checked in order: on mic, null info, then the same anchor id unless forced.
        // After them the per-room flags are reset and the mic controller is given the new anchor.
        if (isConnectMic()) {
            return;
        }
        if (info == null) {
            return;
        }
        if (!forceVisit && this.currentAnchor.getAnchorid() == info.getAnchorid()) {
            return;
        }
        roomSwitching = false;
        followTip = false;
        this.currentAnchor = info;
        enterParams = new RoomAllocator.AllocResponse(info);
        if (connectMicLogic != null) {
            connectMicLogic.onAnchorInfo(info);
        }
        // The countdown is stopped and started again, so callbacks from the previous attempt no
        // longer match timeoutTag.
        if (countdown != null) {
            countdown.stop();
        }
        if (enterParams != null) {
            if (countdown != null) {
                timeoutTag = countdown.start();
            }
            lookFloat.setAnchorInfo(info);
            setTopLeftMainInfo(info);
            resetRoomInfo(info);
            roomEntered = false;

            // Managers at level 240 or 220, and any switch that is not forced, connect at once
            // with notLocked set. A forced switch by anyone else first reloads the anchor through
            // loadAnchorOpInfo, which ends in applyRoomInfo.
            int level = BadgeResolver.getInstance(this).getManagerLevel(AppKernelManager.localUser.getManager());
            boolean isManager = (level == 240 || level == 220);

            if (isManager || !forceVisit) {
                notLocked = true;
                enterRoom();
            } else {
                loadAnchorOpInfo(info);
            }
        }

    }

    /**
     * Does nothing once the room is finishing; otherwise the mic switch is sent off through
     * mhandler.
     */
    public void updateVidoeRotation() {
        if (finishingRoom) {
            return;
        }

        if (mhandler != null) {
            mhandler.sendMicSwitch(false, false);
        }

    }

    /**
     * 根据主播新旧模式，对连麦逻辑初始化
     */
    private void resetConnectMicLogic(AnchorInfo info) {
        //停止旧模式连麦逻辑代码操作
        connectMicLogic.onStateChange(true);
        // connectMicLogic must be non-null on entry. The old controller is told to stop, then
        // released the same way as in finish and onDestroy. The new one is built with the
        // audio-room flag of the new anchor, whereas onCreate builds it with the owner flag.
        connectMicLogic.release();
        connectMicLogic.unregisterEvents();
        connectMicLogic = null;
        //准备新的连麦UI并进行初始化逻辑
        connectMicLogic = new AnchorMicController(info.isAudioRoom());
    }

    /**
     * Fetches the local profile. A figure flag other than 1 shows the head-image tip instead of
     * connecting.
     */
    private void checkHeadImgAndConnect(final int sex) {
        UserSet.instatnce().getUserInfo(getApplicationContext(), AppKernelManager.localUser.getAiUserId(), true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo _user_info) {
                if (_user_info.getBase().getHasFigre() != 1) {
                    new HeadImgTipsDialog().show(getSupportFragmentManager(), "headimg");
                } else {
                    connectMicWithCharge(sex);
                }
            }

            @Override
            public void onStateError(String str) {

            }
        });

    }

    /**
     * The balance check applies only when live type is 100, isMbSex is true and mic state is 0.
     * The remaining balance is fetched, then a total above 20 shows the confirm dialog and 20 or
     * less shows the not-enough dialog. All other cases go straight to onSlotClick.
     */
    private void connectMicWithCharge(final int sex) {
        if (currentAnchor.getLiveType() == 100 && AppKernelManager.localUser.isMbSex() && connectMicLogic.getMicState() == 0) {
            UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(this, new Runnable() {
                @Override
                public void run() {
                    String total = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(LookRoomActivity.this, null, false);
                    long totalNum = Long.parseLong(total);
                    if (totalNum > 20L) {
                        DialogUtils.showConfirmDialog(LookRoomActivity.this, "", getString(R.string.live_charge_reminder_ex, 20),
                                getString(R.string.confirm), getString(R.string.cancel),
                                new DialogUtils.ConfirmListener() {

                                    @Override
                                    public void OnClick(boolean ok) {
                                        if (!ok) {
                                            connectMicLogic.onSlotClick(sex);
                                        }

                                    }
                                }, true);
                    } else {
                        GiftDialog.showNotEnoughDialog(LookRoomActivity.this);
                    }
                }
            }, true);

        } else {
            connectMicLogic.onSlotClick(sex);
        }
    }

    /**
     * The receiver is created once, and the PHONE_STATE filter is given maximum priority. A failed
     * registration is only logged and receiverMgr stays set, so teardown later tries to unregister
     * it.
     */
    private void registerPhoneStateReceiver() {
        try {
            if (receiverMgr == null) {
                receiverMgr = new BroadcastReceiverMgr(true);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.setPriority(Integer.MAX_VALUE);
            this.registerReceiver(receiverMgr, intentFilter);
        } catch (IllegalArgumentException e) {
            AppLogger.logError(TAG, e.toString());
        } catch (Exception e) {
            AppLogger.logError(TAG, e.toString());
        }
    }

    /**
     * Connects with enterParams and the password after detaching the dispatcher. The session
     * logout runs after connectRoom, then the menu is hidden and the next login is marked as the
     * first.
     */
    private void enterRoom() {
        int account = Integer.valueOf(ServiceManager.getInstance().getPrimaryManager(getApplicationContext()).getChannel());
        getLookFloat().setAnchorInfo(currentAnchor);

        LogicCenter.getInstance().detachDispatcher();
        LogicCenter.getInstance().connectRoom(ProxyConnectionManager.isOnline(), pwd, account, 0, enterParams, true, false, roomListener);
        LogicCenter.getInstance().getSessionManager().logout();

        lookFloat.hideMenu();
        setFirstLoginRoom(true);
    }

    /**
     * 进入直播间时调用
     *
     * @param context 当前上下文
     * @param anchor  主播资料
     * @param src     进入来源
     */
    public static void start(final Context context, final View v, final AnchorInfo anchor, final int src, final boolean reconnect) {
        // A locked room opened without reconnect first asks for the password, and cancelling
        // starts nothing. Otherwise the anchor is serialised with Gson and launched with an empty
        // password.
        if (anchor.isRoomLocked() && !reconnect) {
            RoomLockDialog.show(v, 1, new RoomLockDialog.PasswordCallback() {

                @Override
                public void onPasswordEntered(String pwd) {
                    start(context, new Gson().toJson(anchor), src, reconnect, pwd);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            start(context, new Gson().toJson(anchor), src, reconnect, "");
        }
    }

    /**
     * 房间信息载入完成，储存并使用
     */
    private void applyRoomInfo(AnchorInfo info) {
        // Stores the reloaded anchor and its lock state. A locked room only enables chat and waits
        // for onInputPassword; an unlocked room connects at once.
        currentAnchor = info;
        notLocked = !currentAnchor.isRoomLocked();
        if (currentAnchor.isRoomLocked()) {
            lookFloat.setChatEnabled(true);
        } else {
            enterRoom();
        }
    }

    /**
     * The date row's top margin is the status bar height plus 45 dp on tall screens or 40 dp
     * otherwise. For example, a 72 px bar with 40 dp at density 3 gives 72 + 120 = 192 px.
     */
    private void initViews() {
        bgVideoView = findViewById(R.id.ijk_audio_bg);

        zhuboLikaiStub = findViewById(R.id.zhubolikai);
        tvUserId = findViewById(R.id.tv_user_id);
        tvUserId.setText("ID:" + currentAnchor.getAnchorid());
        llFengboTime = findViewById(R.id.ll_fengbotime);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llFengboTime.getLayoutParams();
        lp.topMargin = AppUtils.getStatusBarHeight(this) + ZhiboContext.dip2px(this, AppUtils.isTallScreen(this) ? 45 : 40);
        llFengboTime.setLayoutParams(lp);

        flBigGift = findViewById(R.id.fl_biggift);
        ivAudioBg = findViewById(R.id.iv_audio_bg);

        if (currentAnchor.isAudioRoom()) {
            EventBus.getDefault().postSticky(new BoolHolder(true));
        }
    }

    /**
     * The JSON string is stored as a Serializable under roominfo, and onCreate reads it back with
     * getStringExtra. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the room.
     */
    public static void start(final Context context, final String jsonRoom, final int src, final boolean reconnect, final String pwd) {
        final Intent intent = new Intent(context, LookRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle data = new Bundle();
        data.putSerializable("roominfo", jsonRoom);
        data.putInt("src", src);
        data.putString("pwd", pwd);
        data.putInt("reconect", reconnect ? 1 : 0);

        intent.putExtras(data);
        context.startActivity(intent);
    }

    /**
     * freeMic stays true only when no seat holds a user with sex 1 and a nonzero uid. The invite
     * dialog then appears for an isMbSex user when the controller lists exactly 3 mics, and its
     * confirm calls connectMic(1).
     */
    private void checkAutoInvitation(List<MicInfo> micInfos) {
        boolean freeMic = true;
        for (int i = 0; i < micInfos.size(); i++) {
            if (micInfos.get(i).getUserInfo().getSex() == 1
                    && micInfos.get(i).getUserInfo().getUid() != 0) {
                freeMic = false;
            }
        }
        List<MicConnectInfo> datas = connectMicLogic.getMicList();
        if (AppKernelManager.localUser.isMbSex() && datas.size() == 3 && freeMic) {

            new AutoInvitationDialog().setCallback(new AutoInvitationDialog.InviteCallback() {
                @Override
                public void onConfirm() {
                    connectMic(1);

                }
            }).show(getSupportFragmentManager(), "autoInvation");
        }
    }

    /**
     * 处理网络异常
     */
    private void handleNetError() {
        // Nothing is done while leaving. If countdown.stop() returns true, a reconnect is
        // scheduled; if it returns false, the countdown is cancelled and a network error toast is
        // shown.
        if (leavingRoom)
            return;

        if (countdown.stop()) {
            mhandler.scheduleReconnect();

        } else {
            countdown.cancel();
            ViewUtils2.showShortToast(AppInitializer.appContext, getResources().getString(R.string.net_error));
        }
    }

    /**
     * Resets the scroll slot and marks the room as entered. A false result from countdown.stop()
     * finishes the activity. Otherwise the handler's retry count goes back to 0 and playback
     * resumes.
     */
    private void onEnterRoomSuccess() {
        scrollDirection = SCROLL_CURRENT;
        roomEntered = true;
        if (!notLocked) {
            notLocked = true;
        }
        boolean success = countdown.stop();
        if (!success) {
            finish();
        }
        mhandler.setRetryCount(0);
        lookFloat.resumePlayback();
    }

    /**
     * A static class holding only a weak reference, so a pending image load does not keep a
     * finished activity alive. A collected activity makes the success a no-op.
     */
    private static class BitmapLoadCallback implements ImageCacheLoader.SuccessCallback {
        WeakReference<LookRoomActivity> activityRef;
        boolean isDown;

        public BitmapLoadCallback(WeakReference<LookRoomActivity> activityRef, boolean isDown) {
            this.activityRef = activityRef;
            this.isDown = isDown;
        }

        @Override
        public void onSuc(String bitmapPath) {
            if (activityRef.get()!=null) {
                activityRef.get().markAnchorLoaded(isDown);
            }
        }
    }

    /**
     * Sets the slot flag for the given direction, then calls setMicEnabled(false) on the view.
     */
    private void markAnchorLoaded(boolean isDown) {
        anchorLoaded[isDown ? SCROLL_UP : SCROLL_UP + SCROLL_STEP + SCROLL_STEP] = true;
        getLookFloat().setMicEnabled(false);
    }

    /**
     * The loader is created on first use and reused after that. The callback keeps the requested
     * anchor as a fallback.
     */
    private void loadAnchorOpInfo(AnchorInfo info) {
        if (opAnchorInfo == null) {
            opAnchorInfo = new OpAnchorInfo();
        }
        opAnchorInfo.loadInfo(info.getAnchorid(), new AnchorLoadCallback(new WeakReference<>(this), info));

    }

    /**
     * Both outcomes end in applyRoomInfo. A null result or an error falls back to the anchor the
     * switch started with, so a failed reload still enters that room or asks for its password.
     */
    private static class AnchorLoadCallback implements ILoadAnchorListener {
        WeakReference<LookRoomActivity> activityRef;
        AnchorInfo fallbackAnchor;

        public AnchorLoadCallback(WeakReference<LookRoomActivity> activityRef, AnchorInfo fallbackAnchor) {
            this.activityRef = activityRef;
            this.fallbackAnchor = fallbackAnchor;
        }

        @Override
        public void onData(AnchorInfo newInfo) {
            if (newInfo == null) {
                newInfo = fallbackAnchor;
            }
            if (activityRef.get()!=null) {
                activityRef.get().applyRoomInfo(newInfo);
            }
        }

        @Override
        public void onError(String message) {
            if (activityRef.get()!=null) {
                activityRef.get().applyRoomInfo(fallbackAnchor);
            }

        }
    }

    /**
     * Both callbacks are empty, so connection errors and status reach this activity only through
     * dispatcher listeners and EventBus events.
     */
    private static class EmptyRoomCallback implements LogicCenter.LogicCallback {
        WeakReference<LookRoomActivity> activityRef;

        public EmptyRoomCallback(WeakReference<LookRoomActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onError(int errorCode, Object msg) {

        }

        @Override
        public void onStatus(int status) {

        }

    }

    /**
     * This subscriber and the two below have empty bodies, so their events are received and
     * dropped here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPropexpNotify(TimeWindow event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioVolume(AudioVolumeEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVideoFirst(FirstRemoteVideoEvent event) {

    }



}
