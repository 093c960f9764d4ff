/*
 * Drives a broadcaster's live session on one screen: first a setup layout where the title, live
 * type, seat count, theme, share target and room password are chosen, then the live room once the
 * server accepts the login. Pressing start fetches the user's profile and may broadcast a share
 * request before playRoomHandler schedules the speak check. checkStartSpeak validates the title
 * and starts a countdown token, and startSpeak stores a LiveStartRequest, registers dispatcher
 * listeners and calls LogicCenter.startLogin. The login reply arrives as an EventBus event in
 * onLoginSuc, which swaps the setup layout for the room UI and starts the mic controller. Teardown
 * runs through finish, onPause and onDestroy, which release the camera, players and registrations.
 */
package cn.valratia.zhiboactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.model.TimedText;

import cn.valratia.main.AppInitializer;
import cn.valratia.manager.BigGiftPlayManager;
import com.jaredrummler.materialspinner.MaterialSpinner;
import cn.valratia.zhiboactivity.PlayRoom.CameraFilterSettingDialog;
import cn.valratia.zhiboactivity.promo.PromoDialogController;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicRoomInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSeat;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSession;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicSpeaker;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicTimeRecord;
import cn.valratia.zhiboactivity.connectmic.audiolib.TimeWindow;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOffMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.UserOnMicEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioBgSelectEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioVolumeEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserList;
import cn.valratia.zhiboactivity.connectmic.videolib.controller.AnchorMicController;
import cn.valratia.zhiboactivity.handler.PlayRoomHandler;
import cn.valratia.zhiboactivity.theme.ThemeSpinnerController;
import cn.valratia.zhibofragment.ZhiboPlayRoomView;
import cn.valratia.zhiboui.RoomLockDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.seu.magicfilter.widget.MagicCameraView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorUpdateLiveBGNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAdminManagerFailedRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorGroupInfo;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorLoginRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorMicNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorQuitNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftAddFriendRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomInfoNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.wuta.CrsTime;
import com.brirovio.sina.libcommon.event.BindPhoneEvent;
import com.brirovio.sina.libcommon.event.ChargeEvent;
import com.brirovio.sina.libcommon.event.EnabledHolder;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LiveStartRequest;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.proxy.ConnectStateEvent;
import com.brirovio.sina.libcommon.proxy.ProxyConnectionManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.CountDownTimer2;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.PhoneBindDialog;
import com.brirovio.sina.libcommon.zhiboentity.UserLikeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.dialog.HeadImgTipsDialog;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.Team;
import com.zalveren.library.commonlibrary.bean.TabEntityBean;
import com.telnovia.live.entity.UserInfo;
import com.telnovia.live.eventbus.SDKConEvent;
import com.telnovia.live.service.SDKConService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayRoomActivity extends ZhiboBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Title typed on the setup screen; when it is left empty, checkStartSpeak builds a default
     * title from the nickname instead.
     */
    private EditText showTitle;
    private Button startPlay;
    /**
     * Password sent with startLogin; showRoomLockDialog sets it to the entered text, to a fixed
     * non-empty string when confirmed empty, or back to "" on cancel.
     */
    private String roomPWD = "";
    private TextView tvLocation;
    private ImageView videoCameraButton,viewClose,videoBeautyButton;
    private RelativeLayout liverl;
    /**
     * Texture player for looping video backgrounds in audio mode, driven by onAudioSelectBg and
     * stopped or reset through stopAudioBg.
     */
    private KSYTextureView audioBgPlayer;
    private TextView anchorid;
    private TextView fbtime;
    private LiveProgressDialog progressDialog;
    private PlayRoomHandler playRoomHandler;
    /**
     * Set by finish before super.finish so the following onPause knows the screen is going away
     * and releases the play room and gift player.
     */
    private boolean Isexit = false;
    /**
     * Created anew on each startSpeak; it stays null until then, so lifecycle methods check for
     * null before using it.
     */
    private AnchorMicController connectMicLogic;
    private ZhiboPlayRoomView mPlayRoom;
    private CommonTabLayout mTabLayout_2;
    /**
     * shareId and createShareId are parallel arrays: entry i of each refers to the same share
     * target, and both views of a pair are always selected together.
     */
    private int[] shareId;
    private int[] createShareId;

    /**
     * Bounds a login or reconnect attempt; start returns a token, and only the timeout carrying
     * the latest token ends the room.
     */
    private CountDownTimer2 countDownTimer;

    /**
     * Token of the most recent countDownTimer start, written by checkStartSpeak and reConnect and
     * compared in onTimeout.
     */
    private int connectToken;
    boolean isLeavingRoom = false;

    /**
     * True once onLoginSuc has switched to the live room; read and written through synchronized
     * accessors, and used by onBackPressed and checkStartSpeak.
     */
    private boolean isEnterRoom = false;
    private CameraFilterSettingDialog cameraFilterSettingDialog;
    private MagicCameraView mCameraView;
    private BigGiftPlayManager cocosWrap;
    /**
     * Teams parsed from the "group" intent extra, filtered to those this user created, and sent to
     * the server after a successful login.
     */
    private List<Team> teams;
    private Animation leftOutAnimation;
    private Animation leftInAnimation;
    private Animation upInAnimation;
    private Animation upOutAnimation;
    /**
     * Last background picked locally (not from the room); action-2 room events replay it.
     */
    private AudioBgSelectEvent mlastBgSelectEvent;
    /**
     * Last background the room itself reported, compared against a replayed local pick to avoid
     * restarting the same media.
     */
    private AudioBgSelectEvent currentAudioBgEvent;

    private ImageView ivMainImage;

    private PromoDialogController chargeHandler;
    private ThemeSpinnerController spinnerController;
    private PhoneBindDialog phoneBindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Marks the service as in-room and clears every sticky event before anything subscribes,
        // so stale sticky events from an earlier session are not delivered when this activity
        // registers at the end of onCreate.
        super.onCreate(savedInstanceState);

        SDKConService.isInRoom = true;
        EventBus.getDefault().removeAllStickyEvents();
        LogicCenter.getInstance().getMessageDispatcher().start(false);

        setContentView(R.layout.zhibo_playroom_activity);

        ImmersionBar.with(this)
            .statusBarDarkFont(false, 0.2f)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.transparent)
            .init();

        // The gift player is built before the room view so getCocosWrap and setStartVideoVisible
        // always have it.
        initBigGift();

        // The room view must exist before initView and before initVars, whose tab and radio
        // listeners can reach it.
        setmPlayRoom(new ZhiboPlayRoomView());

        mPlayRoom.initView(this);
        onInitPlaceholder();
        loadAnimation();
        initVars();

        // Created after initVars because the connection-loss and login paths that use it can only
        // be reached once the bus is registered below.
        playRoomHandler = new PlayRoomHandler(this);

        // A timeout only acts when its token matches connectToken; a timeout from an earlier start
        // (superseded by checkStartSpeak or reConnect) is ignored, so only the live attempt can
        // close the popup and log out.
        countDownTimer = new CountDownTimer2(100000, new CountDownTimer2.CountDownListener()
        {

            @Override
            public void onTimeout(int actiontoken)
            {
                if (actiontoken == connectToken)
                {

                    mPlayRoom.dismissPopup();
                    LogicCenter.getInstance().logoutRoom();
                }
            }

            @Override
            public void onTick(int actiontoken)
            {

            }
        });

        // Registration comes last so every field the subscribers touch (timer, handler, views) is
        // already set when the first event arrives.
        loadGroupTeams();

        //注册eventbus
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the "group" JSON extra into teams, drops every team whose isCreateByMyself is false,
     * and logs the raw string. An empty or absent extra leaves teams null; a parse error is
     * printed and teams keeps whatever the parser returned before throwing.
     */
    private void loadGroupTeams()
    {
        String group = getIntent().getStringExtra("group");
        if (!TextUtils.isEmpty(group))
        {
            try
            {
                teams = JsonUtils.fromJsonList(group, Team.class);
                if (teams != null)
                {
                    // An explicit iterator is used because removing through a for-each loop over
                    // the same list would throw ConcurrentModificationException.
                    Iterator<Team> iterator = teams.iterator();
                    while (iterator.hasNext())
                    {
                        Team team = iterator.next();
                        if (!team.isCreateByMyself())
                        {
                            iterator.remove();
                        }
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        AppLogger.logDebug("group", group);
    }


    private void initVars()
    {
        LinearLayout ll_fengbotime = (LinearLayout) findViewById(R.id.ll_fengbotime);
        RelativeLayout.LayoutParams llayoutParams = (RelativeLayout.LayoutParams) ll_fengbotime.getLayoutParams();
        // Places the broadcast-date row below the status bar plus 45dp when a navigation bar is
        // present, or 40dp when not; for example a 24px status bar at 2x density with a navigation
        // bar gives 24 + 90 = 114px.
        llayoutParams.topMargin = AppUtils.getStatuBar(this) + ZhiboContext.dip2px(PlayRoomActivity.this, AppUtils.checkDeviceHasNavigationBar(this) ? 45 : 40);
        ll_fengbotime.setLayoutParams(llayoutParams);

        // isAudioMode still holds its default false here, since only the tab listener set up later
        // in this method can change it, so the start layout is always inflated and liverl is
        // non-null for setStartVideoVisible.
        if(!isAudioMode)
        {
            ViewStub stub = (ViewStub) findViewById(R.id.rl_show_start_video);
            liverl = (RelativeLayout) stub.inflate();
            liverl.setVisibility(View.VISIBLE);
        }

        RelativeLayout ll_header = (RelativeLayout) findViewById(R.id.rl_header);
        RelativeLayout.LayoutParams layoutParams_ll_header = (RelativeLayout.LayoutParams) ll_header.getLayoutParams();
        layoutParams_ll_header.topMargin = AppUtils.getStatuBar(this);
        ll_header.setLayoutParams(layoutParams_ll_header);


        ivMainImage = (ImageView) findViewById(R.id.iv_zhibo_main);

        tvLocation = (TextView) findViewById(R.id.tv_location_info);
        // A null city becomes "", and every 市 character is removed before display.
        String s = AppKernelManager.localUser.getMacCity();
        s = s == null ? "" : s;
        s = s.replace("市", "");
        tvLocation.setText(s);

        viewClose = (ImageView) findViewById(R.id.iv_close);
        videoBeautyButton = (ImageView) findViewById(R.id.iv_beauty);
        videoCameraButton = (ImageView) findViewById(R.id.iv_camera);
        startPlay = (Button) findViewById(R.id.bt_start);

        RadioButton radio_show_random_vip_button = (RadioButton) findViewById(R.id.rb_choose);
        // rb_choose is shown only for isXiangqin users and radio_num_9 only for VIP users;
        // switchAudioMode repeats the same rules when returning to video mode.
        radio_show_random_vip_button.setVisibility(AppKernelManager.localUser.isXiangqin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.radio_num_9).setVisibility(AppKernelManager.localUser.isVip() ? View.VISIBLE : View.GONE);

        shareId = new int[]{R.id.iv_share_circle, R.id.iv_share_webchat, R.id.iv_share_weibo};
        createShareId = new int[]{R.id.act_show_create_circle, R.id.act_show_create_wechat, R.id.act_show_create_weibo};
        // Registers clicks on each share icon and shows its paired create-screen view; the first
        // pair starts selected, so by default a share request is sent on start.
        for (int i = 0; i < shareId.length; i++)
        {
            findViewById(shareId[i]).setOnClickListener(PlayRoomActivity.this);
            findViewById(createShareId[i]).setVisibility(View.VISIBLE);

            if (i == 0)
            {
                findViewById(shareId[i]).setSelected(true);
                findViewById(createShareId[i]).setSelected(true);
            }
        }

        findViewById(R.id.iv_room_lock).setOnClickListener(PlayRoomActivity.this);

        ivMainImage.setVisibility(View.GONE);
        audioBgPlayer = (KSYTextureView) findViewById(R.id.ijk_audio_bg);
        viewClose.setOnClickListener(this);
        videoBeautyButton.setOnClickListener(this);
        videoCameraButton.setOnClickListener(this);
        startPlay.setOnClickListener(this);

        showTitle = (EditText) findViewById(R.id.et_showtitle);

        userImage = (ImageView) findViewById(R.id.iv_user_img);
        if (null != userImage)
        {
            Glide.with(this).load(ImageCacheUtil.getThumbUrl(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getAvator())).apply(RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default).transforms(new CenterCrop(), new RoundedCorners(ZhiboContext.dip2px(this, 5)))).into(userImage);
        }

        // While the field has focus or holds text, the hint is moved into the view's tag and
        // cleared; when focus leaves an empty field, the hint is restored from that tag.
        showTitle.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                EditText textView = (EditText) v;
                if (hasFocus || (!hasFocus && !TextUtils.isEmpty(textView.getText().toString())))
                {
                    if (!TextUtils.isEmpty(textView.getHint()))
                    {
                        textView.setTag(textView.getHint().toString());
                    }
                    textView.setHint("");
                }
                else
                {
                    textView.setHint(textView.getTag().toString());
                }
            }
        });


        // initTabLayout installs the radio group listener, so the performClick below reaches
        // onCheckedChanged; the explicit applyLiveTypeLayout then shows the rb_choose layout
        // either way.
        initTabLayout();
        findViewById(R.id.radio_jiaoyou).setVisibility(View.GONE);
        radio_show_random_vip_button.performClick();
        applyLiveTypeLayout(R.id.rb_choose);
    }

    /**
     * Runs on a lost connection, from a ConnectStateEvent or dispatcher message 250. While an
     * attempt is timed and the user is not leaving, a reconnect is scheduled; with no timed
     * attempt, the timer is stopped and a network error toast is shown.
     */
    private void handleConnectLoss()
    {
        if (countDownTimer.isRunning())
        {
            if (!isLeavingRoom())
            {
                playRoomHandler.scheduleReconnect();
            }
        }
        else
        {
            countDownTimer.stop();
            ViewUtils2.showShortToast(AppInitializer.appContext, getResources().getString(R.string.netword_error));
        }
    }

    /**
     * Stops and resets the background player, ignoring any exception the player throws, so callers
     * can switch backgrounds even when nothing was playing.
     */
    private void stopAudioBg()
    {
        try
        {
            audioBgPlayer.stop();
            audioBgPlayer.reset();
        }
        catch (Exception exception)
        {

        }
    }

    private void initBigGift()
    {
        cocosWrap = new BigGiftPlayManager(this, (FrameLayout) findViewById(R.id.fl_biggift));
        cocosWrap.initCocosPlayer(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChong(ChargeEvent e)
    {
        if (e == null)
        {
            return;
        }

        // The promo controller is created on first use and reused; it receives the current room
        // state from LogicCenter with each event.
        if (chargeHandler == null)
            chargeHandler = new PromoDialogController();

        chargeHandler.show(PlayRoomActivity.this, e, LogicCenter.getInstance().getRoomState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSysnote(CrsSuperDanmuBroadcast event)
    {
        if (event == null)
        {
            return;
        }
        getmPlayRoom().getBigGiftView().addBroadcast(event);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTalk(TimedText text)
    {
        if (text == null)
        {
            return;
        }

        mPlayRoom.sendChatToUser(text.getTime(), text.getContent());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(UserInfo userInfo)
    {
        if (userInfo == null)
        {
            return;
        }
        // Only updates the cached nickname for the user whose id, as a string, equals the current
        // anchor id; events for anyone else, or with no base info, are ignored.
        if (userInfo.getBase() == null || !(LogicCenter.getInstance().getAnchorId() + "").equals(userInfo.getBase().getUser_id()))
        {
            return;
        }
        if (userInfo.getBase() != null)
        {

            nickName = userInfo.getBase().getNick_nm();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBindPhone(BindPhoneEvent complement)
    {
        if (complement == null)
        {
            return;
        }
        // One dialog instance is kept and shown again on later events.
        if (phoneBindDialog == null)
        {
            phoneBindDialog = PhoneBindDialog.newInstance();
        }
        phoneBindDialog.show(getSupportFragmentManager(), "ExchangeBeansTipDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOffMicNotify(UserOffMicEvent event)
    {
        if (event == null)
        {
            return;
        }

        MicUserList.getInstance().removeUser(event.getUid());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOnMicNotify(UserOnMicEvent event)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserStopConMic(MicSession event)
    {
        if (event == null)
        {
            return;
        }
        // The sticky copy is removed so this stop is not delivered again on a later registration,
        // then the user leaves the mic list.
        EventBus.getDefault().removeStickyEvent(event);
        MicUserList.getInstance().removeUser(event.getUid());
    }

    /**
     * Priority 10 makes this subscriber receive the event before lower-priority main-thread
     * subscribers, so the camera is released before others act on it.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onSortMicNewUserNotify(CrsAnchorMicNotify notify)
    {
        releaseCamera();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConMicInfo(MicRoomInfo info)
    {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioVolume(AudioVolumeEvent event)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(MicTimeRecord msg)
    {
        if (msg == null)
        {
            return;
        }
        // Passes endTime, startTime and the muted flag of the record to the mic user list.
        MicUserList.getInstance().updateUser(msg.endTime, msg.startTime, msg.isMuted());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(MicSpeaker msg)
    {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPropexpNotify(TimeWindow event)
    {

    }

    private void onTabStateChanged(boolean create)
    {

    }


    public synchronized boolean isEnterRoom()
    {
        return isEnterRoom;
    }

    public boolean isLeavingRoom()
    {
        return isLeavingRoom;
    }

    private void onInitPlaceholder()
    {

    }

    private String nickName = "";

    @Override
    public void onBackPressed()
    {
        // Inside the room, back ends the broadcast through stopSpeak(true) rather than closing the
        // screen directly.
        if (isEnterRoom())
        {
            mPlayRoom.stopSpeak(true);
        }
        else
        {
            super.onBackPressed();
        }

    }

    /**
     * Validates the title and begins the login attempt. An empty title becomes the nickname plus a
     * localized suffix; a title rejected by either word filter (result 0) shows a toast and stops
     * before the timer starts. Otherwise a new timer token is stored, the progress dialog is shown
     * only before entering the room, the keyboard is hidden, and startSpeak runs.
     */
    public void checkStartSpeak()
    {
        String title = showTitle.getText().toString();
        if (TextUtils.isEmpty(title))
        {
            title = AppKernelManager.localUser.getApszNickName() + getString(R.string.play_live_starting);
        }
        else if (AppKernelManager.wordFilter.isLegalWithinMem(title) == 0 || AppKernelManager.wordFilter.isLegalWithinFile(title) == 0)
        {
            ViewUtils2.showLongToast(getApplicationContext(), getString(R.string.msg_guolv1));
            return;
        }
        connectToken = countDownTimer.start();
        if (progressDialog == null)
        {
            progressDialog = new LiveProgressDialog(this);
        }
        if (!isEnterRoom())
        {
            progressDialog.show();
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(showTitle.getWindowToken(), 0);
        startSpeak(title);
    }


    /**
     * Handles the login reply. EnabledHolder is posted with true only for res 0, and the progress
     * dialog is dismissed in both cases. On success, the date label is set, the team list is sent,
     * and if the room has not been entered, dismissProgress returned false, or no mic controller
     * exists, the room UI starts, provided the timer is still running; otherwise stopSpeak(false)
     * ends the session. Any non-zero res shows the reason and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuc(CrsAnchorLoginRS mCrsAnchorLoginRS)
    {
        EventBus.getDefault().post(new EnabledHolder(mCrsAnchorLoginRS.getRes() == 0));
        progressDialog.dismiss();

        if (mCrsAnchorLoginRS.getRes() == 0)
        {
            setCrsTime(mCrsAnchorLoginRS.getTimestamp());
            boolean remove = playRoomHandler.dismissProgress();
            CrsAnchorGroupInfo msg = new CrsAnchorGroupInfo();
            msg.setTeams(teams);
            // The teams may be null when the "group" extra was missing; they are serialized as-is
            // into the request.
            LogicCenter.getInstance().getSessionManager().sendCommonReq(3125, new Gson().toJson(msg));
            if (!isEnterRoom || !remove || connectMicLogic == null)
            {
                setUserInfo(LogicCenter.getInstance().getAnchorId());
                boolean isOk = countDownTimer.isRunning();
                if (isOk)
                {
                    // A timer still running means this reply belongs to the current attempt; once
                    // it has stopped or timed out, the late login is ended through
                    // stopSpeak(false).
                    isEnterRoom = true;
                    setStartVideoVisible(false);

                    mPlayRoom.showPopup(getWindow().getDecorView());
                    connectMicLogic.startAnchorLive(mCrsAnchorLoginRS);
                    updateRoomUI();
                    // Live type 3 hides the spacer and the chat list; every other live type shows
                    // both.
                    boolean isPK = LogicCenter.getInstance().getSessionManager().getLiveInfo().getLiveType() == 3;
                    findViewById(R.id.v_space).setVisibility(isPK ? View.GONE : View.VISIBLE);
                    getmPlayRoom().getChatLogic().setListVisible(!isPK);
                    mPlayRoom.applyLanguage(MultiLanguageUtil.getInstance().getCountryOrDefault());
                }
                else
                {
                    mPlayRoom.stopSpeak(false);
                }
            }
            // Stopped after either outcome so the pending timeout cannot fire and log out a room
            // that just logged in.
            countDownTimer.stop();
        }
        else
        {
            ViewUtils2.showShortToast(AppInitializer.appContext, mCrsAnchorLoginRS.getReason());
            countDownTimer.stop();
            finish();
        }
    }

    public void updateRoomUI()
    {
        // The preview camera is no longer needed once the room UI starts; after this mCameraView
        // is null.
        releaseCamera();

        anchorid = (TextView) findViewById(R.id.tv_user_id);
        anchorid.setText("ID:" + LogicCenter.getInstance().getAnchorId());
        anchorid.setVisibility(View.VISIBLE);
        if (mPlayRoom != null)
        {
            // The toolbar is set up 50 ms later through the handler rather than inline.
            playRoomHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mPlayRoom.initToolBarVideo();
                }
            }, 50);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 按东八区显示日期
    public void setCrsTime(long time)
    {
        // time is in seconds. Adding eight hours and formatting in UTC shows the date as seen in
        // UTC+8; for example an instant at 20:00 UTC is shown with the next day's date. The label
        // view is looked up once and cached.
        if (fbtime == null)
            fbtime = (TextView) findViewById(R.id.tv_fbtime);
        Date date = new Date(time * 1000 + 8 * 60 * 60 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(timeZone);

        fbtime.setText(sdf.format(date));
        fbtime.setVisibility(View.VISIBLE);
    }

    /**
     * Requires fbtime to be set first, which only setCrsTime does.
     */
    public void setLiangShowInfo()
    {
        fbtime.setTextColor(getResources().getColor(R.color.gzjf_jrfj));
        fbtime.setShadowLayer(2, 1, 1, getResources().getColor(R.color.gzjf_jrfj_out));
    }

    /**
     * Starts the server login for a broadcast titled title. It registers the 384 listener and the
     * room modules, stores the live settings through sendStartRequest, publishes this user as the
     * anchor, creates a fresh mic controller for the current mode, and calls startLogin. The
     * manager channel and ZhiboContext.SQID are parsed with Integer.valueOf, which throws
     * NumberFormatException for non-numeric text. Listeners 250 and 202 added here both lead to
     * reconnects.
     */
    public void startSpeak(final String title)
    {
        reigstConnectAvsFailed();
        initPlayRoomModules();
        final InfoLocalUser localUser = AppKernelManager.localUser;

        int managerid = Integer.valueOf(ServiceManager.getInstance().getPrimaryManager(PlayRoomActivity.this.getApplicationContext()).getChannel());
        int system = Integer.valueOf(ZhiboContext.SQID);

        // Must run before startLogin so the session manager already holds the LiveStartRequest
        // that onLoginSuc reads back for the live type.
        sendStartRequest(title);
        // the room's anchor, as the overlay shows it, is this user
        AnchorInfo anchor = new AnchorInfo();
        anchor.setAnchorid(localUser.getAiUserId());
        anchor.setAnchorname(localUser.getApszNickName());
        anchor.setAnchortitle(title);
        LogicCenter.getInstance().setAnchorInfo(anchor);

        connectMicLogic = new AnchorMicController(isAudioMode, true);
        connectMicLogic.onViewReady(getWindow().getDecorView());

        // An empty city is replaced by a localized fallback before it is sent.
        LogicCenter.getInstance().startLogin(ProxyConnectionManager.isOnline(), roomPWD, managerid, system, localUser.getAiUserId(), localUser.getApszNickName(), localUser.getAusPhotoNumber(),
            title, TextUtils.isEmpty(localUser.getMacCity()) ? getString(R.string.huoxing) : localUser.getMacCity(), localUser.getToken(), LogicCenter.getInstance().toCode(LogicCenter.getInstance().isOwner()), 0, "", 0, new LogicCenter.LogicCallback()
            {
                @Override
                public void onStatus(int state)
                {

                }

                @Override
                public void onError(int module, Object extras)
                {
                    // extras is read as an array with the error code at index 0 and a text tag at
                    // index 1; code 1000 shows the localized load-failure text, any other code
                    // shows the tag.
                    Object[] objects = (Object[]) extras;
                    String logTag = (String) objects[1];
                    int errorCode = (int) objects[0];
                    String errorMsg;
                    if (errorCode == 1000)
                    {
                        errorMsg = getString(R.string.load_room_failed);
                    }
                    else
                    {
                        errorMsg = logTag;
                    }
                    ViewUtils2.showShortToast(AppInitializer.appContext, getString(R.string.sevices_connect_failed) + " : " + errorMsg);
                    // Stopping the timer here means a later timeout cannot log out, and
                    // handleConnectLoss takes its toast branch.
                    progressDialog.dismiss();
                    countDownTimer.stop();
                }
            });

        LogicCenter.getInstance().getMessageDispatcher().addListener250(new RoomMessageDispatcher.MessageListener()
        {
            @Override
            public void onMessage(boolean isCallback, Object extra)
            {
                handleConnectLoss();
            }
        });

        LogicCenter.getInstance().getMessageDispatcher().addListener202(new RoomMessageDispatcher.MessageListener()
        {
            @Override
            public void onMessage(boolean isCallback, Object extra)
            {
                // A reconnect is scheduled only when the reported state equals the current room
                // state.
                int state = (int) extra;
                if (state == LogicCenter.getInstance().getRoomState())
                {
                    playRoomHandler.scheduleReconnect();
                }
            }
        });

    }

    public synchronized void setIsEnterRoom(boolean enter)
    {
        this.isEnterRoom = enter;
    }

    public void setLeavingRoom(boolean leaving)
    {
        this.isLeavingRoom = leaving;
    }



    /**
     * Isexit is set before super.finish so the onPause that follows releases resources; the
     * session is then logged out and cleared, passing whether the user was kicked, and the exit
     * animation replaces the default one.
     */
    @Override
    public void finish()
    {
        Isexit = true;
        super.finish();

        LogicCenter.getInstance().getSessionManager().logoutAndClear(isKicked);
        overridePendingTransition(0, R.anim.zhibo_dialog_exit);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    public void onEnterAnimationComplete()
    {
        super.onEnterAnimationComplete();
    }

    private void setStartVideoVisible(boolean video)
    {
        // Hides or shows the setup layout; hiding it also plays the start animation on the gift
        // player.
        liverl.setVisibility(video ? View.VISIBLE : View.GONE);
        if (!video)
        {
            cocosWrap.playStartAnimation();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAnchorOperatorRS(MicSeat seat)
    {
    }

    /**
     * Listener 384 shows a toast only when the dispatcher flags the message as a callback.
     */
    public void reigstConnectAvsFailed()
    {
        LogicCenter.getInstance().getMessageDispatcher().addListener(384, new RoomMessageDispatcher.MessageListener()
        {
            @Override
            public void onMessage(boolean isCallback, Object extra)
            {
                if (isCallback)
                {
                    ViewUtils2.showShortToast(AppInitializer.appContext, getResources().getString(R.string.shangmai_lose));
                }
            }
        });
    }

    /**
     * Binds each room-view callback and then registers the 271 listener; it is called from
     * startSpeak before login, so the room reacts to messages as soon as they arrive.
     */
    private void initPlayRoomModules()
    {

        mPlayRoom.bindGiftRefreshCallback();
        mPlayRoom.bindChatCallbacks();
        mPlayRoom.bindAwardCallbacks();
        mPlayRoom.initUserList();
        mPlayRoom.initCatAnimator();
        mPlayRoom.bindTalkForbiddenCallback();
        mPlayRoom.bindTalkBackCallbacks();
        mPlayRoom.bindSuperDanmuCallback();
        mPlayRoom.onPauseHook();
        mPlayRoom.onResumeHook();
        mPlayRoom.bindRoomCallbacks();
        mPlayRoom.bindManageResultCallback();
        mPlayRoom.bindManageCallback();
        mPlayRoom.bindRefreshListCallback();
        mPlayRoom.bindSuperUtilCallback();
        mPlayRoom.bindRankCallbacks();
        registOnLiveShowLevelExpChangeNotify();
    }

    public void showAnchorIdOrFamily(boolean showFamily) {
    }
    /**
     * 注册直播间经验等级提升广播
     */
    public void registOnLiveShowLevelExpChangeNotify()
    {
        // Message 271 carries a Bundle that the room view restores from.
        LogicCenter.getInstance().getMessageDispatcher().addListener(271, new RoomMessageDispatcher.MessageListener()
        {
            @Override
            public void onMessage(boolean isCallback, Object extra)
            {
                Bundle bundle = (Bundle) extra;
                getmPlayRoom().onRestoreInstance(bundle);
            }
        });
    }

    /**
     * Takes a new timer token first, so any timeout from the previous attempt is ignored, then
     * drops and logs out the session.
     */
    public void reConnect()
    {
        connectToken = countDownTimer.start();
        LogicCenter.getInstance().getSessionManager().disconnect();
        LogicCenter.getInstance().getSessionManager().logout();
    }

    private boolean isAudioMode;

    public void setmPlayRoom(ZhiboPlayRoomView mPlayRoom)
    {
        this.mPlayRoom = mPlayRoom;
    }

    public ZhiboPlayRoomView getmPlayRoom()
    {
        return mPlayRoom;
    }

    public AnchorMicController getConnectMicLogic()
    {
        return connectMicLogic;
    }

    public BigGiftPlayManager getCocosWrap()
    {
        return cocosWrap;
    }



    public AnchorMicController getAudioConnectLogic()
    {
        return connectMicLogic;
    }

    /**
     * Switches the setup screen between audio and video. Audio hides rb_choose, checks
     * radio_jiaoyou and shows the audio seat options; video restores rb_choose and radio_num_9 by
     * user type and applies the radio_jiaoyou video layout. The camera preview and its beauty and
     * camera buttons are hidden in audio mode. mCameraView is dereferenced here, so this depends
     * on releaseCamera not having run yet.
     */
    private void switchAudioMode(boolean audio)
    {
        isAudioMode = audio;
        if (isAudioMode)
        {
            findViewById(R.id.rb_choose).setVisibility(View.GONE);
            findViewById(R.id.radio_jiaoyou).performClick();
            applyAudioMatchLayout(R.id.radio_jiaoyou);

        }
        else
        {
            findViewById(R.id.rb_choose).setVisibility(AppKernelManager.localUser.isXiangqin() ? View.VISIBLE : View.GONE);
            findViewById(R.id.radio_num_9).setVisibility(AppKernelManager.localUser.isVip() ? View.VISIBLE : View.GONE);
            applyLiveTypeLayout(R.id.radio_jiaoyou);

        }

        mCameraView.setVisibility(audio ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_beauty).setVisibility(audio ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_camera).setVisibility(audio ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        cocosWrap.onPause();
        // Only on exit: the mic controller is told the state changed, room resources are released
        // with any exception ignored, and the gift player is released; an ordinary pause only
        // pauses the gift player.
        if (Isexit)
        {
            if (connectMicLogic != null)
                connectMicLogic.onStateChange(Isexit);

            try
            {

                getmPlayRoom().releaseResources();
            }
            catch (Exception e)
            {

            }
            cocosWrap.release();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Clears the in-room flag, releases camera and mic registrations, destroys the room view,
        // clears like info, logs out of the room, unregisters from the bus, resets the mic list
        // and releases both players.
        super.onDestroy();
        SDKConService.isInRoom = false;
        releaseCamera();
        if (connectMicLogic != null)
        {
            connectMicLogic.unregisterEvents();
        }

        getmPlayRoom().destroyView();
        UserLikeInfo.getInst().clear();
        LogicCenter.getInstance().logoutRoom();

        //取消live注册的EventBus
        EventBus.getDefault().unregister(this);
        MicUserList.getInstance().reset();
        audioBgPlayer.release();
        cocosWrap.release();
    }

    /**
     * Launches through the implicit action string rather than this class, so the manifest must
     * declare that action.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent("com.telnovia.live.PlayRoomActivity");
        context.startActivity(intent);
    }

    /**
     * Caches the local nickname and requests the profile of userId; no listener is passed, so the
     * result is used through other paths such as onEventUpdateUserInfo.
     */
    public void setUserInfo(long userId)
    {
        nickName = AppUtils.getNickName(PlayRoomActivity.this);
        UserSet.instatnce().getUserInfo(PlayRoomActivity.this, userId + "", true, null);
    }

    private void loadAnimation()
    {
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zhibo_tu_left_out);
        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.zhibo_tu_left_in);
        upInAnimation = AnimationUtils.loadAnimation(this, R.anim.zhibo_ca_up_in);
        upOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zhibo_ca_up_out);
        // The 200 ms durations set here override whatever the animation resources declare.
        leftOutAnimation.setDuration(200);
        leftInAnimation.setDuration(200);
        upInAnimation.setDuration(200);
        upOutAnimation.setDuration(200);
    }

    /**
     * Applies or forwards an audio-room background. Events flagged for the server are sent as
     * request 3300 and change nothing on screen. Otherwise local picks are remembered, room events
     * are compared with the remembered pick, and unless the same media is already in place the
     * background is replaced: type 1 loads an image, type 2 plays a looping muted video, and any
     * other type loads an image and makes the image view visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioSelectBg(AudioBgSelectEvent event)
    {
        if (event.isSendToServer())
        {
            AnchorUpdateLiveBGNotify msg = new AnchorUpdateLiveBGNotify(event.getBgType(), event.getUrl(), event.getBgName());
            LogicCenter.getInstance().getSessionManager().sendCommonReq(3300, JsonUtils.toJsonAs
                    (msg, AnchorUpdateLiveBGNotify.class));
        }
        else
        {
            if (!event.isFromRoom())
            {
                mlastBgSelectEvent = event;
            }

            boolean playing = false;
            if (event.isFromRoom())
            {
                // Action 2 swaps the room event for the last local pick. "playing" is true when
                // there is no such pick or that pick matches the background the room last
                // reported, so nothing is restarted.
                if (event.getAction() == 2)
                {
                    // event may become null here; playing is then true, so the null is never
                    // dereferenced below.
                    event = mlastBgSelectEvent;
                    playing = event == null || (currentAudioBgEvent != null && event.getBgType() == currentAudioBgEvent.getBgType() && event.getUrl().compareTo(currentAudioBgEvent.getUrl()) == 0);
                }
                else
                {
                    currentAudioBgEvent = event;
                    playing = mlastBgSelectEvent != null && event.getBgType() == mlastBgSelectEvent.getBgType() && event.getUrl().compareTo(mlastBgSelectEvent.getUrl()) == 0;
                }
            }
            if (!playing)
            {
                if (event.getBgType() == 1)
                {
                    ImageView ivBg = findViewById(R.id.iv_audio_bg);
                    Glide.with(this).load(event.getUrl()).apply(RequestOptions.centerCropTransform()).into(ivBg);

                    // The video player is stopped and hidden so the image is not covered.
                    stopAudioBg();
                    audioBgPlayer.setVisibility(View.GONE);
                }
                else if (event.getBgType() == 2)
                {
                    try
                    {
                        stopAudioBg();
                        audioBgPlayer.setVisibility(View.VISIBLE);
                        audioBgPlayer.setDataSource(event.getUrl());
                        // Playback starts only in the prepared callback, which reapplies the
                        // scaling mode and starts the loop; a bad data source throws IOException,
                        // which is printed.
                        audioBgPlayer.prepareAsync();
                        audioBgPlayer.setVideoScalingMode(2);
                        audioBgPlayer.setLooping(true);
                        audioBgPlayer.setPlayerMute(1);

                        audioBgPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener()
                        {
                            @Override
                            public void onPrepared(IMediaPlayer iMediaPlayer)
                            {
                                if (audioBgPlayer != null)
                                {
                                    audioBgPlayer.setVideoScalingMode(2);
                                    audioBgPlayer.start();
                                }
                            }
                        });
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    stopAudioBg();
                    audioBgPlayer.setVisibility(View.GONE);
                    ImageView ivBg = findViewById(R.id.iv_audio_bg);
                    ivBg.setVisibility(View.VISIBLE);
                    Glide.with(this).load(event.getUrl()).apply(RequestOptions.centerCropTransform()).into(ivBg);

                }
            }
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Set when a share broadcast went out on start; coming back to this screen clears it and
        // schedules the speak check that was skipped.
        if (isShareIfSelected)
        {
            isShareIfSelected = false;
            playRoomHandler.scheduleCheckSpeak();
        }
        cocosWrap.onResume();

        if (connectMicLogic != null)
            connectMicLogic.onShow();
        // The avatar is refreshed only while the setup layout is showing.
        if (null != liverl && View.VISIBLE == liverl.getVisibility())
        {
            refreshUserAvatar();
        }
    }


    private ImageView userImage;

    private void refreshUserAvatar()
    {
        UserSet.instatnce().getUserInfo(getApplicationContext(), AppKernelManager.localUser.getAiUserId(), true, new UserSet.IUserlisnter()
        {
            @Override
            public void onSuc(UserInfo info)
            {
                // The file seed text is parsed as an int, so a non-numeric seed throws
                // NumberFormatException; the new avatar is then reloaded with the same
                // rounded-corner options as initVars.
                AppKernelManager.localUser.setAvator(Integer.parseInt(info.getBase().getFileseed()));
                if (null != userImage)
                {
                    Glide.with(PlayRoomActivity.this).load(ImageCacheUtil.getThumbUrl(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getAvator())).apply(RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default).transforms(new CenterCrop(), new RoundedCorners(ZhiboContext.dip2px(PlayRoomActivity.this,
                            5)))).into(userImage);
                }
            }

            @Override
            public void onStateError(String errorString)
            {
            }
        });
    }

    /**
     * Builds the end-of-live summary from the notify under single-letter keys plus "self" = true,
     * logs out, closes the popup, resets the dispatcher, opens ZhiboQuitActivity and closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registOnLiveRoom(CrsAnchorQuitNotify msg)
    {
        Bundle extras = new Bundle();

        LogicCenter.getInstance().logoutRoom();

        extras.putString("a", msg.getAudience());
        extras.putString("m", msg.getM());
        extras.putString("f", msg.getNewfans());
        extras.putInt("t", msg.getActivetime());
        extras.putString("s", msg.getShowtimes());
        extras.putString("l", msg.getLiketimes());
        extras.putBoolean("self", true);
        getmPlayRoom().dismissPopup();

        LogicCenter.getInstance().getMessageDispatcher().reset();
        Intent intent = new Intent(this, ZhiboQuitActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    private void initTabLayout()
    {
        mTabLayout_2 = (CommonTabLayout) findViewById(R.id.tablayout_live);

        // mTitles holds one title, so the tab list has a single entry at position 0.
        String[] mTitles = {"视频直播"};

        mCameraView = (MagicCameraView) findViewById(R.id.preview);
        // mCameraView must be found before the dialog is built, as the dialog receives it
        // directly.
        cameraFilterSettingDialog = new CameraFilterSettingDialog(this, mCameraView);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++)
        {
            mTabEntities.add(new TabEntityBean(mTitles[i]));
        }


        mTabLayout_2.setTabData(mTabEntities);
        mTabLayout_2.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                // Only position 1 selects audio mode; every other position selects video.
                boolean audioMode = position == 1;
                switchAudioMode(audioMode);
            }

            @Override
            public void onTabReselect(int position)
            {

            }
        });
        mTabLayout_2.setCurrentTab(0);


        ((RadioGroup) findViewById(R.id.rg_live_logic_type)).setOnCheckedChangeListener(this);
        // The theme chosen in this spinner is read by sendStartRequest.
        spinnerController = new ThemeSpinnerController((MaterialSpinner) findViewById(R.id.spinner));

    }

    /**
     * Passed to logoutAndClear in finish; set only through setKicked.
     */
    private boolean isKicked = false;

    public void setKicked()
    {
        isKicked = true;
    }

    /**
     * True after isShareIfSelected sends a share broadcast; onResume uses and clears it.
     */
    private boolean isShareIfSelected = false;

    /**
     * Checks the profile before going live. A profile error dismisses the progress dialog; a
     * profile whose getHasFigre is not 1 shows HeadImgTipsDialog and stops; otherwise the progress
     * dialog stays shown and, if no share was sent, the speak check is scheduled at once. When a
     * share was sent, onResume schedules it instead.
     */
    private void installTypefaceFactory()
    {
        UserSet.instatnce().getUserInfo(getApplicationContext(), AppKernelManager.localUser.getAiUserId(), true, new UserSet.IUserlisnter()
        {
            @Override
            public void onStateError(String errorString)
            {
                progressDialog.dismiss();
            }

            @Override
            public void onSuc(UserInfo info)
            {
                if (info.getBase().getHasFigre() != 1)
                {
                    HeadImgTipsDialog headimgdgialog = new HeadImgTipsDialog();
                    headimgdgialog.show(getSupportFragmentManager(), "headimg");
                    progressDialog.dismiss();
                    return;
                }
                progressDialog.show();
                if (!isShareIfSelected())
                    playRoomHandler.scheduleCheckSpeak();
            }
        });
    }

    /**
     * Finds the first selected share icon, marks the flag, and broadcasts an explicit share
     * request to the in-app receiver with the user's id, name and photo. The platform code is 1
     * for iv_share_circle, 0 for iv_share_webchat and 3 for iv_share_weibo. Returns whether a
     * share was sent; with nothing selected the flag keeps its old value.
     */
    private boolean isShareIfSelected()
    {
        int shareIndex = -1;
        for (int i = 0; i < shareId.length; i++)
        {
            if (findViewById(shareId[i]).isSelected())
            {
                isShareIfSelected = true;
                shareIndex = shareId[i];
                break;
            }
        }
        if (isShareIfSelected)
        {
            int platform = 1;
            if (shareIndex != R.id.iv_share_circle)
            {
                if (shareIndex == R.id.iv_share_webchat)
                {
                    platform = 0;
                }
                else
                {
                    if (shareIndex == R.id.iv_share_weibo)
                    {
                        platform = 3;
                    }
                }
            }
            Intent shareIntent = new Intent("com.telnovia.lianai.ACTION_SHARE");
            shareIntent.addFlags(0x1000000);
            shareIntent.setPackage(getPackageName());
            ComponentName shareComponent = new ComponentName(getPackageName(), "com.telnovia.live.share.ShareReqReceiver");
            shareIntent.setComponent(shareComponent);

            shareIntent.putExtra("shareUrl", "http://www.live-share.example");
            shareIntent.putExtra("platform", platform);
            shareIntent.putExtra("userId", AppKernelManager.localUser.getAiUserId());
            shareIntent.putExtra("name", AppKernelManager.localUser.getApszNickName());
            shareIntent.putExtra("photoId", AppKernelManager.localUser.getAvator());
            sendBroadcast(shareIntent);
        }
        return isShareIfSelected;
    }

    /**
     * Keeps at most one share target selected: the tapped pair toggles and every other pair is
     * cleared, so tapping the selected icon leaves none selected. An id not in shareId clears
     * every pair.
     */
    private void toggleShareSelection(int id)
    {
        for (int i = 0; i < shareId.length; i++)
        {
            if (shareId[i] == id)
            {
                ImageView shareView = (ImageView) findViewById(shareId[i]);
                boolean selected = !shareView.isSelected();
                shareView.setSelected(selected);
                findViewById(createShareId[i]).setSelected(selected);
            }
            else
            {
                findViewById(shareId[i]).setSelected(false);
                findViewById(createShareId[i]).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iv_beauty)
        {
            cameraFilterSettingDialog.show();
        }
        else if (id == R.id.iv_camera)
        {
            mCameraView.switchCamera();
        }
        else if (id == R.id.iv_close)
        {
            finish();
        }
        else if (id == R.id.bt_start)
        {
            // Without camera access, start shows a toast and does nothing else.
            if (!mCameraView.isCameraAvailable())
            {
                ViewUtils2.showLongToastRes(this, R.string.no_camear_permission);
                return;
            }

            if (progressDialog == null)
            {
                progressDialog = new LiveProgressDialog(this);
            }
            // The dialog is shown before the profile check, and each failure path of
            // installTypefaceFactory dismisses it.
            progressDialog.show();

            installTypefaceFactory();
        }
        else if (id == R.id.iv_share_webchat || id == R.id.iv_share_circle || id == R.id.iv_share_weibo
                || id == R.id.iv_share_facebook || id == R.id.iv_share_twitter)
        {
            toggleShareSelection(v.getId());
        }
        else if (id == R.id.iv_room_lock)
        {
            showRoomLockDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(ConnectStateEvent event)
    {
        if (!event.isConnected())
        {
            handleConnectLoss();
        }
    }

    /**
     * The dialog result only changes roomPWD, which takes effect on the next startLogin.
     */
    private void showRoomLockDialog() {
        RoomLockDialog.show(getWindow().getDecorView(), 0, new RoomLockDialog.PasswordCallback()
        {
            @Override
            public void onPasswordEntered(String password)
            {
                if(!TextUtils.isEmpty(password))
                {
                    roomPWD = password;
                }
                else
                {
                    roomPWD = "00000";
                }
            }

            @Override
            public void onCancel() {
                roomPWD = "";
            }
        });
    }

    public boolean swichtVolumn()
    {
        // Returns the new mute state reported by the mic controller, which must already exist.
        boolean isMute = connectMicLogic.toggleMicMute();
        return isMute;
    }




    /**
     * Nulling the field makes repeat calls, from updateRoomUI, the mic notify and onDestroy, do
     * nothing.
     */
    private void releaseCamera()
    {
        if (mCameraView != null)
        {
            mCameraView.releaseCamera();
            mCameraView.setVisibility(View.GONE);
            mCameraView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInfo(CrsRoomInfoNotify crsRoomInfoNotify)
    {
        getmPlayRoom().updateOnlineCount(crsRoomInfoNotify.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registTimeUpdate(CrsTime time)
    {
        setTimefromCRS(time);
    }

    /**
     * Routes a server time message to setCrsTime, so the date label follows the server clock.
     */
    public void setTimefromCRS(CrsTime time)
    {
        setCrsTime(time.getTimestamp());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManagerFailed(CrsAdminManagerFailedRS manager)
    {
        ViewUtils2.showLongToast(this, manager.getReason());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftAddFriendRS(CrsGiftAddFriendRS friendRS)
    {

        // On a successful gift friend-add: if this user initiated it, a toast is shown, an
        // SDKConEvent with code 1005 and a JSON body naming destUid is posted, and destUid is
        // taken off the mic; if this user is the target, the initiator is taken off the mic
        // instead.
        if (friendRS.getRes() == 0)
        {
            long uid = friendRS.getUid();
            if (AppKernelManager.localUser.getAiUserId() == uid)
            {

                ViewUtils2.showShortToastRes(this, R.string.add_friend_success);
                SDKConService.postEventMsg(new SDKConEvent(false, 1005, "{\n\t\"account\": \"" + friendRS.getDestUid() + "\"\n}"));
                if (connectMicLogic.isUserMicOn(friendRS.getDestUid()))
                {
                    connectMicLogic.removeMicUser(friendRS.getDestUid());
                }
            }
            else if (AppKernelManager.localUser.getAiUserId() == friendRS.getDestUid())
            {
                if (connectMicLogic.isUserMicOn(friendRS.getUid()))
                {
                    connectMicLogic.removeMicUser(friendRS.getUid());
                }
            }
        }
    }



    /**
     * rb_choose shows the make-fun count and type picker and hides the theme row; radio_jiaoyou
     * shows the video friend count, the theme row and, for VIP users only, radio_num_9. Any other
     * id changes nothing.
     */
    private void applyLiveTypeLayout(int checkedId)
    {
        if (checkedId == R.id.rb_choose)
        {
            findViewById(R.id.rg_live_make_fun_count).setVisibility(View.VISIBLE);
            findViewById(R.id.rg_audio_mk_friend_count).setVisibility(View.GONE);
            findViewById(R.id.rg_video_mk_friend_count).setVisibility(View.GONE);
            findViewById(R.id.ll_make_fun_type_choose).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_room_theme_set).setVisibility(View.GONE);

        }
        else if (checkedId == R.id.radio_jiaoyou)
        {
            findViewById(R.id.rg_live_make_fun_count).setVisibility(View.GONE);
            findViewById(R.id.rg_audio_mk_friend_count).setVisibility(View.GONE);
            findViewById(R.id.rg_video_mk_friend_count).setVisibility(View.VISIBLE);
            findViewById(R.id.radio_num_9).setVisibility(AppKernelManager.localUser.isVip() ? View.VISIBLE : View.GONE);
            findViewById(R.id.ll_make_fun_type_choose).setVisibility(View.GONE);
            findViewById(R.id.rl_room_theme_set).setVisibility(View.VISIBLE);

        }
    }


    /**
     * Shows only the audio friend count and the theme row, and only for radio_jiaoyou.
     */
    private void applyAudioMatchLayout(int checkedId)
    {
        if (checkedId == R.id.radio_jiaoyou)
        {
            findViewById(R.id.rg_live_make_fun_count).setVisibility(View.GONE);
            findViewById(R.id.rg_video_mk_friend_count).setVisibility(View.GONE);
            findViewById(R.id.rg_audio_mk_friend_count).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_make_fun_type_choose).setVisibility(View.GONE);
            findViewById(R.id.rl_room_theme_set).setVisibility(View.VISIBLE);

        }
    }
    /**
     * Turns the setup choices into a LiveStartRequest stored in the session manager. On tab 0,
     * rb_choose gives TYPE_PK with 3 seats, any other choice gives TYPE_BROADCAST with 9 seats, or
     * 7 when radio_num_7 is checked; radio_putong picks the normal broadcast type, anything else
     * the VIP type. On other tabs the type stays TYPE_BROADCAST and seats are 5 for
     * radio_audio_num_5, else 9. For example, tab 0 with radio_jiaoyou and radio_num_7 checked
     * gives a broadcast with 7 seats.
     */
    private void sendStartRequest(final String title)
    {
        RadioGroup rgTabType = findViewById(R.id.rg_live_logic_type);
        RadioGroup rgThemeType = findViewById(R.id.rg_live_room_type);
        int type = LiveStartRequest.TYPE_BROADCAST;
        int broadcasttype = LiveStartRequest.BROADCAST_TYPE_NOMAL;
        int maxCount = 9;

        if (mTabLayout_2.getCurrentTab() == 0)
        {
            type = rgTabType.getCheckedRadioButtonId() == R.id.rb_choose ? LiveStartRequest.TYPE_PK : LiveStartRequest.TYPE_BROADCAST;
            broadcasttype = rgThemeType.getCheckedRadioButtonId() == R.id.radio_putong ? LiveStartRequest.BROADCAST_TYPE_NOMAL : LiveStartRequest.BROADCAST_TYPE_VIP;
            if (type == LiveStartRequest.TYPE_PK)
            {
                maxCount = 3;
            }
            else
            {
                maxCount = 9;
                RadioGroup group = findViewById(R.id.rg_video_mk_friend_count);
                int i = group.getCheckedRadioButtonId();
                if (i == R.id.radio_num_7)
                {
                    maxCount = 7;
                }
            }
        }
        else
        {
            RadioGroup group = findViewById(R.id.rg_audio_mk_friend_count);
            int i = group.getCheckedRadioButtonId();
            if (i == R.id.radio_audio_num_5)
            {
                maxCount = 5;
            }
            else
            {
                maxCount = 9;
            }
        }
        String theme = spinnerController.getSelectedTheme();
        LiveStartRequest request = new LiveStartRequest(type, broadcasttype, maxCount, theme, title);
        LogicCenter.getInstance().getSessionManager().setLiveInfo(request);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Only the live type group changes the layout, and only in video mode, because
        // switchAudioMode manages the audio layout itself.
        if (group.getId() == R.id.rg_live_logic_type)
        {
            if(!isAudioMode)
            {
                applyLiveTypeLayout(checkedId);
            }
        }
    }
}
