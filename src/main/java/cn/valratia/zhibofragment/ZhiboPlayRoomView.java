/*
 * Builds and drives the on-screen layer of a live room. It inflates the room content, puts it on
 * the second page of a two-page ViewPager behind an empty page with a close button, wires the
 * buttons, and keeps the chat, gift, user-list, coin-count and banner views in step with server
 * traffic. Traffic arrives two ways: as EventBus events handled on the main thread by the
 * @Subscribe methods, and through RoomMessageDispatcher listeners registered by the bind* methods,
 * which mostly turn messages into chat lines, toasts or further EventBus posts. Shared room state
 * lives outside the class, chiefly the user map under AppKernelManager.localUser and LogicCenter's
 * anchor data, which several handlers read and change. The host must call initView first, then
 * initUserList before initRoom, then initToolBarVideo before anything that uses the tool-bar
 * buttons, and destroyView at the end.
 */
package cn.valratia.zhibofragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.live.anim.CatAnimationUtil;
import app.model.LongHolder;
import app.model.MessageHolder;
import app.model.PanelHolder;
import app.model.RecordHolder;
import app.model.RoomUserHolder;
import app.model.SwitchState;
import app.model.UserInfoHolder;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.MemberCountEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.MicAnchorBackgroundDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.MicSeat;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;
import cn.valratia.zhiboadapter.RoomUserManager;
import cn.valratia.zhiboadapter.UserRecyclerAdapter;
import cn.valratia.zhiboservice.BroadcastReceiverMgr;
import cn.valratia.zhiboui.CPWitnessDialog;
import cn.valratia.zhiboui.DanmuController;
import cn.valratia.zhiboui.GiftNo1View;
import cn.valratia.zhiboui.GiftOtherView;
import cn.valratia.zhiboui.GongxianbangDialog;
import cn.valratia.zhiboui.LevelUpBanner;
import cn.valratia.zhiboui.LiveUserMenu;
import cn.valratia.zhiboui.PeriscopeLayout;
import cn.valratia.zhiboui.PlayToolBarDialog;
import cn.valratia.zhiboui.ReportDialog;
import cn.valratia.zhiboui.RoomHuoDongDialog;
import cn.valratia.zhiboui.RoomLockDialog;
import cn.valratia.zhiboui.RzDialog;
import cn.valratia.zhiboui.ScrollerFrameLayout;
import cn.valratia.zhiboui.SystemNoteBanner;
import cn.valratia.zhiboui.UserPopupWnd;
import cn.valratia.zhiboui.VipEnterBanner;
import cn.valratia.zhiboutil.MoneyFormat;
import cn.valratia.zhiboutil.ZhiBoPopupWindows;
import cn.valratia.zhiboutil.transform.BorderTransform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.CustomizedMenuDialog;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;
import com.brirovio.sina.libcommon.crs.SuperUtilRS;
import com.brirovio.sina.libcommon.crs.hourlist.CrsCurPos;
import com.brirovio.sina.libcommon.crs.hourlist.CrsNo1Anchor;
import com.brirovio.sina.libcommon.crs.hourlist.CrsRankUpdate;
import com.brirovio.sina.libcommon.crs.wuta.BalanceChangeNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorQuitRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorReciveMeiliZhi;
import com.brirovio.sina.libcommon.crs.wuta.CrsGetRoomUserRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdLoadRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdUpdateRQRS;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomNotice;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomUserCount;
import com.brirovio.sina.libcommon.crs.wuta.CrsSendLike;
import com.brirovio.sina.libcommon.crs.wuta.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.wuta.CrsSystemNoteNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserExpNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLeaveRoom;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.event.TimestampHolder;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.CipherUtils;
import com.brirovio.sina.libcommon.utils.DialogUtils;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.utils.GiftSendCountdown;
import com.brirovio.sina.libcommon.utils.region.RegionUtils;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftDisplay;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.zhiboentity.UserLikeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.chat.ChatInputController;
import com.telnovia.live.chat.DanmuPanel;
import com.telnovia.live.dialog.LiveShareDialog;
import com.telnovia.live.entity.UserInfo;
import com.telnovia.live.invite.InvitationDialog;
import com.telnovia.live.room.roomnotice.RoomNoticeDialog;
import com.telnovia.live.room.userlist.UserListDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.coco2dx.Cocos2dxHelper;

import widget.MarqueeTextView;

public class ZhiboPlayRoomView implements View.OnClickListener {

    /**
     * Base delay for leaving the room. stopSpeak doubles it, so the activity finishes 4000 ms
     * after the quit request is sent.
     */
    static final private int EXIT_DELAY_MS = 2000;
    /**
     * Used as a log tag when the phone receiver is registered and when a gift notification fails
     * to render.
     */
    public static final String RECEIVER_TAG = "MyBroadcastReceiver";
    /**
     * The only action the phone-state receiver built in registerPhoneReceiver is registered for.
     */
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

    /**
     * Created per room in initRoom. checkClick and destroyView test it for null, while the
     * super-danmu listener relies on initRoom having run first.
     */
    private DanmuController bigGiftView;
    /**
     * Assigned in initGiftEffect from gift_effect_view, cast to GiftEffectViewEx. It renders
     * non-big gifts and is told to stop showing whenever the room layer scrolls.
     */
    private GiftDisplay giftEffectView;
    private RelativeLayout fl_zhibo_set;
    private LinearLayout ll_play_tool_bar;
    private TextViewEx tv_zhibo_zhu_name;
    private TextView tv_zhibo_money;
    private TextView tv_zhibo_online;
    private PeriscopeLayout zhibo_pl_zan;
    /**
     * The activity is held weakly, and every activityRef.get() in this class expects the activity
     * to still be alive when the call runs.
     */
    private WeakReference<PlayRoomActivity> activityRef;
    private ImageView iv_mtou;
    private ScrollerFrameLayout scrollerLayout;
    private GiftNo1View giftBiNoteView;
    private GiftOtherView otherGiftBiNoteView;
    private ViewStub lastGiftStub;
    private View lastGiftView;
    private ViewPager viewPager;
    private ImageView iv_notification;
    private ImageView user_top_rank;
    private UserPopupWnd userPopup;
    /**
     * The latest anchor profile accepted by onEventUpdateUserInfo. It stays null until that event
     * arrives, and the avatar click passes it to the user popup as is.
     */
    UserInfo userInfo;
    private BroadcastReceiverMgr zhiboBroadcast;//电话广播
    /**
     * Root of the inflated viewpager layout. showPopup and setPopupVisible use it as the parent
     * for the layer dialog.
     */
    private ConstraintLayout rootCl;
    private LinearLayout ll_playroom_top;
    private RelativeLayout ll_play_receive;
    private RelativeLayout ll_levelup;
    private View in_levelup;
    private RelativeLayout rela_500di;
    private LevelUpBanner levelUpDialog;
    private VipEnterBanner vipEnterBanner;
    private GiftPopupController giftMoreAfterView;
    /**
     * Created in initView on the calling thread. The scroll listener uses it to delay its
     * visibility changes by 100 ms.
     */
    private Handler handler;
    private String roomId;
    private String lastRecordId;
    /**
     * A strong reference to the same activity that activityRef wraps. Dimension lookups, receiver
     * unregistration and initCatAnimator use it, and destroyView sets it to null, so those uses
     * must come first.
     */
    private Context activityContext;
    private ViewStub vs_top3_entry;
    private ViewStub vs_system_note;
    private MarqueeTextView tv_notice;
    private View closeParentView;
    /**
     * Created on the first tap on the online count and reused for later taps.
     */
    private UserListDialog userListDialog;
    /**
     * Created on the first acquireWakeLock and kept for later acquire/release pairs.
     */
    private PowerManager.WakeLock wakeLock;
    private String emptyText = "";
    /**
     * Passed to ChatInputController when initViews runs. onEventUpdateUserInfo later reassigns
     * this field, which does not change the string the controller already received.
     */
    private String nickName = "";
    //左右切换的游戏区域
    private List<View> viewList = new ArrayList<>(2);
    /**
     * Created on the first gift send and reused to serialize every CrsGiftSendRQ.
     */
    private Gson gson;
    private GiftDialog giftDialog;
    //所有礼物连打逻辑的定时器
    private GiftSendCountdown giftSendCountdown;
    private CatAnimationUtil catAnimationUtil;
    boolean b_autoScroll = true;
    boolean sendingFlag = false;
    /**
     * Last coin total shown. updateMoney uses it as the baseline for the increment animation, and
     * it starts at 0, so the first update animates the full amount.
     */
    private long lastMoney = 0;
    /**
     * Moves the cocos layer in step with the swipe toward the empty page. On page 0 the x offset
     * is positionOffsetPixels minus the screen width. With a 1080 px screen and the swipe halfway,
     * that is 540 − 1080 = −540. At rest on page 0 it is −1080. Once position 1 is reported, the
     * layer snaps back to 0.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == 0) {
                float translationr = positionOffsetPixels - ViewUtils2.getScreenWidth(activityRef.get());
                activityRef.get().getCocosWrap().scrollTo((int) translationr, 0);
            } else if (position == 1) {
                activityRef.get().getCocosWrap().scrollTo(0, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds the gift dialog once and keeps it. Later calls do nothing, which lets
     * onEventUpdateGiftReceiver call this again safely whenever the dialog is still null.
     */
    private void initGiftDialog() {
        if (giftDialog == null) {
            giftDialog = new GiftDialog(activityRef.get());
            // Channel 3 is used when the local user is the anchor, otherwise 0. The same choice is
            // repeated in initRoom's preload and in the gift-button click.
            giftDialog.setChannel(LogicCenter.getInstance().isAnchor() ? 3 : 0, roomId);
            giftDialog.setListener(new GiftDialog.GiftActionListener() {
                @Override
                public void onDialogShow(DialogInterface dialog) {
                    ll_play_tool_bar.setVisibility(View.INVISIBLE);
                    if (findView(R.id.linearLayout2) != null) {
                        findView(R.id.linearLayout2).setVisibility(View.GONE);
                    }
                    if (giftSendCountdown != null) {
                        giftSendCountdown.stop();
                    }
                }

                @Override
                public void onDialogDismiss(DialogInterface dialog, final ZhiboGift selectGift) {
                    ll_play_tool_bar.setVisibility(View.VISIBLE);
                    // On channel 1 the dialog only restores the tool bar; no combo countdown is
                    // offered.
                    if (giftDialog.getChannelId() == 1) {
                        return;
                    }
                    // The combo countdown reappears only when a gift was selected, its property is
                    // not 61, and the countdown exists and was not cancelled.
                    if (selectGift != null && selectGift.getGift_property() != 61
                            && giftSendCountdown != null && !giftSendCountdown.getCancelled()) {
                        giftSendCountdown.show();
                    }
                }

                @Override 
                public void onSendGift(ZhiboGift gift, long roleid, int giftNum) {
                    // The third argument is the gift count from the dialog. sendGift names it
                    // price and forwards it unchanged to the countdown.
                    sendGift(gift, roleid, giftNum);
                }

                @Override
                public void onAction() {

                }
            });
        }
    }

