package cn.valratia.zhibofragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.RecordHolder;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboui.DanmuController;
import cn.valratia.zhiboui.GiftNo1View;
import cn.valratia.zhiboui.GiftOtherView;
import cn.valratia.zhiboui.PeriscopeLayout;
import cn.valratia.widget.CustomViewPager;
import cn.valratia.widget.DirectionalViewPager;
import cn.valratia.zhiboui.UserPopupWnd;
import cn.valratia.zhiboutil.FollowApi;

import com.brirovio.sina.libcommon.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brirovio.sina.libcommon.crs.wuta.BalanceChangeNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsRoomInfoNotify;
import com.brirovio.sina.libcommon.crs.wuta.CrsSendLike;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DialogUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.RoomChongWebDialog;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.google.gson.Gson;
import com.ksyun.media.player.KSYTextureView;
import com.telnovia.live.chat.ChatInputController;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.UserInfo;
import com.telnovia.live.eventbus.EventFollow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import norvitec.coco2dx.Cocos2dxHelper;

/**
 * The viewer's room UI over the video: the anchor's card and audience count at the top, the chat
 * list and its input, the like hearts and the gift panel at the bottom, the big-gift danmu layer,
 * the loading and error covers. It binds to the views of the room screen (zhibo_lookroom_activity)
 * once the screen has its window (bindView).
 */
public class LookRoomFragment extends RoomViewBase implements View.OnClickListener {
    private final WeakReference<LookRoomActivity> activityRef;
    private AnchorInfo anchor;
    private UserInfo anchorUser;
    private View root;
    private View topView;
    private View centerView;
    private LinearLayout bottomBar;
    private View sideButtonView;
    private ImageView avatarView;
    private TextView anchorNameView;
    private TextView audienceView;
    private TextView noticeView;
    private View followView;
    private View errorView;
    private View loadingView;
    private View tipsView;
    private View giftButton;
    private View chatButton;
    private PeriscopeLayout likeLayout;
    private KSYTextureView videoView;
    private ChatInputController chatLogic;
    private DanmuController danmuController;
    private GiftDialog giftDialog;
    private GiftEffectViewEx giftEffectView;
    private UserPopupWnd userPopup;
    private RoomChongWebDialog.AgentRechargeInfo agentRecharge;
    private final List<UserLiveInRoom> guests = new ArrayList<>();
    private int audienceCount;
    private int roomState;
    private boolean chatEnabled;
    /** The room's link is lost (onDisconnected) and not yet back (onConnected): the error view shows. */
    private boolean linkDown;
    private boolean micEnabled;
    private boolean followed;
    private String notice;

    public LookRoomFragment(LookRoomActivity activity, AnchorInfo anchor) {
        this.activityRef = new WeakReference<>(activity);
        this.anchor = anchor;
    }

    @Override
    public void bindView(View view) {
        LookRoomActivity activity = activityRef.get();
        if (activity == null || root == view) {
            return;
        }
        root = view;
        topView = view.findViewById(R.id.ll_look_top);
        centerView = view.findViewById(R.id.rl_look_center);
        bottomBar = view.findViewById(R.id.ll_look_bottom);
        sideButtonView = view.findViewById(R.id.fl_look_side);
        avatarView = view.findViewById(R.id.iv_look_avatar);
        anchorNameView = view.findViewById(R.id.tv_look_anchor_name);
        audienceView = view.findViewById(R.id.tv_look_online);
        noticeView = view.findViewById(R.id.tv_look_notice);
        followView = view.findViewById(R.id.tv_look_follow);
        errorView = view.findViewById(R.id.rl_look_error);
        loadingView = view.findViewById(R.id.rl_look_cover);
        tipsView = view.findViewById(R.id.tv_look_tips);
        giftButton = view.findViewById(R.id.iv_look_gift);
        chatButton = view.findViewById(R.id.iv_look_chat);
        likeLayout = view.findViewById(R.id.zhibo_pl_zan);
        videoView = view.findViewById(R.id.ksy_look_video);
        giftEffectView = view.findViewById(R.id.gift_effect_view);

        avatarView.setOnClickListener(this);
        followView.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        view.findViewById(R.id.iv_look_like).setOnClickListener(this);

        String roomId = String.valueOf(anchor.getAnchorid());
        chatLogic = new ChatInputController(activity, activity, view.findViewById(R.id.zhibo_listview_chatmsg),
                view.findViewById(R.id.tv_msg_textmore), roomId);
        danmuController = new DanmuController(activity, (RelativeLayout) view.findViewById(R.id.fl_biggift_all), roomId);
        activity.initBigGift(new GiftNo1View((ViewStub) view.findViewById(R.id.vs_gift_bi_note)),
                new GiftOtherView((ViewStub) view.findViewById(R.id.vs_gift_bi_note_other)));
        // the room's gifts, to know the gifts sent in it
        GiftManager.getInstancility().loadGiftsForType(activity, GiftManager.TYPE_DEFAULT, roomId);
        new ListenerRegistrar().listenChat((ok, msg) -> chatLogic.handleInfoMsg((InfoMsg) msg));
        userPopup = UserPopupWnd.create(activity);
        userPopup.setContextTag(roomId);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshUi();
    }