    /**
     * The cast means the layout's gift_effect_view must be a GiftEffectViewEx. The field is typed
     * as GiftDisplay so other code uses only that interface.
     */
    private void initGiftEffect() {
        giftEffectView = (GiftEffectViewEx) findView(R.id.gift_effect_view);
    }


    /**
     * Builds the two pages. Index 0 is an empty view whose close button asks to leave, and index 1
     * is the room content. setCurrentItem(1) opens on the content, so a swipe right reveals the
     * empty page.
     */
    private void initViewPager() {
        // Inflated with no parent, so rootCl is attached by whoever places it. This class never
        // adds it to a window.
        rootCl = (ConstraintLayout) LayoutInflater.from(activityRef.get()).inflate(R.layout.zhibo_room_viewpager, null, false);
        viewPager = rootCl.findViewById(R.id.cp_content);
        //emptyView 为空,点击关闭按钮
        View emptyView = LayoutInflater.from(activityRef.get()).inflate(R.layout.zhibo_emtpy_view, null, false);
        bindCloseView(emptyView);
        // The order of these two adds fixes the page indices that pageChangeListener relies on: 0
        // is empty and 1 is content.
        viewList.add(emptyView);
        viewList.add(scrollerLayout);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Finds iv_zhibo_close inside the given view and makes it open the leave confirmation.
     * closeParentView is overwritten on each call, so it keeps only the last view bound.
     */
    public void bindCloseView(View view) {
        closeParentView = view.findViewById(R.id.iv_zhibo_close);
        closeParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave(activityRef.get());
            }
        });

    }

    /**
     * Looks up ids only under scrollerLayout, so views on the empty page or elsewhere in rootCl
     * are not found. It returns null for an id that is absent, such as a ViewStub that has already
     * been inflated.
     */
    View findView(int id) {
        return scrollerLayout.findViewById(id);
    }

    /**
     * Serves the fixed viewList. Because instantiateItem returns the page view itself,
     * isViewFromObject can compare by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added, so each page view can be
            // re-added later without being inflated again.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };

    /**
     * Entry point for the host activity. It registers for EventBus, inflates the room content,
     * builds the pager and the views, and installs the touch router and scroll listener. It must
     * run before every other method here, because they all reach views through scrollerLayout.
     */
    public void initView(PlayRoomActivity activity) {
        // EventBus rejects a second register of the same subscriber, so the guard lets initView be
        // called again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activityRef = new WeakReference<>(activity);
        activityContext = activity;
        scrollerLayout = (ScrollerFrameLayout) LayoutInflater.from(activity).inflate(R.layout.zhibo_playroom_fragment, null);
        initViewPager();
        initViews();
        handler = new Handler();
        scrollerLayout.setOnClickCheck(new ScrollerFrameLayout.OnClickCheckListener() {
            // Routes a tap by area. It returns 2 when the tap hits the big-gift icon or the mic
            // area, 1 when the chat logic does not handle the point, and 0 otherwise. Big-gift and
            // mic hits are checked first, so they win over the chat test.
            @Override
            public int checkClick(float x, float y) {
                //点在大礼物或连麦区域内
                if (bigGiftView != null && bigGiftView.hitTestIcon(x, y)) {
                    return 2;
                }
                if (activityRef.get().getConnectMicLogic().isTouchInMicArea(x, y)) {
                    return 2;
                }
                //点在聊天区域外
                if (!chatLogic.handleTouch(x, y)) {
                    return 1;
                }
                return 0;
            }

            @Override
            public void applyClick(int result) {
                if (result == 1) {
                    chatLogic.hideIfNotPinned();
                }
            }
        });
        // The scroll listener's callback uses handler and chatLogic, which are both assigned
        // above.
        bindScrollListener();
        systemNoteView = new SystemNoteBanner(vs_system_note, activityRef);
        vipEnterBanner = new VipEnterBanner(vs_top3_entry, activityRef.get());
        // RoomUserManager holds the room's users and counts. The user-list dialog, the invitation
        // dialog and the join/leave handlers all share this one instance.
        userAdapter = new RoomUserManager();
        // The same balance query runs with true here and with false in sendGift. Here the returned
        // string is discarded.
        UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activityRef.get(), null, true);
    }

    /**
     * Binds the view to a room. It sets the room id on the user list and popup, creates the
     * big-gift controller, prepares the gift dialog and stub, and preloads gift resources.
     * userListAdapter is created only in initUserList, so that must run first.
     */
    public void initRoom(String roomId) {
        this.roomId = roomId;
        userListAdapter.setRoomId(roomId);
        if (userPopup == null) {
            userPopup = UserPopupWnd.create(activityRef.get());
        }
        // The popup is tagged with the room id here. onUserClick tags a popup it creates itself
        // with the country code instead.
        userPopup.setContextTag(roomId);

        // The big-gift controller draws into fl_biggift_all and is recreated on every initRoom
        // call.
        bigGiftView = new DanmuController(activityRef.get(),
                (RelativeLayout) findView(R.id.fl_biggift_all), roomId);

        //刷礼物Dialog
        initGiftDialog();

        //礼物堆叠View的stub
        lastGiftStub = (ViewStub) findView(R.id.rela_lastgift_viewstub);

        //预加载礼物资源
        GiftManager.getInstancility().loadGiftsForType(activityRef.get(), LogicCenter.getInstance().isAnchor() ? 3 : 0, roomId);
    }

    /**
     * Restores one user from a saved bundle. Key "f" must equal 1 and key "t" must not equal 2.
     * Key "u" is the user id refreshed in the list and, when present in the room map, in
     * userAdapter. Missing keys read as 0, so an empty bundle returns at the first test.
     */
    private void restoreUserState(Bundle savedInstanceState) {

        if (savedInstanceState.getInt("f") != 1)
            return;
        int type = savedInstanceState.getInt("t");
        if (type == 2) {
            return;
        }
        long uid = savedInstanceState.getLong("u");
        userListAdapter.refreshUserById(uid);
        if (userAdapter != null) {
            userAdapter.updateUser(AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(uid));
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the list and the count in place, so hiding them does not
     * shift the layout.
     */
    public void setListVisible(boolean isVisible) {
        int visi = isVisible ? View.VISIBLE : View.INVISIBLE;
        userListView.setVisibility(visi);
        tv_zhibo_online.setVisibility(visi);
    }

    /**
     * Sends one gift. It returns early on a null gift, a receiver id of 0 or less, or property 61.
     * It asks non-VIP senders of VIP gifts to upgrade, checks the local balance, then sends the
     * request and arms the combo countdown. The countdown calls back into this method for repeat
     * sends.
     */
    public void sendGift(ZhiboGift gift, long toUid, int price) {

        // The balance string is read before the null checks. It must parse as a long further down,
        // or parseLong throws.
        String fianlRest = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activityRef.get(), null, false);
        //如果该礼物为空
        if (gift == null) {
            return;
        }
        //如果礼物接收对象为空
        if (toUid <= 0) {
            ViewUtils2.showShortToast(activityRef.get(), activityRef.get().getString(R.string.liwu_p));
            return;
        }

        // A property-61 gift is never sent from here; the dialog is only closed.
        if (gift.getGift_property() == 61) {

            giftDialog.dismiss();
            return;
        }
        //刷的礼物身份为vip
        if (gift.getIdentity() == 1) {
            // Only the sender's own room entry is checked. If that entry is missing, the VIP
            // prompt is skipped and the send goes on.
            UserLiveInRoom userLiveInRoom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.localUser.getAiUserId());
            if (userLiveInRoom != null && !userLiveInRoom.isVip()) {
                DialogUtils.showConfirmDialog(activityRef.get(), "", activityRef.get().getString(R.string.liwu_p2),
                        activityRef.get().getString(R.string.confirm),
                        activityRef.get().getString(R.string.cancel),
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void OnClick(boolean btnStyle) {
                                // A false answer from the confirm dialog opens the member web
                                // page, built from the user id, token, mac and pid.
                                if (!btnStyle) {
                                    ARouter.getInstance().build("/base/WebViewActivity")
                                            .withString("url", "https://live.stream.example/pay/vip.html?user_id=" + AppKernelManager.localUser.getAiUserId()
                                                    + "&token=" + AppKernelManager.localUser.getToken()
                                                    + "&mac=" + ZhiboContext.getMac() + "&pid=" + ZhiboContext.PID)
                                            .withString("title", "会员中心").navigation();
                                }
                            }
                        }, true,
                        R.color.title);
                return;
            }
        }
        //本地判断余额
        if (Long.parseLong(fianlRest) < gift.getGift_price() * gift.getGiftNum()) {
            GiftDialog.showNotEnoughDialog(activityRef.get());

            // 连接服务端
        } else {

            if (gson == null)
                gson = new Gson();
            // Request fields: the sender is the local user, then the receiver, the gift id and
            // name, the gift's count, a fixed 0, and the current gift type from GiftManager.
            CrsGiftSendRQ rq = new CrsGiftSendRQ(AppKernelManager.localUser.getAiUserId(), toUid, gift.getGift_id(), gift.getGift_name(), gift.getGiftNum(), 0, GiftManager.getInstancility().getGiftType());
            // The JSON is built twice, once for the log and once for the send, so the log matches
            // the payload.
            AppLogger.logError("rqString", gson.toJson(rq));
            LogicCenter.getInstance().getSessionManager().sendCommonReq(CrsGiftSendRQ.CRS_MSG, gson.toJson(rq));
            // Channel 1 sends once and closes the dialog, with no combo countdown, which matches
            // onDialogDismiss skipping it there.
            if (giftDialog.getChannelId() == 1) {

                giftDialog.dismiss();
                return;
            }
            // The countdown is created on the first send and attached to the last-gift view, which
            // inflates its stub on first use.
            if (null == giftSendCountdown) {
                giftSendCountdown = new GiftSendCountdown(getLastGiftView());
                giftSendCountdown.setListener(new GiftSendCountdown.OnSendListener() {
                    @Override
                    public void onSend(ZhiboGift nextGift, long nextUid, int count) {
                        // Each combo tick restarts the countdown before sending again, so repeated
                        // sends keep it alive.
                        giftSendCountdown.start();
                        sendGift(nextGift, nextUid, count);
                    }
                });
            }
            // Every successful send rebinds the countdown to the latest gift, receiver and count.
            giftSendCountdown.bindGift(gift, toUid, price);
        }
    }

    /**
     * Set only by initToolBarVideo. sendChatToUser clicks it, so it must run after that.
     */
    private ImageView iv_talk;
    /**
     * Looked up on the first member-count event and reused afterward.
     */
    private TextView startMicText;

    /**
     * 初始化View
     */
    private void initViews() {
        //房间顶部昵称后面的图标
        user_top_rank = (ImageView) findView(R.id.iv_user_top_rank);
        // Called once from initView after the pager is built. Every lookup goes through findView,
        // so a missing id yields null and the following setOnClickListener or cast fails.
        fl_zhibo_set = (RelativeLayout) findView(R.id.fl_zhibo_set);
        ll_play_tool_bar = (LinearLayout) findView(R.id.ll_play_tool_bar);



        //心型点赞
        zhibo_pl_zan = (PeriscopeLayout) findView(R.id.zhibo_pl_zan);

        //金币计数
        tv_zhibo_money = (TextView) findView(R.id.tv_zhibo_money);
        //主播昵称
        tv_zhibo_zhu_name = (TextViewEx) findView(R.id.tv_zhibo_zhu_name);
        //在线 x人
        tv_zhibo_online = (TextView) findView(R.id.tv_zhibo_online);
        // The online count opens the user-list dialog through onClick.
        tv_zhibo_online.setOnClickListener(this);
        //主播头像
        iv_mtou = (ImageView) findView(R.id.iv_mtou);
        vs_top3_entry = (ViewStub) findView(R.id.stub_top3_enter);
        // ll_playroom_top is the top bar that the scroll listener shows and hides. The next
        // statement pads fl_zhibo_set by the status-bar height in full screen, otherwise by that
        // height minus 5 dp, for example 72 − 15 = 57 px at density 3.
        ll_playroom_top = (LinearLayout) findView(R.id.ll_playroom_top);

        ((RelativeLayout) findView(R.id.fl_zhibo_set)).setPadding(0, (AppUtils.isFullScreen(activityRef.get()) ?
                        AppUtils.getStatusBarHeight(activityContext) : (AppUtils.getStatusBarHeight(activityContext) - ZhiboContext.dip2px(activityContext, 5)))
                , 0, 0);
        // The coin area next to the avatar opens the contribution list through onClick.
        ll_play_receive = (RelativeLayout) findView(R.id.ll_play_receive);
        vs_system_note = (ViewStub) findView(R.id.stub_sys);
        ll_play_tool_bar.setVisibility(View.VISIBLE);
        //点击头像弹出个人信息弹窗
        iv_mtou.setOnClickListener(this);
        //点击左上角头像旁边的金币图标
        ll_play_receive.setOnClickListener(this);

        findView(R.id.cl_connect_mic).setOnClickListener(this);

        ll_levelup = (RelativeLayout) findView(R.id.lv_levelup);
        in_levelup = findView(R.id.in_levelup);
        rela_500di = (RelativeLayout) findView(R.id.rela_500_di);
        // The level-up banner uses three views from this layout and then gets the rela_500_di
        // banner. showAward and onRestoreInstance drive it.
        levelUpDialog = new LevelUpBanner(ll_levelup, null, in_levelup, activityRef.get());
        levelUpDialog.setBanner(rela_500di);
        //消息界面
        chatLogic = new ChatInputController(activityRef.get(), activityRef.get(), findView(R.id.zhibo_listview_chatmsg),
                findView(R.id.tv_msg_textmore), nickName);
        //礼物特效
        initGiftEffect();
        //第一礼物标题的
        giftBiNoteView = new GiftNo1View((ViewStub) findView(R.id.vs_gift_bi_note));
        otherGiftBiNoteView = new GiftOtherView((ViewStub) findView(R.id.vs_gift_bi_note_other));
        // Both gift title views are handed to the cocos wrapper, which shows them alongside its
        // own playback.
        activityRef.get().getCocosWrap().setShowUtil(giftBiNoteView, otherGiftBiNoteView);
        // The receiver registered here is unregistered in destroyView through activityContext,
        // which refers to the same activity.
        registerPhoneReceiver();
        //礼物多次刷送提醒，定时来取消该部分的界面显示
        giftMoreAfterView = new GiftPopupController((ViewStub) findView(R.id.vs_gift_more_after));

        findView(R.id.tv_invitate).setOnClickListener(this);
        findView(R.id.rl_hour_entry).setOnClickListener(this);
        iv_notification = (ImageView) findView(R.id.iv_notification);
        iv_notification.setOnClickListener(this);

        tv_notice = (MarqueeTextView) findView(R.id.tv_notice);
        // The notice marquee starts empty; registRoomNotice appends text to it later.
        tv_notice.reset();
    }

    /**
     * Sets the voice icon from the mic logic's mute state. iv_zhibo_yuyin exists only after the
     * tool-bar stub is inflated, so only initToolBarVideo calls this.
     */
    private void updateMicIcon() {
        boolean isOff = activityRef.get().getConnectMicLogic().isMuted();
        int res = isOff ? R.drawable.room_mic_off : R.drawable.room_mic_on;
        iv_zhibo_yuyin.setImageResource(res);
    }


    /**
     * Registers a new BroadcastReceiverMgr for phone-state changes on the activity. Each call
     * replaces the field, so only the last receiver can be unregistered by destroyView.
     */
    private void registerPhoneReceiver() {
        AppLogger.logError(RECEIVER_TAG, "registerIt");
        zhiboBroadcast = new BroadcastReceiverMgr(false);
        IntentFilter filters = new IntentFilter();
        filters.addAction(PHONE_STATE_ACTION);
        // Integer.MAX_VALUE is the highest value the priority field can hold, so this receiver is
        // ordered ahead of others for this action.
        filters.setPriority(Integer.MAX_VALUE);//设置最高优先级
        activityRef.get().registerReceiver(zhiboBroadcast, filters);
    }

    //更新主播昵称
    private void updateAnchorName() {
        // The null test lets this run before the views exist; the name then simply isn't set.
        if (tv_zhibo_zhu_name != null)
            tv_zhibo_zhu_name.setText(LogicCenter.getInstance().getAnchorInfo().getAnchorname());
    }

    private void showRzDialog() {
        RzDialog rz = new RzDialog(activityRef.get(), R.style.MyDialog);
        rz.show();
    }

    /**
     * A new tool-bar dialog is built on each tap and laid out against ll_play_tool_bar.
     */
    private void showToolBarDialog() {
        PlayToolBarDialog dialog = new PlayToolBarDialog(activityRef.get());
        dialog.showWithViews(ll_play_tool_bar, activityRef.get());
    }

    @Override
    public void onClick(View v) {
        // A single handler for every button wired with `this`, dispatched by view id. The whole
        // body sits in a try, so any exception in a branch, for example a view not yet inflated,
        // is printed and the tap is dropped.
        try {
            int id = v.getId();
            if (R.id.tv_zhibo_online == id) {
                //在线人数
                if (userListDialog == null) {
                    // The dialog shares userAdapter with the rest of the room, so it shows the
                    // same users and counts.
                    userListDialog = new UserListDialog(activityRef.get(), userAdapter);
                }
                userListDialog.show();
            } else if (id == R.id.cl_connect_mic) {
                //麦位申请
                activityRef.get().getConnectMicLogic().showMicDialog(activityRef.get(), true);
            } else if (id == R.id.iv_room_set) {
                //连麦推流视频设置
                activityRef.get().getConnectMicLogic().showMicDialog(activityRef.get(), false);
            } else if (R.id.iv_zhibo_close == id) {
                // Leaving always goes through the confirmation dialog, never straight to finish.
                confirmLeave(activityRef.get());

            } else if (R.id.iv_zhibo_yuyin == id) {
                //切换麦克风状态
                boolean value = activityRef.get().getConnectMicLogic().toggleMute();
                // toggleMute returns the new state; true means muted, which gets the mic-off icon.
                int resId = value ? R.drawable.room_mic_off : R.drawable.room_mic_on;
                iv_zhibo_yuyin.setImageResource(resId);
            } else if (R.id.iv_mtou == id) {
                // Before onEventUpdateUserInfo has run, userInfo is null and is passed as is.
                if (userPopup != null)
                    userPopup.showUser(false, userInfo);
            } else if (R.id.iv_close == id) {

                activityRef.get().finish();

            } else if (R.id.iv_zhibo_talk_zhu == id) {

                // A gagged local user gets a toast and no input panel.
                if (AppKernelManager.localUser.isGad()) {
                    ViewUtils2.showShortToast(AppInitializer.appContext,
                            AppInitializer.appContext.getResources().getString(R.string.talk_no));
                    return;
                }

                // Soft input is set to not resize or pan the window, so the room layout stays put
                // while the panel inflates its own stub.
                activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                scrollerLayout.requestFocus();
                // The input panel is inflated from the chat view stub inside scrollerLayout and
                // starts with emptyText.
                chatLogic.showInputPanel(scrollerLayout, (ViewStub)scrollerLayout.findViewById(R.id.chatview_send_view_viewstub), emptyText);

            } else if (R.id.iv_zhibo_share_zhu == id) {
                LiveShareDialog shareDialog = new LiveShareDialog(activityRef.get());
                // Sharing always uses the local user's id, nickname and avatar.
                shareDialog.setShareInfo(AppKernelManager.localUser.getAiUserId(), AppKernelManager.localUser.getApszNickName(), AppKernelManager.localUser.getAvator());

                shareDialog.show();
            } else if (R.id.iv_connect_mic == id) {
                activityRef.get().getConnectMicLogic().showMicDialog(activityRef.get(), true);
            } else if (R.id.ll_play_receive == id) {

                //判断用户是否联网，未网不做消息处理
                if (NetworkUtils.isNetworkAvailable(activityRef.get())) {
                    // A new contribution dialog is built on every tap while online. The field
                    // keeps only the most recent one.
                    gongxianbangDialog = new GongxianbangDialog(activityRef.get(), R.style.PhotoDialog);
                    gongxianbangDialog.showDialog();
                } else {
                    ViewUtils2.showShortToast(AppInitializer.appContext, activityRef.get().getResources().getString(R.string.netword_error));
                }

            } else if (R.id.iv_gift_btn == id) {
                long uid = LogicCenter.getInstance().getAnchorId();

                UserLiveInRoom anchor = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(uid);
                // When the anchor's room entry has a manage level above 80 and is not shown,
                // gifting is refused with a toast. A missing entry skips this test.
                if (anchor != null && anchor.getMiManageLevel() > 80 && !anchor.isShow()) {
                    ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getString(R.string.user_is_hide_gift_hip));
                    return;
                }
                // The receiver is the current anchor with kind 0. The channel is set again,
                // because onEventUpdateGiftReceiver may have changed it.
                giftDialog.setReceiver(uid, LogicCenter.getInstance().getAnchorInfo().getAnchorname(), 0);
                giftDialog.setChannel(LogicCenter.getInstance().isAnchor() ? 3 : 0, roomId);
                giftDialog.show();
            } else if (R.id.iv_zhibo_set == id) {
                //弹出直播间设置的dialog
                showToolBarDialog();
            } else if (R.id.iv_zhibo_charts_in == id) {
                //判断用户是否联网，未网不做消息处理
                if (NetworkUtils.isNetworkAvailable(activityRef.get())) {
                    // Overseas users get a page keyed by anchor, token, mac, uid, country and
                    // language. Others get a page keyed by the anchor id alone.
                    String strUrl = null;
                    if (RegionUtils.isOverseas(activityRef.get())) {

                        strUrl = "https://static.stream.example/html/mlb/mlb.html?aid=" + LogicCenter.getInstance().getAnchorId()
                                + "&token=" + AppKernelManager.localUser.getToken()
                                + "&mac=" + ZhiboContext.getMac()
                                + "&uid=" + AppKernelManager.localUser.getAiUserId()
                                + "&country_code=" + MultiLanguageUtil.getInstance().resolveCountryCode()
                                + "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag();
                    } else {
                        strUrl = "http://app.broadcast.example/frontend/web/index.php?r=list/contribution&user_id=" + LogicCenter.getInstance().getAnchorId();
                    }

                    RoomHuoDongDialog dialog = new RoomHuoDongDialog(activityRef.get(), strUrl);
                    dialog.showDialog();
                } else {
                    ViewUtils2.showShortToast(AppInitializer.appContext, activityRef.get().getResources().getString(R.string.netword_error));
                }
            } else if (R.id.rl_hour_entry == id) {
                // The hour-list page is keyed by the app channel and the current anchor id.
                String url = "http://live.broadcast.example/hourList/index.html?qid=" + ServiceManager.getInstance().getPrimaryManager(AppInitializer.appContext).getChannel()
                        + "&anchor_id=" + LogicCenter.getInstance().getAnchorId();
                RoomHuoDongDialog dialog = new RoomHuoDongDialog(activityRef.get(), url);
                dialog.showDialog();
            } else if (R.id.tv_invitate == id) {
                // -1 is passed as the invitation's sex filter; onMicUserClick passes a seat's type
                // instead.
                showInvitation(-1);
            } else if (R.id.iv_notification == id) {
                // Uses the activity's fragment manager, so the dialog survives under the tag
                // "RoomNoticeDialog".
                RoomNoticeDialog.newInstance(true).show(activityRef.get().getSupportFragmentManager(), "RoomNoticeDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a confirm dialog for a mic panel's add-friend action. A false answer posts a
     * RecordHolder built from the panel's timestamp and user name. This class also subscribes to
     * that event in onEventUpdateGiftReceiver, which sets up and shows the gift dialog from its
     * fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFriendClick(PanelHolder holder) {
        MicConnectInfo info = holder.getPanel();
        String accept = activityRef.get().getString(R.string.apply_to_add);
        String cancel = activityRef.get().getString(R.string.cancel);
        String message = activityRef.get().getString(R.string.add_friend_tip);
        DialogUtils.showConfirmDialog(activityRef.get(), "", message, accept,
                cancel, new DialogUtils.ConfirmListener() {

                    @Override
                    public void OnClick(boolean isCancel) {
                        if (!isCancel) {
                            EventBus.getDefault().post(new RecordHolder(info.getTimestamp(),
                                    info.getUserName(), 0, 1));
                        }
                    }

                }, true, R.color.title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorReceiveMeiLiZhi(CrsAnchorReciveMeiliZhi event) {
        // The anchor value drives the coin counter. Any failure in the mic-seat update below is
        // swallowed, but a non-numeric value fails in updateMoney first.
        updateMoney(event.getAnchorExp());
        try {
            activityRef.get().getConnectMicLogic().updateMicValue(0, event.getAnchorDiv());
        } catch (Exception e) {

        }
    }

    /**
     * Current requested size of the visible user list. It grows by pageSize each time a drag ends
     * near the end.
     */
    private int loadOffset;

    /**
     * Number of heads that fit in the list width plus two. It is fixed by the first layout pass.
     */
    private int pageSize;
    private ImageView talkBtn;
    private ImageView iv_zhibo_yuyin;
    private ImageView iv_zhibo_close;
    private ImageView iv_zhibo_share;
    private RecyclerView userListView;
    private UserRecyclerAdapter userListAdapter;
    private RoomUserManager userAdapter;
    private ChatInputController chatLogic;

    private MicAnchorBackgroundDialog micDialog;

    private GongxianbangDialog gongxianbangDialog;

    /**
     * Adds paging to the user list. It sets the first page size once the list has a measured
     * width, then grows the total each time a user drag settles on the last item or the one before
     * it.
     */
    private void initUserListListeners() {
        userListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager linearLayoutManager;

            private boolean isDragged;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only scrolls that began with a drag count, so programmatic scrolls such as
                // smoothScrollToPosition(0) never load more.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isDragged = true;
                    }
                } else {
                    if (isDragged) {
                        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        //当前RecyclerView显示出来的最后一个的item的position
                        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                        //当前RecyclerView的所有子项个数
                        int itemCount = userListAdapter.getItemCount();
                        //判断lastPosition是不是最后一个位置  ，防止重复加载
                        if (lastPosition > itemCount - 2) {
                            //设置正在加载更多
                            loadOffset += pageSize;
                            // Example: with 11 items, lastPosition 10 or 9 (after −2 the limit is
                            // 9, and 10 > 9 passes) raises loadOffset from 11 to 22, and
                            // userAdapter is told 22.
                            userAdapter.setTotalCount(loadOffset);
                        }
                    }
                    // Reset on every idle state, so the next load needs a new drag.
                    isDragged = false;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        userListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so pageSize is computed once, from the first measured
                // width.
                userListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int userHeadWidth = ViewUtils2.dpToPx(AppInitializer.appContext, 39f);
                // Integer division of the width by 39 dp, plus 2. At density 3, 39 dp is 117 px,
                // so a 1080 px list gives 1080 / 117 = 9, plus 2 = 11. A zero width still gives 2.
                loadOffset = pageSize = userListView.getWidth() / userHeadWidth + 2;

                userAdapter.setTotalCount(pageSize);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangeNotify(BalanceChangeNotify event) {
        if (event == null)
            return;
        // The balance is the sum of paid and free values, for example 300 + 50 = 350. It is stored
        // as the string "350", which sendGift later parses.
        long money = event.getHeartCharge() + event.getHeartFree();

        if (giftDialog != null)
            giftDialog.setBalanceText(money);
        UserSet.instatnce().getCurUserAcount().setTotalVirtualRemain(String.valueOf(money));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMsgSend(MessageHolder holder) {
        if (chatLogic == null)
            return;
        // Forwards a posted chat message to the chat logic. Nothing is done before initViews has
        // created it.
        chatLogic.handleInfoMsg(holder.getMessage());
    }

    /**
     * Renders a gift notification. Big gifts go to the cocos player. Other gifts go to the effect
     * view and, when it accepts them, become a chat line. A CP gift in a matching anchor's room
     * also opens the witness dialog. Any exception, including a gift id unknown to GiftManager, is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrsGiftSendNotify(CrsGiftSendNotify event) {
        if (event == null)
            return;
        try {
            ZhiboGift giftInfo = GiftManager.getInstancility().getGift(event.getPropID());
            boolean isBigGift = giftInfo.isBigGift();
            if (isBigGift) {
                Cocos2dxHelper.PlayNode playnode = new Cocos2dxHelper.PlayNode(giftInfo, event, "", "", false);
                activityRef.get().getCocosWrap().play(playnode);

            } else if (giftEffectView.showGift(activityRef.get(), event)) {
                // A chat line is added only when showGift returns true.
                String srcName = event.getSrcName();
                String destName = event.getDestName();
                // The format gets the use count twice, around the gift name, matching the
                // placeholders of shoudao_liwu.
                String showGiftString = String.format(activityRef.get().getResources().getString(R.string.shoudao_liwu), event.getUseCount(), event.getPropName(), event.getUseCount());
                InfoMsg line = new InfoMsg(-4, event.getSrcUid(),  event.getDestUid(), activityRef.get().getResources().getString(R.string.talk_to), "", showGiftString);
                line.setStrNickName(srcName);
                line.setStrNickNameTo(destName);
                line.setGiftId(event.getPropID());
                chatLogic.handleInfoMsg(line);
            }
            int cpStatus = event.getCpStatus();
            // The witness dialog appears only when the local user's isXiangqin flag is set,
            // cpStatus is 1 and the gift belongs to the current anchor's room.
            if (AppKernelManager.localUser.isXiangqin() && cpStatus == 1) {
                if (event.getAnchorId() != LogicCenter.getInstance().getAnchorId()) return;
                //补充用户信息
                loadMissingUsers(event.getSrcUid(), event.getDestUid());
                // The dialog tag is the sender id, so each sender gets its own tag in the fragment
                // manager.
                CPWitnessDialog.newInstance(event.getSrcName(), event.getDestName(), event.getPropName(), event.getSrcUid(), event.getDestUid(), event.getAnchorId())
                        .showDialog(activityRef.get().getSupportFragmentManager(), "" + event.getSrcUid());
            }
        } catch (Exception e) {
            AppLogger.logDebug(ZhiboPlayRoomView.RECEIVER_TAG, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrsGiftSendRS(CrsGiftSendRS event) {
        if (event == null)
            return;
        // Any result other than 1 shows a toast with the raw code and skips the CP handling.
        if (event.getRet() != 1) {
            ViewUtils2.showShortToast(activityRef.get(), "刷礼失败：" + event.getRet());
            return;
        }
        int cpRet = event.getCpStatus();
        // cpStatus 2 means already set, 1 added, −1 search failed and −2 add failed, going by the
        // toast strings chosen. Other values show nothing.
        switch (cpRet) {
            case 2:
                ViewUtils2.showShortToastRes(activityRef.get(), R.string.cp_is_already_set);
                break;
            case 1:
                ViewUtils2.showShortToastRes(activityRef.get(), R.string.cp_add_suc);
                break;
            case -1:
                ViewUtils2.showShortToastRes(activityRef.get(), R.string.cp_search_faield);
                break;
            case -2:
                ViewUtils2.showShortToastRes(activityRef.get(), R.string.cp_add_failed);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateGiftReceiver(RecordHolder holder) {
        if (holder == null)
            return;
        // The dialog may not exist yet if this event arrives before initRoom, so it is built here.
        if (giftDialog == null)
            initGiftDialog();
        // RecordHolder fields are reused: level is the channel, timestamp the receiver id, text
        // the receiver name and kind the receiver kind.
        giftDialog.setChannel(holder.getLevel(), roomId);
        giftDialog.setReceiver(holder.getTimestamp(), holder.getText(), holder.getKind());
        giftDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(UserInfo anchorUser) {
        if (anchorUser == null)
            return;
        if (anchorUser.getBase() == null)
            return;
        // Only a profile whose user_id string equals the current anchor id is accepted. Profiles
        // of other users are ignored.
        if (!(LogicCenter.getInstance().getAnchorId() + "").equals(anchorUser.getBase().getUser_id()))
            return;
        // An empty nickname falls back to the app's default nickname.
        nickName = TextUtils.isEmpty(anchorUser.getBase().getNick_nm()) ? AppUtils.getDefaultNickName(activityRef.get()) : anchorUser.getBase().getNick_nm();
        userInfo = anchorUser;
        // user_id and fileseed must parse as numbers, or valueOf throws. Together they build the
        // avatar thumbnail address.
        long headid = Long.valueOf(anchorUser.getBase().getUser_id());
        int level = Integer.valueOf(anchorUser.getBase().getFileseed());
        if (userPopup == null)
            userPopup = UserPopupWnd.create(activityRef.get());
        userPopup.init(activityRef.get(), anchorUser, false, null, false, 1);
        String strUrl = ImageCacheUtil.getThumbUrl(headid, level);
        AppLogger.logError("strUrl==",strUrl);
        // The thumbnail address is handed to LogicCenter through setRoomPassword.
        LogicCenter.getInstance().setRoomPassword(strUrl);
        // Both the main load and its thumbnail use centre crop plus a 0.5 white border. The
        // default head image shows while loading.
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default).transforms(new CenterCrop(),
                new BorderTransform(activityRef.get(), 0.5f, Color.WHITE));
        Glide.with(activityRef.get()).load(strUrl).apply(options).thumbnail(
                Glide.with(activityRef.get()).load(R.drawable.ic_user_headimg_default).apply(options))
                .into(iv_mtou);

        user_top_rank.setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadRoomPassword(CrsPwdLoadRS event) {
        LogicCenter.getInstance().setPwdLoadRS(event);
        // A locked room opens the dialog in state 2, otherwise state 0.
        int status = event.isLock() ? 2 : 0;
        RoomLockDialog.show(scrollerLayout, status, event.getRoomPwd(),
                new RoomLockDialog.PasswordCallback() {

                    @Override
                    public void onPasswordEntered(String password) {
                        // An empty password is replaced by the fixed default "00000". The request
                        // is sent with the lock flag true.
                        String newLockPwd = TextUtils.isEmpty(password) ? "00000" : password;

                        CrsPwdUpdateRQRS rq = new CrsPwdUpdateRQRS(AppKernelManager.localUser.getAiUserId(), true,
                                newLockPwd);

                        LogicCenter.getInstance().getSessionManager().sendCommonReq(CrsPwdUpdateRQRS.CRS_MSG,
                                JsonUtils.toJsonAs(rq, CrsPwdUpdateRQRS.class));

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling sends an update with the lock flag false and an empty
                        // password.
                        CrsPwdUpdateRQRS rq = new CrsPwdUpdateRQRS(AppKernelManager.localUser.getAiUserId(), false,
                                "");
                        LogicCenter.getInstance().getSessionManager().sendCommonReq(CrsPwdUpdateRQRS.CRS_MSG,
                                JsonUtils.toJsonAs(rq, CrsPwdUpdateRQRS.class));
                    }

                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicUserClick(MicConnectInfo info) {
        // Timestamp 0 gets a local menu. Any other timestamp is treated as a user id and reposted
        // for onUserClick.
        if (info.getTimestamp() == 0) {
            CustomizedMenuDialog dialog = new CustomizedMenuDialog(activityRef.get(),
                    new CustomizedMenuDialog.OnMenuClickListener() {

                        @Override
                        public boolean onMenuClick(int action, String title) {
                            // Item 0 posts a MicSeat with the seat type and videoOn flipped. Item
                            // 1 opens invitations filtered by the seat type.
                            if (action == 0) {
                                EventBus bus = EventBus.getDefault();
                                bus.post(MicSeat.of(info.type, !info.videoOn));
                            } else {
                                showInvitation(info.getType());
                            }
                            return true;
                        }

                        @Override
                        public void onMenuDismiss() {

                        }
                    });
            // The first item's label follows videoOn, and the invite item appears only while video
            // is off.
            String content = info.videoOn ? activityRef.get().getString(R.string.open_mic)
                    : activityRef.get().getString(R.string.close_mic);
            dialog.addMenuItem(0, content);
            if (!info.videoOn) {
                dialog.addMenuItem(1, activityRef.get().getString(R.string.invite_on_mic));
            }
            dialog.show();
        } else {
            //查询info信息
            UserLiveInRoom userInfo = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(info.getTimestamp());
            // The room entry's own user id is preferred; when the user is not in the map, the raw
            // timestamp is reposted.
            EventBus.getDefault().post(new TimestampHolder(userInfo != null ? userInfo.getUserId() : info.getTimestamp()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportUser(LongHolder holder) {
        // The holder's value goes straight to ReportDialog; a new dialog is built per event.
        ReportDialog dialog = new ReportDialog(activityRef.get(), holder.getDuration());
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftInputState(SwitchState holder) {
        if (holder == null)
            return;
        // The mic button shows while the soft input is hidden and turns invisible while it is up.
        boolean isVisible = !holder.isVisible();
        findView(R.id.cl_connect_mic).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        // When input closes, the last-gift view is placed again above the tool bar, against the
        // right edge, with 15 dp right and 65 dp bottom margins.
        if (lastGiftView != null && !holder.isVisible()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lastGiftView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_play_tool_bar);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int right = ViewUtils2.dpToPx(activityRef.get(), 15);
            int bottom = ViewUtils2.dpToPx(activityRef.get(), 65);
            layoutParams.setMargins(0, 0, right, bottom);
            lastGiftView.setLayoutParams(layoutParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortCountUpdate(MemberCountEvent event) {
        if (startMicText == null) {
            startMicText = (TextView) findView(R.id.tv_start_mic);
        }
        // The count is shown as plain decimal text.
        startMicText.setText(event.getCount() + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserClick(TimestampHolder holder) {
        // Id 0 is ignored, which also ends the path onMicUserClick uses for empty entries.
        if (holder.getTimestamp() == 0)
            return;

        UserLiveInRoom info = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(holder.getTimestamp());
        // A popup created here is tagged with the country code, unlike initRoom's room-id tag.
        if (userPopup == null) {
            userPopup = UserPopupWnd.create(activityRef.get());
            userPopup.setContextTag(AppKernelManager.localUser.getCountryCode());
        }
        if (info != null) {
            // Users in the room map are shown from local data, and the last flag is true when
            // their age is above 100.
            userPopup.initFromRoom(activityRef.get(), info, true, null, false, info.getAge() > 100);
        } else {

            // Unknown users are loaded from the server. On failure nothing is shown.
            UserSet.instatnce().loadUserInfo(activityRef.get(), holder.getTimestamp(), new UserSet.IUserlisnter() {
                @Override
                public void onSuc(UserInfo bean) {
                    userPopup.showUser(true, bean);
                }

                @Override
                public void onStateError(String msg) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMoreClick(UserInfoHolder holder) {
        long uid = holder.getUserInfo().getBase().getUid();
        LiveUserMenu dlg = new LiveUserMenu(activityRef.get());
        // The menu is enabled only when that user is on a mic.
        boolean isSelf = activityRef.get().getConnectMicLogic().isOnMic(uid);
        dlg.setEnabled(isSelf);
        // Both manage levels come from BadgeResolver, for the local user and for the chosen user,
        // so the menu can compare them.
        int ownerLevel = BadgeResolver.getInstance(activityRef.get()).getManageLevel(AppKernelManager.localUser.getAiUserId());
        int placeUserLevel = BadgeResolver.getInstance(activityRef.get()).getManageLevel(uid);
        // The CP flag comes from the profile's cpinfo. A null cpinfo fails here.
        boolean added = holder.getUserInfo().getCpinfo().hasCpInfo();
        dlg.showMenu(activityRef.get(), ownerLevel, placeUserLevel, uid, LogicCenter.getInstance().getAnchorId(), added);
        dlg.showDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExpNotify(CrsUserExpNotify event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(RoomUserHolder holder) {
        // userAdapter is created in initView, so the guard only matters before that.
        if (userAdapter != null)
            userAdapter.addUser(holder.getRoomUser());
    }

    private SystemNoteBanner systemNoteView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSystemNote(CrsSystemNoteNotify info) {
        if (info == null)
            return;
        // Normally built in initView. This rebuilds it if the field is still null.
        if (systemNoteView == null)
            systemNoteView = new SystemNoteBanner(vs_system_note, activityRef);
        systemNoteView.addNotify(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registLikeCallBack(CrsSendLike event) {
        // Every like adds a heart animation. The "liked" chat line is added only when isHasLike
        // reports false for the sender.
        if (zhibo_pl_zan != null) {
            zhibo_pl_zan.addLike();
            long fromId = event.getUid();
            if (!UserLikeInfo.getInst().isHasLike(fromId)) {
                InfoMsg infoMsg = new InfoMsg(-3, fromId, 0, "", "", activityRef.get().getResources().getString(R.string.dianliang));
                chatLogic.handleInfoMsg(infoMsg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registRoomNotice(CrsRoomNotice info) {
        // Each notice is appended to the marquee; earlier text is not cleared here.
        tv_notice.addText(info.getNotice());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerRoomUserLeave(CrsUserLeaveRoom leave) {

        // The user is looked up before being removed from the shared map, because removeUser needs
        // the entry. The count update uses the server's count, not a local decrement. Any
        // exception is printed and the rest of the steps are skipped.
        long userId = leave.getSrcUid();
        try {
            UserLiveInRoom user = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
            userAdapter.removeUser(user);
            //房间人数减少
            updateOnlineCount(leave.getCount());

            AppKernelManager.localUser.getInfoRoom().getUserLiveMap().remove(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerUserCountChange(CrsRoomUserCount event) {
        // Counts for other anchors' rooms are ignored.
        if (event.getAnchorid() == LogicCenter.getInstance().getAnchorId()) {
            updateOnlineCount(event.getCount());
        }
    }

    /**
     * Registers a listener for message 374 whose result is a String shown as a toast. Each call
     * adds another listener.
     */
    public void bindNoticeCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener374(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                String msgNotice = (String) result;
                ViewUtils2.showShortToast(AppInitializer.appContext, msgNotice);
            }
        });
    }

    /**
     * Same as bindNoticeCallback for message 373.
     */
    public void bindTipCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener373(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                ViewUtils2.showShortToast(AppInitializer.appContext, (String) result);
            }
        });
    }

    public void bindTalkCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener249(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                // The result is an Object array: index 0 is the kicked user's nickname and index 1
                // a Long user id, which the chat input then selects.
                Object[] version = (Object[]) result;
                String strNickName = (String) version[0];
                String strMsg = strNickName + AppInitializer.appContext.getResources().getString(R.string.beiti1);
                InfoMsg infoMsg = new InfoMsg(-2, 0, 0, "", "", strMsg);
                chatLogic.handleInfoMsg(infoMsg);
                chatLogic.selectUser((Long) version[1]);
            }
        });
    }

    public void bindKickCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener255(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                String strName = AppInitializer.appContext.getResources().getString(R.string.beiti) + result;
                ViewUtils2.showLongToast(AppInitializer.appContext, strName);
                // The leaving and kicked flags are set before finish, so the activity's teardown
                // sees them.
                activityRef.get().setLeavingRoom(true);
                activityRef.get().setKicked();
                activityRef.get().finish();
            }
        });
    }

    /**
     * Message 302 only redraws the whole user list; the data is already in the adapter.
     */
    public void bindRefreshListCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener302(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                userListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Teardown counterpart of initView. It dismisses the popup, unregisters the phone receiver and
     * EventBus, releases the gift dialog's and big-gift resources, and closes the invitation
     * dialog. It must run only once, because unregistering a receiver that is no longer registered
     * throws, and it nulls activityContext for later calls.
     */
    public void destroyView() {
        dismissPopup();
        // Uses activityContext, so this must come before the line that clears it.
        activityContext.unregisterReceiver(zhiboBroadcast);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (giftDialog != null)
            giftDialog.unregisterEventBus();
        activityContext = null;
        if (bigGiftView != null)
            bigGiftView.release();
        // dismissAllowingStateLoss avoids failing when the activity has already saved its state.
        if (invitationDialog != null) {
            invitationDialog.dismissAllowingStateLoss();
            invitationDialog = null;
        }

    }

    /**
     * 直播相关视图
     */
    public void initToolBarVideo() {
        // Sets up the anchor name and invite visibility on every call. The tool-bar stub is
        // inflated once, because after inflation findView no longer finds the ViewStub and the
        // method returns early.
        updateAnchorName();
        // The invite entry is shown only to the anchor.
        findView(R.id.tv_invitate).setVisibility(LogicCenter.getInstance().isAnchor() ? View.VISIBLE : View.GONE);
        ViewStub toolStub = (ViewStub) findView(R.id.tool_bar_video);
        if (toolStub == null)
            return;

        // The tool-bar buttons below exist only after this inflate, which is why iv_talk,
        // iv_zhibo_yuyin and iv_zhibo_close are null until then.
        toolStub.inflate();
        iv_talk = (ImageView) findView(R.id.iv_zhibo_talk_zhu);
        iv_talk.setOnClickListener(this);
        iv_zhibo_share = (ImageView) findView(R.id.iv_zhibo_share_zhu);
        iv_zhibo_share.setOnClickListener(this);
        iv_zhibo_yuyin = (ImageView) findView(R.id.iv_zhibo_yuyin);
        iv_zhibo_yuyin.setOnClickListener(this);
        // Runs after iv_zhibo_yuyin is assigned just above.
        updateMicIcon();
        findView(R.id.iv_zhibo_set).setOnClickListener(this);
        findView(R.id.iv_gift_btn).setOnClickListener(this);
        findView(R.id.iv_room_set).setOnClickListener(this);
        iv_zhibo_close = (ImageView) findView(R.id.iv_zhibo_close);
        iv_zhibo_close.setOnClickListener(this);
    }

    /**
     * Registers the notice, tip, kick and talk listeners in one call. Calling it again adds second
     * copies.
     */
    public void bindRoomCallbacks() {
        bindNoticeCallback();
        bindTipCallback();
        bindKickCallback();
        bindTalkCallback();
    }

    /**
     * Releases only when held. Wake locks count acquisitions by default, so each acquireWakeLock
     * needs its own release.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) activityRef.get().getSystemService(Context.POWER_SERVICE);
            // A screen-bright lock keeps the display on while the room is open. It is created once
            // and reused.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ZhiboPlayRoomView:room");
        }
        // Acquired with no timeout; it stays held until releaseWakeLock.
        wakeLock.acquire();
    }

    public void bindAwardCallbacks() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(5662, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                CrsAwardPropNotify event = (CrsAwardPropNotify) result;
                // The price is looked up with type 0 and the prop id, then passed as showAward's
                // times argument.
                int price = GiftManager.getInstancility().getGiftPrice(0, event.getPropid());
                showAward(event.getSrcuid(), CipherUtils.formatAwardText(AppInitializer.appContext, event), price, event);
            }
        });
    }

    public void bindRankCallbacks() {
        //no.1主播切换
        LogicCenter.getInstance().getMessageDispatcher().addListener(5641,
                new RoomMessageDispatcher.MessageListener() {

                    @Override
                    public void onMessage(boolean noError, Object result) {
                        // No.1-anchor and live-position messages are only forwarded on EventBus
                        // for other subscribers.
                        CrsNo1Anchor event = (CrsNo1Anchor) result;
                        EventBus.getDefault().post(event);
                    }

                });

        //实时排行
        LogicCenter.getInstance().getMessageDispatcher().addListener(5685, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                CrsCurPos event = (CrsCurPos) result;
                EventBus.getDefault().post(event);
            }
        });
        //排行信息
        LogicCenter.getInstance().getMessageDispatcher().addListener(5696, new RoomMessageDispatcher.MessageListener() {

            @Override
            public void onMessage(boolean noError, Object result) {
                // Applies rank updates to users in the room map. A null list is ignored and ranks
                // for users not in the map are skipped.
                CrsRankUpdate event = (CrsRankUpdate) result;
                if (event.getLstRank() != null) {
                    for (CrsRankUpdate.Rank rank : event.getLstRank()) {
                        UserLiveInRoom userLiveInRoom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(rank.getUid());
                        if (userLiveInRoom == null) {
                            continue;
                        }
                        userLiveInRoom.setConsumerank(rank.getRank());
                        userListAdapter.refreshUser(userLiveInRoom);
                    }
                }
            }

        });
    }

    public void bindChatCallbacks() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(257, new RoomMessageDispatcher.MessageListener() {

            @Override
            public void onMessage(boolean noError, Object result) {
                // Message 257 carries a ready InfoMsg, shown as is.
                chatLogic.handleInfoMsg((InfoMsg) result);
            }
        });

        LogicCenter.getInstance().getMessageDispatcher().addListener274(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                // Message 274 carries a list of strings. Each becomes its own type-1 chat line; an
                // empty list adds nothing.
                List errors = (List) result;
                if (errors.size() > 0) {
                    for (int i = 0; i < errors.size(); i++) {
                        InfoMsg errorMsg = new InfoMsg(1, 0, 0, activityRef.get().getResources().getString(R.string.talk_to), "", (String) errors.get(i));
                        chatLogic.handleInfoMsg(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Binds the three coin-increment labels to the animator that updateMoney drives. It must run
     * before the first coin update and before destroyView clears activityContext.
     */
    public void initCatAnimator() {
        TextView[] catViews = new TextView[3];
        catViews[0] = (TextView) findView(R.id.tv_cai_ani1);
        catViews[1] = (TextView) findView(R.id.tv_cai_ani2);
        catViews[2] = (TextView) findView(R.id.tv_cai_ani3);
        catAnimationUtil = new CatAnimationUtil(activityContext.getApplicationContext(), catViews);
    }

    public void bindGiftRefreshCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(380, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                // Refreshes only when the gift dialog already exists.
                if (giftDialog != null) {
                    giftDialog.refreshBalance();
                }
            }
        });
    }

    public void bindSuperDanmuCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(3361, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                CrsSuperDanmuBroadcast message = (CrsSuperDanmuBroadcast) result;
                // The broadcast goes to the big-gift controller created in initRoom.
                bigGiftView.addBroadcast(message);
            }
        });
    }

    public void bindTalkForbiddenCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(376, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                // Message 376 shows the talk-forbidden toast and carries no data used here.
                ViewUtils2.showShortToast(AppInitializer.appContext,
                        activityRef.get().getResources().getString(R.string.talk_no2));
            }
        });
    }

    public void bindTalkBackCallbacks() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(377, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                // For 377 and 375, index 2 of the Object array is a name put into different chat
                // texts.
                String name = (String) ((Object[]) result)[2];
                InfoMsg infoMsg = new InfoMsg(-1, 0, 0, "", "",
                        String.format(activityRef.get().getResources().getString(R.string.talk_back), name));
                chatLogic.handleInfoMsg(infoMsg);
            }
        });
        LogicCenter.getInstance().getMessageDispatcher().addListener(375, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                String name = (String) ((Object[]) result)[2];
                InfoMsg infoMsg = new InfoMsg(-1, 0, 0, "", "",
                        String.format(activityRef.get().getResources().getString(R.string.talk_forother), name));
                chatLogic.handleInfoMsg(infoMsg);
            }
        });
    }

    public void requestRoomFocus() {
        scrollerLayout.requestFocus();
    }

    //任命、解除任命和踢人的通知
    public void bindManageCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener2002(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                // Array layout: index 0 is the operator uid, 1 the target uid, 2 the Integer
                // action type, 3 the operator name and 4 the target name. Type 1 raises the
                // target's level to 80, type 2 resets it to 0, and type 29 removes the target.
                // Other types do nothing.
                Object[] values = (Object[]) result;
                int type = (Integer) values[2];
                long targetUid = (Long) values[1];
                long operatorUid = (Long) values[0];
                UserLiveInRoom target = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(targetUid);
                long selfUid = AppKernelManager.localUser.getAiUserId();
                String operatorName = (String) values[3];
                String targetName = (String) values[4];
                Context appContext = activityRef.get().getApplicationContext();
                // Toasts go to whichever side is local, target or operator. Both appear when a
                // user acts on themselves.
                if (type == 1) {
                    if (selfUid == targetUid) {
                        ViewUtils2.showShortToast(AppInitializer.appContext,
                                appContext.getResources().getString(R.string.beirenming));
                    }
                    if (selfUid == operatorUid) {
                        ViewUtils2.showShortToastRes(AppInitializer.appContext, R.string.renming_suc);
                    }
                    // Only the local copy in the room map changes; a target not in the map is left
                    // as is.
                    if (target != null) {
                        target.setMiManageLevel(80);
                    }
                } else if (type == 2) {
                    if (selfUid == targetUid) {
                        ViewUtils2.showShortToast(AppInitializer.appContext,
                                appContext.getResources().getString(R.string.bei_un_renming));
                    }
                    if (selfUid == operatorUid) {
                        ViewUtils2.showShortToastRes(AppInitializer.appContext, R.string.unrenming_suc);
                    }
                    if (target != null) {
                        target.setMiManageLevel(0);
                    }
                } else if (type == 29) {
                    if (selfUid == operatorUid) {
                        ViewUtils2.showShortToastRes(AppInitializer.appContext, R.string.forbit_ip_suc);
                    }
                    // A removed local user sees the toast and the activity finishes. Anyone else
                    // sees a chat line, and the target is selected in the chat input.
                    if (selfUid == targetUid) {
                        ViewUtils2.showShortToast(AppInitializer.appContext,
                                appContext.getResources().getString(R.string.beiti));
                        activityRef.get().finish();
                    } else {
                        String strMsg = targetName + appContext.getResources().getString(R.string.beiti1);
                        InfoMsg infoMsg = new InfoMsg(-2, 0, 0, "", "", strMsg);
                        chatLogic.handleInfoMsg(infoMsg);
                        chatLogic.selectUser(targetUid);
                    }
                }
            }
        });
    }

    //任命、解除任命和踢人操作的结果
    public void bindManageResultCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener2001(new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                Object[] values = (Object[]) result;
                // Array layout: index 1 is the action type byte, 2 the result byte (1 means
                // success) and 3 the failure reason appended to the failure text. An unknown type
                // still shows a toast, with empty text.
                byte type = (Byte) values[1];
                byte ret = (Byte) values[2];
                String reason = (String) values[3];
                Context appContext = activityRef.get().getApplicationContext();
                String tip;
                if (type == 1) {
                    tip = ret == 1 ? appContext.getResources().getString(R.string.renming_suc)
                            : appContext.getResources().getString(R.string.renming_failed) + reason;
                } else if (type == 2) {
                    tip = ret == 1 ? appContext.getResources().getString(R.string.unrenming_suc)
                            : appContext.getResources().getString(R.string.unrenming_failed) + reason;
                } else if (type == 29) {
                    tip = ret == 1 ? appContext.getResources().getString(R.string.forbit_ip_suc)
                            : appContext.getResources().getString(R.string.forbit_ip_failed) + reason;
                } else {
                    tip = "";
                }
                ViewUtils2.showShortToast(AppInitializer.appContext, tip);
            }
        });
    }

    public void bindSuperUtilCallback() {
        LogicCenter.getInstance().getMessageDispatcher().addListener(5695, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                // The result is logged before any check, so a null result fails here.
                AppLogger.logError("superutil_ip", result.toString());
                // Only users for whom BadgeResolver's isChaoJiCurrentUser is true go on. For them,
                // types 2, 4 and 7 are reposted on EventBus and other types are dropped.
                if (!BadgeResolver.getInstance(AppInitializer.appContext).isChaoJiCurrentUser()) {
                    return;
                }
                SuperUtilRS rs = (SuperUtilRS) result;
                try {
                    int type = rs.getType();
                    if (type == 2 || type == 4 || type == 7) {
                        EventBus.getDefault().post(rs);
                    }
                } catch (Exception e) {
                    AppLogger.logError("Super", e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /** The hour list is a mainland feature: its entry shows only for users in China. */
    public void applyLanguage(String country) {
        // The comparison ignores case, and a null country counts as no match, so the entry is
        // hidden.
        findView(R.id.rl_hour_entry).setVisibility("CN".equalsIgnoreCase(country) ? View.VISIBLE : View.GONE);
    }

    public View getTopView() {
        return ll_playroom_top;
    }

    public View getAnchorView() {
        return fl_zhibo_set;
    }

    /**
     * Returns the same hour-list entry that applyLanguage shows or hides.
     */
    public View getSideButtonView() {
        return findView(R.id.rl_hour_entry);
    }

    public LinearLayout getPlayToolBar() {
        return ll_play_tool_bar;
    }

    /**
     * The stub can be inflated only once, so the view is cached and starts hidden. lastGiftStub
     * comes from initRoom, which must have run.
     */
    public View getLastGiftView() {
        if (lastGiftView == null) {
            lastGiftView = lastGiftStub.inflate();
            lastGiftView.setVisibility(View.GONE);
        }
        return lastGiftView;
    }

    public DanmuController getBigGiftView() {
        return bigGiftView;
    }

    //用来展示弹框area
    public void showPopup(View view) {
        // The first call builds the layer dialog over rootCl and keeps it. Later calls only show
        // it again, ignoring the new view argument.
        if (popupDialog == null) {
            reserveSlot();
            popupDialog = ZhiBoPopupWindows.showLayerDialog(rootCl, view, new ZhiBoPopupWindows.CloseListener() {
                @Override
                public boolean onClose() {
                    // onClose always returns false. Before the room is entered, closing finishes
                    // the activity. While the chat panel is open, closing does nothing. Otherwise
                    // the leave confirmation appears.
                    if (!activityRef.get().isEnterRoom()) {
                        activityRef.get().finish();
                        return false;
                    }
                    if (chatLogic.isPanelShowing()) {
                        return false;
                    }
                    confirmLeave(activityRef.get());
                    return false;
                }
            });
        } else {
            popupDialog.show();
        }
    }

    /**
     * Built on the first showPopup and kept; dismissPopup only hides it.
     */
    private Dialog popupDialog;

    private void reserveSlot() {

    }

    /**
     * Safe before showPopup, since a null dialog is skipped.
     */
    public void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    /**
     * INVISIBLE keeps the space. The heart animation is cleared in both directions.
     */
    void setToolsVisible(boolean show) {
        final int visi = show ? View.VISIBLE : View.INVISIBLE;
        zhibo_pl_zan.clearAnimation();
        fl_zhibo_set.setVisibility(visi);

        // The user list may not exist yet if initUserList has not run.
        if (userListView != null)
            userListView.setVisibility(visi);
    }

    /**
     * The popup may still be null here; ZhiBoPopupWindows receives it as is.
     */
    public void setPopupVisible(boolean flag) {
        ZhiBoPopupWindows.setSmallGameVisible(flag, popupDialog, rootCl);

    }

    /**
     * 初始化用户列表view
     */
    public void initUserList() {
        // Builds the horizontal user list and registers the member-change listener. It must run
        // before initRoom, which sets the room id on userListAdapter.
        userListView = (RecyclerView) findView(R.id.recyclerview_tou);
        userListAdapter = new UserRecyclerAdapter(activityRef.get(), true, userListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityRef.get());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userListView.setLayoutManager(linearLayoutManager);
        userListView.setAdapter(userListAdapter);
        // Paging listeners are added after the adapter is set, so the first layout pass can read
        // the width.
        initUserListListeners();
        userListAdapter.setOnUserClickListener(new UserRecyclerAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(UserLiveInRoom user) {
                // A tap on a head reposts the user id, so onUserClick handles it like any other
                // user click.
                EventBus.getDefault().post(new TimestampHolder(user.getUserId()));
            }
        });
        // Message 253 has two shapes. With noError true the result is a list of joined users; with
        // false it is one joined user.
        LogicCenter.getInstance().getMessageDispatcher().addListener(253, new RoomMessageDispatcher.MessageListener() {
            @Override
            public void onMessage(boolean noError, Object result) {
                //处理房间成员变化
                if (noError) {
                    List<UserLiveInRoom> list = (List<UserLiveInRoom>) result;

                    Iterator<UserLiveInRoom> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        UserLiveInRoom room = iterator.next();
                        // The anchor is removed from the batch through the iterator, which changes
                        // the caller's list in place, so it never appears among the listed users.
                        if (room.getUserId() == LogicCenter.getInstance().getAnchorId()) {
                            iterator.remove();
                        }
                        //禁言
                        if (AppKernelManager.localUser.getAiUserId() == room.getUserId()) {
                            // The batch carries the local user's gag state, copied to localUser
                            // for the talk button.
                            AppKernelManager.localUser.setGad(room.isForbit());
                        }
                    }

                    //用户信息集合
                    userAdapter.addUsers(list);
                    // After a batch the list scrolls back to the first head.
                    userListView.smoothScrollToPosition(0);
                } else {
                    UserLiveInRoom user = (UserLiveInRoom) result;
                    long uid = user.getUserId();
                    if (AppKernelManager.localUser.getAiUserId() == uid) {
                        //获取自己禁言状态从房间信息里面
                        AppKernelManager.localUser.setGad(user.isForbit());
                    } else if (!user.isRobot()) {
                        // Entry lines are added only for other non-robot users; the local user's
                        // own entry only updates the gag state.
                        InfoMsg errorMsg = new InfoMsg(0, user.getUserId(), 0, "", "", activityRef.get().getResources().getString(R.string.user_enter_room));
                        errorMsg.setIsIfEnterRoom(true);
                        chatLogic.handleInfoMsg(errorMsg);
                    }
                    // Every single joiner, including the local user and robots, is added to
                    // userAdapter and checked for a VIP banner.
                    userAdapter.addUser(user);
                    refreshVipEntry(user);
                }

            }
        });
    }

    /**
     * Opens the input through the talk button, so the gag check in onClick still applies. The
     * quote is set only if the panel ends up showing. iv_talk must exist, so initToolBarVideo must
     * have run.
     */
    public void sendChatToUser(long uid, String name) {
        iv_talk.performClick();
        DanmuPanel chatInput = chatLogic.getInputPanel();
        if (chatInput != null && chatInput.isPanelShowing()) {
            chatInput.setQuote(uid, name);
        }
    }

    /**
     * Created on the first use and kept; destroyView dismisses it and clears the field.
     */
    private InvitationDialog invitationDialog;

    private void showInvitation(int gender) {
        if (invitationDialog == null) invitationDialog = InvitationDialog.newInstance();
        // The filter is set on each show, so the latest caller's value wins: -1 from the invite
        // button or a seat type from the mic menu.
        invitationDialog.setSexFilter(gender);
        invitationDialog.setRoomUserSource(userAdapter);
        invitationDialog.show(activityRef.get().getSupportFragmentManager(), "InvitationDialog");
    }

    public ChatInputController getChatLogic() {
        return chatLogic;
    }

    public void releaseResources() {
        if (giftEffectView != null) {
            giftEffectView.release();
        }

        // userListAdapter must exist, so this requires initUserList to have run.
        userListAdapter.unregister();

        if (giftEffectView != null) {
            giftEffectView.release();
        }
        if (giftSendCountdown != null) {
            giftSendCountdown.stop();
        }
        // giftMoreAfterView is created in initViews, so this runs only after initView.
        giftMoreAfterView.clearGifts();

    }

    /**
     * The adapter gets the server count before the label changes, so both show the same number.
     */
    public void updateOnlineCount(int count) {
        userAdapter.setServerCount(count);
        TextView online = tv_zhibo_online;
        if (online != null) {
            online.setText("" + count);
        }
    }

    //更新金币计数，有变化时播放增量动画
    private void updateMoney(String money) {
        // Parses the new total, animates only the change and shows the formatted total. Example:
        // lastMoney 0 and "1200" animate +1200; then "1500" animates +300; "1500" again returns
        // with no change. A non-numeric value makes Long.valueOf throw.
        synchronized (money) {
            long diff = Long.valueOf(money) - lastMoney;
            if (diff == 0L) {
                return;
            }
            lastMoney = Long.valueOf(money);
            String text = MoneyFormat.format(money);
            // The animator needs initCatAnimator to have run first.
            catAnimationUtil.playAnim(diff, false);
            tv_zhibo_money.setText(text);
            tv_zhibo_money.setText(text);
        }
    }

    /**
     * Only VIP users are queued on the entry banner; null and non-VIP users are ignored.
     */
    private void refreshVipEntry(UserLiveInRoom user) {
        if (user == null) {
            return;
        }
        if (user.isVip()) {
            vipEnterBanner.enqueue(user);
        }
    }

    /**
     * Reacts when the content layer scrolls. An open chat panel is reset as the layer shows, then
     * after 100 ms the top bar, coin area and tool bar follow the shown flag and gift effects
     * stop. Before initView, scrollerLayout is null and nothing is added.
     */
    public void bindScrollListener() {
        ScrollerFrameLayout layout = scrollerLayout;
        if (layout == null) {
            return;
        }
        layout.addScrollListener(new ScrollerFrameLayout.OnScrollListener() {
            @Override
            public void onScrolled(final boolean shown, int state) {
                if (shown && chatLogic.isPanelShowing()) {
                    chatLogic.resetPanel();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollerLayout.invalidate();
                        // When hidden, the top bar and coin area are GONE, but the tool bar is
                        // only INVISIBLE, so its height still anchors the last-gift view placed
                        // above it.
                        ll_playroom_top.setVisibility(shown ? View.VISIBLE : View.GONE);
                        ll_play_receive.setVisibility(shown ? View.VISIBLE : View.GONE);
                        ll_play_tool_bar.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
                        // Effects are stopped whether the layer is shown or hidden.
                        giftEffectView.setShowing(false);
                    }
                }, 100L);
            }
        });
    }

    public void showAward(long uid, String gift, int times, CrsAwardPropNotify packet) {
        // The 500 threshold is checked on the packet's times field. The times argument is passed
        // on only to play500s. While the cocos layer is paused, large awards are dropped instead
        // of being queued here.
        if (packet.getTimes() >= 500) {
            if (activityRef.get().getCocosWrap().isPause())
                return;
            activityRef.get().getCocosWrap().play500s(packet, times);

        } else {
            // Smaller awards go to the level-up banner as a luck message.
            levelUpDialog.addLuckMsg(uid, gift, false);
        }
    }


    /**
     * Shows the quit confirmation with the given context. A false answer marks the activity as
     * leaving and starts stopSpeak(true); cancelling changes nothing.
     */
    public void confirmLeave(Context context) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.tishi), context
                        .getString(R.string.quit_room), context
                        .getString(R.string.confirm), context
                        .getString(R.string.cancel),
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void OnClick(
                            boolean btnStyle) {
                        if (!btnStyle) {
                            activityRef.get().setLeavingRoom(true);
                            //直接退出当前的直播
                            stopSpeak(true);
                        }
                    }
                }, true);
    }

    //退出直播间
    public void stopSpeak(boolean byAuto) {
        // Nothing happens unless the room was entered, so a leave confirmed before entry sets only
        // the leaving flag.
        if (activityRef.get().isEnterRoom()) {
            AppLogger.logError("EndSpeak", "StopSpeak End");
            if (byAuto) {
                LogicCenter.getInstance().getSessionManager().sendCrsObj(new CrsAnchorQuitRQ(AppKernelManager.localUser.getAiUserId()));
                // The message code 2000 is not examined by the handler; any message finishes the
                // activity after 4000 ms.
                uiCloseHandler.sendEmptyMessageDelayed(2000, EXIT_DELAY_MS * 2);
            }

        }
    }
    /**
     * Bound to the looper of the thread that builds this object. Every message finishes the
     * activity.
     */
    Handler uiCloseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            activityRef.get().finish();
        }

    };

    /**
     * The level-up banner is restored first, then the user state. restoreUserState needs
     * userListAdapter, so initUserList must have run.
     */
    public void onRestoreInstance(Bundle savedInstanceState){
        //恢复400banner，udpateuserlist，和成员变化插入消息
        levelUpDialog.onLevelUpMessage(savedInstanceState);
        restoreUserState(savedInstanceState);
    }

    /**
     * Linear search of the adapter by user id. It returns the first match's position or −1 when
     * absent.
     */
    private int indexOfUser(long uid) {
        int total = userListAdapter.getItemCount();
        for (int i = 0; i < total; i++) {
            UserLiveInRoom user = userListAdapter.getUser(i);
            if (user.getUserId() == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requests room data for each of the two users missing from the room map. If both ids are the
     * same and missing, two identical requests are sent.
     */
    private void loadMissingUsers(long uid, long destUid) {
        if (!AppKernelManager.localUser.getInfoRoom().getUserLiveMap().containsKey(uid)) {
            LogicCenter.getInstance().getSessionManager().sendCrsObj(new CrsGetRoomUserRQ(AppKernelManager.localUser.getAiUserId(), uid));
        }
        if (!AppKernelManager.localUser.getInfoRoom().getUserLiveMap().containsKey(destUid)) {
            LogicCenter.getInstance().getSessionManager().sendCrsObj(new CrsGetRoomUserRQ(AppKernelManager.localUser.getAiUserId(), destUid));
        }
    }

    public void onResumeHook() {


    }

    public void onPauseHook() {

    }
}