    @Override
    public void onClick(View v) {
        LookRoomActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_look_gift) {
            showGiftPanel(anchor.getAnchorid(), anchor.getAnchorname(), 0, 0);
        } else if (id == R.id.iv_look_chat) {
            if (!AppKernelManager.localUser.getInfoRoom().isRoomCanChat()) {
                ViewUtils2.showShortToast(activity, activity.getString(R.string.look_room_chat_closed));
                return;
            }
            chatLogic.showInputPanel(root, (ViewStub) root.findViewById(R.id.chatview_send_view_viewstub), anchor.getAnchorname());
        } else if (id == R.id.iv_look_like) {
            showPraiseAnimation();
            LogicCenter.getInstance().getSessionManager().sendCrsObj(new CrsSendLike(AppKernelManager.localUser.getAiUserId()));
        } else if (id == R.id.tv_look_follow) {
            FollowApi.addFollowWuta(activity, anchor.getAnchorid(), true);
        } else if (id == R.id.iv_look_avatar) {
            if (anchorUser != null) {
                userPopup.init(activity, anchorUser, false, null, false, 1);
                userPopup.showUser(false, anchorUser);
            }
        }
    }

    /** The gift panel for a receiver (the anchor, or a user whose card asked for it: RecordHolder). */
    private void showGiftPanel(long receiverId, String receiverName, int sourceType, int channelId) {
        LookRoomActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (giftDialog == null) {
            giftDialog = new GiftDialog(activity);
            giftDialog.setListener(new GiftDialog.GiftActionListener() {
                @Override
                public void onSendGift(ZhiboGift gift, long toUid, int num) {
                    sendGift(gift, toUid);
                }
            });
        }
        giftDialog.setReceiver(receiverId, receiverName, sourceType);
        giftDialog.setChannel(channelId, String.valueOf(anchor.getAnchorid()));
        giftDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateGiftReceiver(RecordHolder holder) {
        // the card's fields: timestamp the receiver's uid, text the name, kind the source, level the channel
        showGiftPanel(holder.getTimestamp(), holder.getText(), holder.getKind(), holder.getLevel());
    }

    /** A gift as the room sends it: a VIP gift asks a non-VIP for the VIP page, a short balance gets the not-enough dialog. */
    private void sendGift(ZhiboGift gift, long toUid) {
        final LookRoomActivity activity = activityRef.get();
        if (activity == null || gift == null) {
            return;
        }
        if (toUid <= 0) {
            ViewUtils2.showShortToast(activity, activity.getString(R.string.liwu_p));
            return;
        }
        if (gift.getGift_property() == 61) {
            giftDialog.dismiss();
            return;
        }
        if (gift.getIdentity() == 1) {
            UserLiveInRoom me = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.localUser.getAiUserId());
            if (me != null && !me.isVip()) {
                DialogUtils.showConfirmDialog(activity, "", activity.getString(R.string.liwu_p2), activity.getString(R.string.confirm),
                        activity.getString(R.string.cancel), new DialogUtils.ConfirmListener() {
                            @Override
                            public void OnClick(boolean isConfirm) {
                                if (!isConfirm) {
                                    ARouter.getInstance().build("/base/WebViewActivity")
                                            .withString("url", "https://live.showroom.example/pay/vip.html?user_id=" + AppKernelManager.localUser.getAiUserId()
                                                    + "&token=" + AppKernelManager.localUser.getToken() + "&mac=" + ZhiboContext.getMac() + "&pid=" + ZhiboContext.PID)
                                            .withString("title", "会员中心").navigation();
                                }
                            }
                        }, true, R.color.title);
                return;
            }
        }
        String balance = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activity, null, false);
        if (Long.parseLong(balance) < (long) gift.getGift_price() * gift.getGiftNum()) {
            GiftDialog.showNotEnoughDialog(activity);
            return;
        }
        CrsGiftSendRQ rq = new CrsGiftSendRQ(AppKernelManager.localUser.getAiUserId(), toUid, gift.getGift_id(), gift.getGift_name(),
                gift.getGiftNum(), 0, GiftManager.getInstancility().getGiftType());
        LogicCenter.getInstance().getSessionManager().sendCommonReq(CrsGiftSendRQ.CRS_MSG, new Gson().toJson(rq));
        if (giftDialog.getChannelId() == 1) {
            giftDialog.dismiss();
        }
    }

    /** A gift sent in the room: a big gift plays in the game layer, another runs on the effect view (told in the chat when no row of it is free). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrsGiftSendNotify(CrsGiftSendNotify event) {
        LookRoomActivity activity = activityRef.get();
        ZhiboGift gift = GiftManager.getInstancility().getGift(event.getPropID());
        if (activity == null || gift == null) {
            return;
        }
        if (gift.isBigGift()) {
            activity.getCocosWrap().play(new Cocos2dxHelper.PlayNode(gift, event, "", "", false));
        } else if (giftEffectView.showGift(activity, event)) {
            InfoMsg line = new InfoMsg(-4, event.getSrcUid(), event.getDestUid(), activity.getString(R.string.talk_to), "",
                    String.format(activity.getString(R.string.shoudao_liwu), event.getUseCount(), event.getPropName(), event.getUseCount()));
            line.setStrNickName(event.getSrcName());
            line.setStrNickNameTo(event.getDestName());
            line.setGiftId(event.getPropID());
            chatLogic.handleInfoMsg(line);
        }
    }

    /** The room server's new balance (charged and free) for the gift panel and the account. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangeNotify(BalanceChangeNotify event) {
        long money = event.getHeartCharge() + event.getHeartFree();
        if (giftDialog != null) {
            giftDialog.setBalanceText(money);
        }
        UserSet.instatnce().getCurUserAcount().setTotalVirtualRemain(String.valueOf(money));
    }

    public void showAgentRecharge(RoomChongWebDialog.AgentRechargeInfo info) {
        agentRecharge = info;
        if (sideButtonView != null) {
            sideButtonView.setVisibility(info.isOn() ? View.VISIBLE : View.GONE);
        }
    }

    public void setNotice(String notice) {
        this.notice = notice;
        if (noticeView != null) {
            noticeView.setText(notice);
            noticeView.setVisibility(notice == null || notice.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void updateAudienceCount(int count) {
        audienceCount = count;
        if (audienceView != null) {
            audienceView.setText(String.valueOf(count));
        }
    }

    public void updateRoomInfo(CrsRoomInfoNotify info) {
        if (info.getSysmsg() != null) {
            for (CrsRoomInfoNotify.MsgBean msg : info.getSysmsg()) {
                showMessage(msg.getContent());
            }
        }
    }

    /** First time in a room: the tips show how to like and chat. */
    public void showGuide() {
        showTips();
        AppKernelManager.localUser.setmIsNeedYindao(false);
    }

    @Override
    public void refreshUi() {
        if (root == null) {
            return;
        }
        anchorNameView.setText(anchor.getAnchorname());
        updateAudienceCount(Math.max(audienceCount, guests.size()));
        followView.setVisibility(followed ? View.GONE : View.VISIBLE);
        setNotice(notice);
    }

    @Override
    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchor = anchorInfo;
        refreshUi();
    }

    @Override
    public void updateAnchorInfo(AnchorInfo anchorInfo) {
        setAnchorInfo(anchorInfo);
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.anchorUser = userInfo;
        LookRoomActivity activity = activityRef.get();
        if (activity != null) {
            FollowApi.queryFollowWuta(activity, anchor.getAnchorid());
        }
    }

    /** The backend's answer to the follow check (TYPE_CHECK) or to a follow / unfollow of the anchor. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(EventFollow event) {
        if (event.getCode() != 0 || event.getType() == EventFollow.TYPE_CHECK && event.getDest_uid() != anchor.getAnchorid()) {
            return;
        }
        setFollowState(event.getType() == EventFollow.TYPE_CHECK ? event.getFollow_status() == 1
                : event.getType() == EventFollow.TYPE_FOLLOW);
    }

    @Override
    public void setFollowState(boolean isFollowed) {
        followed = isFollowed;
        refreshUi();
    }

    @Override
    public void setUserList(List<UserLiveInRoom> users, boolean partial) {
        if (!partial) {
            guests.clear();
        }
        guests.addAll(users);
        refreshUi();
    }

    @Override
    public void addGuest(UserLiveInRoom guest) {
        guests.add(guest);
        refreshUi();
    }

    @Override
    public void removeGuest(UserLiveInRoom guest) {
        for (int i = guests.size() - 1; i >= 0; i--) {
            if (guests.get(i).getUserId() == guest.getUserId()) {
                guests.remove(i);
            }
        }
        refreshUi();
    }

    @Override
    public void showEnterMessage(long userId, String info) {
        // the @ of a user's card (TimedText): the chat input opened with the mention quoted, as the anchor's view does
        if (chatButton != null) {
            chatButton.performClick();
            if (chatLogic.isPanelShowing()) {
                chatLogic.getInputPanel().setQuote(userId, info);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        if (chatLogic != null) {
            chatLogic.handleInfoMsg(new InfoMsg(0, 0L, 0L, "", "", message));
        }
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        chatEnabled = enabled;
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    @Override
    public void setRoomState(int state) {
        roomState = state;
    }

    @Override
    public void restoreState(Bundle state) {
        followed = state.getBoolean("followed", followed);
        notice = state.getString("notice", notice);
        refreshUi();
    }

    @Override
    public void resetState() {
        guests.clear();
        audienceCount = 0;
        followed = false;
        notice = null;
        if (chatLogic != null) {
            chatLogic.refreshList();
            chatLogic.resetPanel();
        }
        refreshUi();
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        stopPlayback();
        if (danmuController != null) {
            danmuController.release();
        }
        if (giftDialog != null) {
            giftDialog.unregisterEventBus();
        }
    }

    @Override
    public void startPlayback() {
        if (videoView == null || anchor.getVideo_url() == null) {
            return;
        }
        try {
            videoView.reset();
            videoView.setDataSource(anchor.getVideo_url());
            videoView.prepareAsync();
            videoView.start();
        } catch (Exception e) {
            showError();
        }
    }

    @Override
    public void stopPlayback() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    @Override
    public void pausePlayback() {
        if (videoView != null) {
            videoView.runInBackground(false);
        }
    }

    @Override
    public void resumePlayback() {
        if (videoView != null) {
            videoView.runInForeground();
        }
    }

    @Override
    public void hideGiftPanel() {
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
    }

    @Override
    public void showGuestPanel() {
        setVisible(centerView, true);
    }

    @Override
    public void hideGuestPanel() {
        setVisible(centerView, false);
    }

    @Override
    public void startTimers() {
        if (likeLayout != null) {
            likeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopTimers() {
        if (likeLayout != null) {
            likeLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showGiftEffect() {
        setVisible(root == null ? null : root.findViewById(R.id.fl_biggift_all), true);
    }

    @Override
    public void hideGiftEffect() {
        setVisible(root == null ? null : root.findViewById(R.id.fl_biggift_all), false);
    }

    @Override
    public void showFollowTip() {
        setVisible(followView, !followed);
    }

    @Override
    public void hideFollowTip() {
        setVisible(followView, false);
    }

    @Override
    public void showPraiseAnimation() {
        if (likeLayout != null && likeLayout.canAddLike()) {
            likeLayout.addLike();
        }
    }

    @Override
    public void hidePraiseAnimation() {
        stopTimers();
    }

    @Override
    public void showMenu() {
        setVisible(bottomBar, true);
    }

    @Override
    public void hideMenu() {
        setVisible(bottomBar, false);
    }

    @Override
    public void showFloatingView(Point showIndex, boolean show) {
        if (sideButtonView != null && show) {
            sideButtonView.setX(showIndex.x);
            sideButtonView.setY(showIndex.y);
        }
        setVisible(sideButtonView, show);
    }

    @Override
    public void showError() {
        setVisible(errorView, linkDown);
    }

    @Override
    public void hideError() {
        setVisible(errorView, false);
    }

    @Override
    public void showLoadingView() {
        setVisible(loadingView, true);
    }

    @Override
    public void hideLoadingView() {
        setVisible(loadingView, false);
    }

    @Override
    public void showTips() {
        setVisible(tipsView, true);
    }

    @Override
    public void hideTips() {
        setVisible(tipsView, false);
    }

    @Override
    public void onConnected() {
        linkDown = false;
        hideError();
        hideLoadingView();
        setChatEnabled(true);
    }

    @Override
    public void onDisconnected() {
        linkDown = true;
        setChatEnabled(false);
        showError();
    }

    @Override
    public void enableSwipe() {
        setVisible(topView, true);
    }

    @Override
    public void disableSwipe() {
        setVisible(topView, false);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ChatInputController getRoomAdapter() {
        // the room's login may be answered before the screen's delayed bindView: bind now
        LookRoomActivity activity = activityRef.get();
        if (chatLogic == null && activity != null) {
            bindView(activity.getWindow().getDecorView());
        }
        return chatLogic;
    }

    @Override
    public ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    @Override
    public View getGiftView() {
        return giftButton;
    }

    @Override
    public View getChatView() {
        return chatLogic == null ? null : chatLogic.getListView();
    }

    @Override
    public View getTopView() {
        return topView;
    }

    @Override
    public View getAnchorView() {
        return avatarView;
    }

    @Override
    public View getCenterView() {
        return centerView;
    }

    @Override
    public View getBottomView() {
        return bottomBar;
    }

    @Override
    public View getSideButtonView() {
        return sideButtonView;
    }

    @Override
    public DanmuController getMenuView() {
        return danmuController;
    }

    /** The viewer's room has no pager of its own. */
    @Override
    public DirectionalViewPager getPager() {
        return null;
    }

    /** Nor a page strip. */
    @Override
    public CustomViewPager getViewPager() {
        return null;
    }
}
