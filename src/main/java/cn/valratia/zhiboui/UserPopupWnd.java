/*
 * Shows a profile card for one live-room user and offers actions on it: talk, open the profile
 * page, open the ranking page, send a gift, and add a friend. A caller first supplies the activity
 * and a UserInfo through init or initFromRoom, then calls showUser to show the dialog. onCreate
 * binds the views once, and onShown registers on EventBus, binds the given info and asks UserSet
 * to refresh it. Any UserInfo later posted on the bus re-runs bindUserInfo, which fills the views
 * at once and starts async loads for levels, follow and fan counts, and friendship; those
 * callbacks fill the rest of the views later. Closing through dismiss or onDismissed releases the
 * anchor animation, and onDismissed also unregisters from the bus.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.TimedText;
import app.model.UserInfoHolder;
import app.model.RecordHolder;
import app.model.StatusCode;

import cn.valratia.info.FirendShip;
import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboutil.FollowApi;
import cn.valratia.zhiboutil.TextCopyHelper;
import cn.valratia.zhiboutil.transform.BorderTransform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsGiftSendRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdLoadRQ;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.LoginManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.BadgeResolver;
import com.brirovio.sina.libcommon.utils.DialogUtils;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.LevelIcons;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.widget.FrameAnimator;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.UserInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * User profile dialog with gift/add-friend actions.
 */
public class UserPopupWnd extends UserDialog {
    /**
     * Set only by init. It must be set before the dialog is shown, because bindViews, the click
     * handlers and all resource lookups use it as their context.
     */
    private Activity activity;
    private View[] tabViews;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView moreText;
    private ImageView avatarImage;
    private TextView addFriendText;
    private TextView talkToText;
    /**
     * Holds the talk label's original colours, captured in bindViews before any recolouring, so a
     * later bind can restore them after greying the label on the local user's own card.
     */
    private ColorStateList talkToTextColors;
    private TextView nicknameText;
    private ImageView managerIcon;
    private TextView userIdText;
    private TextView infoText;
    private TextView giftCountText;
    private LinearLayout infoLayout;
    private LinearLayout userLayout;
    private LinearLayout giftLayout;
    private LinearLayout attractiveListLayout;
    private LinearLayout talkLayout;
    private LinearLayout addFriendLayout;
    private LinearLayout badgeLayout;
    private ImageView sexIcon;
    private ImageView addFriendIcon;
    private boolean hasLoaded;
    /**
     * The last avatar URL handed to Glide. bindUserInfo starts a new image load only when the
     * computed URL differs from this one, so repeated binds of the same user from bus updates
     * don't restart the load.
     */
    private String lastAvatarUrl;
    private TextView sendLevelText;
    private TextView receiveLevelText;
    private TextView signatureText;
    private RelativeLayout receiveLayout;
    private RelativeLayout sendLayout;
    /**
     * The user being shown. It is replaced by init, showUser and onEventUpdateUserInfo. The click
     * handlers read this field when clicked, not when bound, so they act on the latest value.
     */
    private UserInfo userInfo;
    private PopupListener listener;
    /**
     * Passed unchanged into the RecordHolder event and into GiftDialog.setReceiver. Its value is
     * not interpreted in this class.
     */
    private int sourceType;
    /**
     * Animation on anchorStatusIcon. It is created at most once while the shown user is the room's
     * anchor, and it is released and nulled on every dismiss so the next bind can create it again.
     */
    private FrameAnimator anchorStatusPopup;
    private ImageView anchorStatusIcon;
    /**
     * Copied from isFromSystemGift in initFromRoom. When true, clicks on info, gift and add-friend
     * return at once; the talk and more buttons are not guarded by it.
     */
    private boolean disableActions;
    /**
     * Emptied at the start of every bindUserInfo call.
     */
    private List<Object> pendingItems = new ArrayList<>();
    private String defaultText = "";
    /**
     * The selected tab text.
     */
    private String selectedTabText = "";
    /**
     * The tab titles.
     */
    private String[] tabTitles;
    private boolean showGift;
    /**
     * Static, so these two values are shared by every instance; each initFromRoom call overwrites
     * them.
     */
    static int userLevel;
    static int anchorLevel;
    int[] rankIconRes = {
            R.mipmap.ranking_list_big_1,
            R.mipmap.ranking_list_big_2,
            R.mipmap.ranking_list_big_3
    };
    int[] rankBgRes = {
            R.mipmap.icon_bang_bg1,
            R.mipmap.icon_bang_bg2,
            R.mipmap.icon_bang_bg3
    };
    private ImageView rankIcon;
    private ImageView bangBgIcon;
    private ImageView vipIcon;
    private FriendCheckRequest friendshipHelper;
    /**
     * Stays null until the friendship reply arrives. The add-friend click acts only when this is
     * non-null and false.
     */
    private Boolean isFriend;
    private GiftDialog giftDialog;
    Gson gson = new Gson();
    private boolean isSystemAccount;
    private String contextTag;
    /**
     * Defaults to true. When false, bindUserInfo greys and disables the gift button, and
     * openGiftDialog outside the room activities does nothing.
     */
    private boolean canSendGift = true;

    /**
     * Sets the context tag.
     *
     * @param ContextTag the context tag
     */
    public void setContextTag(String ContextTag) {
        contextTag = ContextTag;
    }

    /**
     * Gets the context tag.
     *
     * @return the context tag
     */
    public String getContextTag() {
        return contextTag;
    }

    /**
     * Get can send gift
     *
     * @return whether gifts can be sent
     */
    public boolean getCanSendGift() {
        return canSendGift;
    }

    /**
     * Sets the can send gift.
     *
     * @param CanSendGift the can send gift
     */
    public void setCanSendGift(boolean CanSendGift) {
        canSendGift = CanSendGift;
    }

    /**
     * Creates a new instance.
     *
     * @param context the context
     *
     * @return the user popup wnd
     */
    public static UserPopupWnd create(Context context) {
        return new UserPopupWnd(context);
    }

    /**
     * Instantiates a new user popup wnd.
     *
     * @param context the context
     */
    public UserPopupWnd(@NonNull Context context) {
        // Only passes the context to the parent. The dialog cannot be shown usefully until init or
        // initFromRoom has supplied the activity and user.
        super(context);

    }

    /**
     * Bind views.
     *
     * @param decorView the decor view
     */
    public void bindViews(View decorView) {
        // Called from onCreate. Every lookup assumes the layout holds these ids; a missing id
        // would leave a null field that later binds dereference.
        avatarImage = (ImageView) decorView.findViewById(R.id.iv_avatar);
        managerIcon = (ImageView) decorView.findViewById(R.id.zhibo_guanli);
        nicknameText = (TextView) decorView.findViewById(R.id.tv_nickname);
        userIdText = (TextView) decorView.findViewById(R.id.geren_id);
        infoText = (TextView) decorView.findViewById(R.id.tv_information);
        giftCountText = (TextView) decorView.findViewById(R.id.tv_liwu);
        infoLayout = (LinearLayout) decorView.findViewById(R.id.ll_information);
        sexIcon = (ImageView) decorView.findViewById(R.id.zhibo_sex);
        receiveLayout = (RelativeLayout) decorView.findViewById(R.id.iv_receive);
        sendLayout = (RelativeLayout) decorView.findViewById(R.id.iv_send);
        sendLevelText = (TextView) decorView.findViewById(R.id.image_level_send);
        receiveLevelText = (TextView) decorView.findViewById(R.id.image_level_recive);
        followCountText = (TextView) decorView.findViewById(R.id.tv_follow);
        fansCountText = (TextView) decorView.findViewById(R.id.tv_fensi);
        moreText = (TextView) decorView.findViewById(R.id.tv_more);
        signatureText = (TextView) decorView.findViewById(R.id.tv_qianming_dia);
        userLayout = (LinearLayout) decorView.findViewById(R.id.linear_user);
        giftLayout = (LinearLayout) decorView.findViewById(R.id.ll_liwu);
        talkLayout = (LinearLayout) decorView.findViewById(R.id.ll_talktohe);
        talkToText = (TextView) decorView.findViewById(R.id.tv_talktohe);
        // Captured right after lookup, before any setTextColor call, so the colours saved are the
        // layout's own.
        talkToTextColors = talkToText.getTextColors();
        addFriendLayout = (LinearLayout) decorView.findViewById(R.id.ll_add_friend);
        addFriendText = (TextView) decorView.findViewById(R.id.tv_add_friend);
        addFriendIcon = (ImageView) decorView.findViewById(R.id.iv_add_friend);
        badgeLayout = (LinearLayout) decorView.findViewById(R.id.lly_user_tubiao);
        anchorStatusIcon = (ImageView) decorView.findViewById(R.id.iv_anchor_status);
        attractiveListLayout = (LinearLayout) decorView.findViewById(R.id.linear_attractive_list);
        // The ranking page URL is built at click time from the shown user id, the local user's
        // token and id, the device MAC from ZhiboContext, and the current country and language.
        // Without a network connection, only a toast is shown.
        attractiveListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetworkAvailable(activity))
                {
                    String url = "https://static.showroom.example/html/mlb/mlb.html?aid="+userInfo.getBase().getUser_id() + "&token=" + AppKernelManager.localUser.getToken() + "&mac=" + ZhiboContext.getMac() + "&uid=" + AppKernelManager.localUser.getAiUserId() + "&country_code=" + MultiLanguageUtil.getInstance().getCountryOrDefault() + "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag();
                    final RoomHuoDongDialog dialog = new RoomHuoDongDialog(activity, url);
                    // Immersion bar settings are applied for the web dialog and undone in its
                    // dismiss listener, so each init is paired with a destroy when that dialog
                    // closes.
                    ImmersionBar.with(activity, dialog).navigationBarColor(R.color.white).init();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ImmersionBar.destroy(activity, dialog);
                        }
                    });
                    dialog.showDialog();
                }else
                {
                    ViewUtils2.showShortToast(AppInitializer.appContext,AppInitializer.appContext.getResources().getString(R.string.netword_error));
                }

            }
        });
        decorView.findViewById(R.id.ll_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disableActions) {
                    return;
                }
                // Routes to the other-user profile screen, passing the shown id as a string and
                // isFromRoom set to true.
                ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", userInfo.getBase().getUser_id()).withBoolean("isFromRoom", true).navigation();
            }
        });
        decorView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current user to whichever subscriber handles UserInfoHolder, then
                // closes the card. Unlike the other buttons, this one ignores disableActions.
                EventBus.getDefault().post(new UserInfoHolder(userInfo));
                dismiss();
            }
        });
        decorView.findViewById(R.id.ll_liwu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disableActions) {
                    return;
                }
                int channelId;
                // The channel is 3 when LogicCenter reports the local user as the anchor, and 0
                // otherwise. Only the number is forwarded; this class does not interpret it.
                if (LogicCenter.getInstance().isAnchor()) {
                    channelId = 3;
                } else {
                    channelId = 0;
                }
                openGiftPanel(channelId);
            }
        });
        // Long-pressing the id copies it. This needs activity, which is why init must run before
        // the dialog is created.
        TextCopyHelper.setCopyOnLongClick(activity, userIdText, "");
        // Dialog.findViewById searches the same window content as decorView, so these three come
        // from the same layout tree.
        rankIcon = (ImageView) findViewById(R.id.iv_user_rank);
        bangBgIcon = (ImageView) findViewById(R.id.iv_bang_bg);
        vipIcon = (ImageView) findViewById(R.id.iv_vip_diamonds);
    }

    /**
     * Whether the shown user is the current room's anchor.
     *
     * @return true if the shown user id equals the anchor id
     */
    public boolean isAnchorUser() {
        // Parses the shown user's id string as a long. A non-numeric id throws
        // NumberFormatException instead of returning false.
        return LogicCenter.getInstance().getAnchorId() == Long.valueOf(userInfo.getBase().getUser_id()).longValue();
    }

    /**
     * Open gift panel.
     *
     * @param channelType the channel type
     */
    private void openGiftPanel(int channelType) {
        // If the login sign type is missing, posts StatusCode(0) and stops before any gift UI
        // opens.
        if (LoginManager.getInstance().isSignTypeMissing()) {
            EventBus.getDefault().post(new StatusCode(0));
            return;
        }
        // Closes this card first so the gift UI does not open on top of it.
        if (isDialogShowing()) {
            dismiss();
        }
        if (activity instanceof LookRoomActivity) {
            ((LookRoomActivity) activity).getSupportFragmentManager().findFragmentByTag("RIGHTSHOW.DIALOG");
        }
        openGiftDialog(channelType);
    }

    /**
     * if user is vip show vip icon
     *
     * @param userInfo info
     */
    private void updateVipViews(UserInfo userInfo) {
        // One isVip flag drives all three decorations and the padding of the more button. A VIP
        // gets 40dp of left padding and 45dp of top padding; anyone else gets 25dp for both.
        if (userInfo == null)
            return;
        vipIcon.setVisibility(userInfo != null && userInfo.isVip() ? View.VISIBLE : View.GONE);
        bangBgIcon.setVisibility(userInfo != null && userInfo.isVip() ? View.VISIBLE : View.GONE);
        rankIcon.setVisibility(userInfo != null && userInfo.isVip() ? View.VISIBLE : View.GONE);
        moreText.setPadding(
                ViewUtils2.dpToPx(activity, userInfo.isVip() ? 40 : 25),
                ViewUtils2.dpToPx(activity, userInfo.isVip() ? 45 : 25),
                0,
                0);
    }

    /**
     * Request pwd load.
     */
    private void requestPwdLoad() {
        // Sends a CrsPwdLoadRQ carrying the local user id, serialized with JsonUtils, through the
        // session manager under CrsPwdLoadRQ.CRS_MSG. Nothing in this class reads the reply.
        CrsPwdLoadRQ crsPwdLoadRQ = new CrsPwdLoadRQ(AppKernelManager.localUser.getAiUserId());
        LogicCenter.getInstance()
                .getSessionManager()
                .sendCommonReq(CrsPwdLoadRQ.CRS_MSG, JsonUtils.toJsonAs(crsPwdLoadRQ, CrsPwdLoadRQ.class));
    }

    /**
     * Hides the more button for the current user unless he has manage level 240.
     *
     * @param userInfo the shown user
     */
    private void updateMoreVisibility(UserInfo userInfo) {
        if (userInfo == null)
            return;
        // The more button shows when the shown uid differs from the local user's id, or when the
        // local user's manage level is 240. For example, on the local user's own card with level
        // 230 it is hidden; with level 240 it shows.
        int manageLevel = BadgeResolver.getInstance(getContext()).getManageLevel(AppKernelManager.localUser.getAiUserId());
        if (userInfo.getBase().getUid() != AppKernelManager.localUser.getAiUserId()
                || manageLevel == 240)
            moreText.setVisibility(View.VISIBLE);
        else
            moreText.setVisibility(View.GONE);
    }

    /**
     * Dismiss anchor pop.
     */
    private void dismissAnchorPopup() {
        // Null-checked so repeated dismiss calls are harmless. Nulling the field lets the next
        // anchor bind create a fresh animation.
        if (anchorStatusPopup != null) {
            anchorStatusPopup.release();
            anchorStatusPopup = null;
        }
    }

    @Override
    public void onDismissed() {
        // Unregistering here mirrors the registration in onShown, so a closed card stops receiving
        // UserInfo events.
        dismissAnchorPopup();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Update manager icon.
     *
     * @param userInfo The user info.
     */
    public void updateManagerIcon(UserInfo userInfo) {
        // With no manager info the icon is hidden. Otherwise the level from BadgeResolver selects
        // one of four icons for 220, 230, 80 or 240. Any other level leaves the resource at 0 and
        // hides the icon; for example, level 100 shows no icon.
        if (userInfo.getManagerinfo() != null) {

            int managerLevel = BadgeResolver.getUserManageLevel(userInfo);

            int managerIconRes = 0;

            switch (managerLevel) {

                case 220: {
                    managerIconRes = R.mipmap.icon_xun;
                }
                break;
                case 230: {
                    managerIconRes = R.mipmap.icon_guan;
                }
                break;
                case 80: {
                    managerIconRes = R.mipmap.icon_kong;
                }
                break;
                case 240: {
                    managerIconRes = R.mipmap.icon_chaoji;
                }
                break;

            }

            if (managerIconRes != 0) {
                managerIcon.setVisibility(View.VISIBLE);
                managerIcon.setBackgroundResource(managerIconRes);
            } else {
                managerIcon.setVisibility(View.GONE);
            }
        } else {
            managerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Releases the anchor animation before the parent closes the window.
        dismissAnchorPopup();
        super.dismiss();
    }

    /**
     * On created.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound once per dialog creation, from this window's decor view. Later binds
        // reuse these references.
        bindViews(getWindow().getDecorView());
    }

    /**
     * On show.
     */
    @Override
    public void onShown() {
        // Registration comes before binding and refreshing, so a UserInfo posted in response to
        // the refresh reaches onEventUpdateUserInfo. The refresh reads this.userInfo, so init or
        // showUser must have set it.
        EventBus.getDefault().register(this);
        bindUserInfo(userInfo);
        refreshUserInfo(this.userInfo.getBase().getUser_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(UserInfo userInfo) {
        if (userInfo == null)
            return;
        this.userInfo = userInfo;
        bindUserInfo(this.userInfo);
    }

    /**
     * Reads the pending item count.
     *
     * @param userInfo the user info
     */
    private void refreshPendingItems(UserInfo userInfo) {
        if (isSystemUserId(userInfo.getBase().getUser_id())) {
            pendingItems.size();
        } else {
            pendingItems.size();
        }
    }

    /**
     * Select tab.
     *
     * @param tabIndex the index
     */
    public void selectTab(int tabIndex) {
        // Marks only the view at tabIndex as selected. With three tabs, index 1 selects view 1 and
        // stores tabTitles[1]; index 2, the last, stores an empty string instead. An index outside
        // the range deselects every view and leaves selectedTabText unchanged.
        for (int i = 0; i < tabViews.length; i++) {
            if (i == tabIndex) {
                tabViews[i].setSelected(true);
                if (i == tabViews.length - 1) {
                    selectedTabText = "";
                } else {
                    selectedTabText = tabTitles[i];
                }
            } else {
                tabViews[i].setSelected(false);
            }
        }
    }

    /**
     * Refresh user info.
     *
     * @param user_id the user id
     */
    private void refreshUserInfo(String user_id) {
        // Asks UserSet for this user's info with the flag true and no callback.
        // onEventUpdateUserInfo is the path by which a posted UserInfo reaches this dialog.
        UserSet.instatnce()
                .getUserInfo(activity,
                        user_id,
                        true,
                        null);
    }

    /**
     * Open gift dialog.
     *
     * @param channelId the channel id
     */
    public void openGiftDialog(int channelId) {
        // Inside LookRoomActivity or PlayRoomActivity, gift sending is handed off by posting a
        // RecordHolder with the receiver's id, nickname, sourceType and channel. Elsewhere, a
        // local GiftDialog is used only when canSendGift is true.
        if ((activity instanceof LookRoomActivity) || (activity instanceof PlayRoomActivity)) {
            EventBus.getDefault().post(new RecordHolder(Long.valueOf(userInfo.getBase().getUser_id()), userInfo.getBase().getNick_nm(), sourceType, channelId));
        } else if (getCanSendGift()) {
            if (giftDialog == null) {
                // Created lazily and then reused. Its listener is attached once, here, and reads
                // giftDialog and activity when it fires.
                giftDialog = new GiftDialog(activity);
                giftDialog.setListener(new GiftDialog.GiftActionListener() {
                    @Override
                    public void onTryRecharge(DialogInterface dialog) {

                    }

                    /**
                     * On send gift.
                     * @param gift  The gift.
                     * @param toId The to id.
                     * @param num The num.
                     */
                    @Override
                    public void onSendGift(ZhiboGift gift, long toId, int num) {
                        // Reads the local balance as a string before the early checks;
                        // Long.parseLong below turns it into a number.
                        String curVirtualFreevalue = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activity, null, false);
                        if (gift == null)
                            return;
                        // A non-positive receiver id shows a toast and sends nothing.
                        if (toId <= 0) {
                            ViewUtils2.showShortToast(activity, activity.getString(R.string.liwu_p));
                            return;
                        }
                        // A gift whose property is 61 only closes the panel; nothing is sent.
                        if (gift.getGift_property() == 61) {
                            giftDialog.dismiss();
                            return;
                        }
                        // A gift with identity 1 needs the local user's room entry to be VIP. If
                        // the entry exists and is not VIP, a confirm dialog appears and the send
                        // stops. If the entry is absent, the send goes on.
                        if (gift.getIdentity() == 1) {
                            UserLiveInRoom userInRoom = AppKernelManager.localUser.getInfoRoom()
                                    .getUserLiveMap()
                                    .get(AppKernelManager.localUser.getAiUserId());
                            if (userInRoom != null && !userInRoom.isVip()) {
                                DialogUtils.showConfirmDialog(activity,
                                        "",
                                        activity.getString(R.string.liwu_p2),
                                        activity.getString(R.string.confirm),
                                        activity.getString(R.string.cancel),
                                        new DialogUtils.ConfirmListener() {
                                            @Override
                                            public void OnClick(boolean isConfirm) {
                                                if (!isConfirm) {
                                                    // The VIP page opens when the listener receives
                                                    // false. Its URL carries the local user id, token,
                                                    // device MAC and ZhiboContext.PID, and it opens
                                                    // through the web-view route with a fixed title.
                                                    String url = "https://live." +
                                                            "showroom.example" +
                                                            "/pay/vip.html?user_id=" +
                                                            AppKernelManager.localUser.getAiUserId() +
                                                            "&token=" +
                                                            AppKernelManager.localUser.getToken() +
                                                            "&mac=" +
                                                            ZhiboContext.getMac() +
                                                            "&pid=" +
                                                            ZhiboContext.PID;
                                                    ARouter.getInstance().build("/base/WebViewActivity")
                                                            .withString("url", url)
                                                            .withString("title", "会员中心")
                                                            .navigation();
                                                }
                                            }
                                        }, true,
                                        R.color.title);
                                return;
                            }
                        }
                        // The send is refused only when the balance is strictly below price times
                        // count. For example, a balance of 500 with price 30 and count 20 needs
                        // 600, so the not-enough dialog appears; a balance of 600 passes.
                        long totalCost = Long.parseLong(curVirtualFreevalue);
                        if ((totalCost < gift.getGift_price() * gift.getGiftNum())) {
                            // Show not enough gold dialog
                            GiftDialog.showNotEnoughDialog(activity);
                            return;
                        }
                        // Re-created if it has been cleared, so the serialization below always has
                        // a Gson instance.
                        if (gson == null) {
                            gson = new Gson();
                        }
                        // The request carries the sender (local user id), receiver, gift id, name
                        // and count, a fixed 0, and the gift type from GiftManager. It is
                        // serialized once for the log and again for sending under
                        // CrsGiftSendRQ.CRS_MSG.
                        CrsGiftSendRQ toServer = new CrsGiftSendRQ(AppKernelManager.localUser.getAiUserId(),
                                toId,
                                gift.getGift_id(),
                                gift.getGift_name(),
                                gift.getGiftNum(),
                                0,
                                GiftManager.getInstancility().getGiftType());
                        AppLogger.logError("rqString",  gson.toJson(toServer));

                        LogicCenter.getInstance()
                                .getSessionManager()
                                .sendCommonReq(CrsGiftSendRQ.CRS_MSG,
                                        gson.toJson(toServer));

                        // Only channel 1 closes the panel after a send; on other channels it stays
                        // open for further sends.
                        if (giftDialog.getChannelId() == 1) {
                            giftDialog.dismiss();
                        }
                    }

                    @Override
                    public void onGiftSelected(DialogInterface dialog, ZhiboGift gift) {
                        if (giftDialog.getChannelId() == 1) {
                        }
                    }

                    @Override
                    public void onPanelClosed() {

                    }
                });
            }
            // set receiver and receiver's nickname
            giftDialog.setReceiver(Long.valueOf(userInfo.getBase().getUser_id()), userInfo.getBase().getNick_nm(), sourceType);

            // set giftDialog open where
            giftDialog.setChannel(channelId, MultiLanguageUtil.getInstance().getLanguageTag());
        }
    }

    /**
     * Whether the user id belongs to a system account.
     *
     * @param user_id the user id
     *
     * @return true for 8001, 8002 and 8003
     */
    public boolean isSystemUserId(String user_id) {
        // Exact string comparison: "8001", "8002" and "8003" match, while "08001" does not. A null
        // id throws NullPointerException.
        if (user_id.equals("8001") || user_id.equals("8002") || user_id.equals("8003")) {
            return true;
        }
        if (LogicCenter.getInstance().getAnchorId() == 0) {
        }
        return false;
    }

    /**
     * set anchor level and audience level
     *
     * @param userLevelInfo -anchor level
     */
    private void bindLevels(UserLevelInfo userLevelInfo) {
        // Runs from the loadUserLevel callback, possibly after the rest of the card is bound. The
        // backgrounds come from LevelIcons, keyed by consumebase and incomebase.
        receiveLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.VISIBLE);
        int sendLevel = userLevelInfo.consumebase;
        int receiveLevel = userLevelInfo.incomebase;
        sendLayout.setBackgroundResource(LevelIcons.getUserDialogSendIcon(sendLevel));

        // Single-digit levels get a leading space so one- and two-digit numbers take the same
        // width. Level 7 shows " 7", level 12 shows "12", and a negative level shows " 0".
        if (userLevelInfo.consumelevle >= 0 && userLevelInfo.consumelevle <= 9) {
            sendLevelText.setText(" " + userLevelInfo.consumelevle);
        } else if (userLevelInfo.consumelevle > 9) {
            sendLevelText.setText("" + userLevelInfo.consumelevle);
        } else {
            sendLevelText.setText(" 0");
        }
        // A base equal to Constant.SERVER_DUANWEI uses the user_level_7_text colour; every other
        // base uses white.
        if (sendLevel == Constant.SERVER_DUANWEI) {
            sendLevelText.setTextColor(activity.getResources().getColor(R.color.user_level_7_text));
        } else {
            sendLevelText.setTextColor(activity.getResources().getColor(R.color.white));
        }
        sendLevelText.setVisibility(View.VISIBLE);

        receiveLayout.setBackgroundResource(LevelIcons.getAnchorDialogSendIcon(receiveLevel));

        // Same padding rule as the send level, applied to incomelevle.
        if (userLevelInfo.incomelevle >= 0 && userLevelInfo.incomelevle <= 9) {
            receiveLevelText.setText(" " + userLevelInfo.incomelevle);
        } else if (userLevelInfo.incomelevle > 9) {
            receiveLevelText.setText("" + userLevelInfo.incomelevle);
        } else {
            receiveLevelText.setText(" 0");
        }
        if (receiveLevel == Constant.SERVER_DUANWEI) {
            receiveLevelText.setTextColor(activity.getResources().getColor(R.color.user_level_7_text));
        } else {
            receiveLevelText.setTextColor(activity.getResources().getColor(R.color.white));
        }

        receiveLevelText.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the window alpha.
     *
     * @param activity the activity
     * @param bgAlpha  the bg alpha
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the given activity's window, not this dialog's window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Builds a minimal UserInfo from a room entry, with id, nickname, photo number as fileseed,
     * sex as gender and VIP as 1 or 0, and stores the two levels in the shared static fields. It
     * passes the current sourceType field to init, then shows the card through showUser, which
     * does nothing if the card is already showing.
     */
    public void initFromRoom(Activity activity, UserLiveInRoom userLiveInRoom, boolean showGiftPanel, PopupListener listener, boolean isSystemAccount, boolean isFromSystemGift) {
        userLevel = userLiveInRoom.getUserLevel();
        anchorLevel = userLiveInRoom.getAnchorLevel();
        UserInfo userInfo = new UserInfo();
        userInfo.setBase(new UserInfo.UserBase());
        userInfo.getBase().setUser_id(userLiveInRoom.getUserId() + "");
        userInfo.getBase().setNick_nm(userLiveInRoom.getUserNickName());
        userInfo.getBase().setFileseed(userLiveInRoom.getPhotoNum() + "");
        userInfo.getBase().setGender(userLiveInRoom.getSex() + "");
        userInfo.setVip(userLiveInRoom.isVip() ? 1 : 0);
        disableActions = isFromSystemGift;
        init(activity, userInfo, showGiftPanel, listener, isSystemAccount, sourceType);

        showUser(showGiftPanel, userInfo);
    }

    /**
     * Inits the dialog.
     *
     * @param activity the activity
     */
    public void init(Activity activity, UserInfo userInfo, boolean showGiftPanel, PopupListener listener, boolean isSystemAccount, int sourceType) {
        // Only stores state and shows nothing. It must precede showing, because onCreate and
        // onShown read activity and userInfo.
        this.activity = activity;
        this.userInfo = userInfo;
        this.listener = listener;
        this.showGift = showGiftPanel;
        this.isSystemAccount = isSystemAccount;
        this.sourceType = sourceType;
    }

    /**
     * bind user info
     *
     * @param userInfo json string from server
     */
    public void bindUserInfo(UserInfo userInfo) {

        // Returns without changes when there is no base info. Otherwise it runs on every show and
        // on every bus update, so each step here must tolerate repeating.
        if (userInfo == null || userInfo.getBase() == null)
            return;
        // Both the id and the fileseed are parsed as numbers. A non-numeric value throws before
        // any view is updated.
        final long otherId = Long.valueOf(userInfo.getBase().getUser_id());
        int photoNum = Integer.valueOf(userInfo.getBase().getFileseed());
        AppLogger.logError("photonum", "photoNum=" + photoNum);
        pendingItems.clear();

        // Ids that isSystemUserId matches get a selected, disabled gift button; every other id
        // re-enables it, undoing an earlier system bind.
        if (isSystemUserId(userInfo.getBase().getUser_id())) {
            giftLayout.setSelected(true);
            giftLayout.setEnabled(false);
        } else {
            giftLayout.setSelected(false);
            giftLayout.setEnabled(true);
        }
        // A gender exactly equal to "2" picks the women icon. Any other value, "1" included, picks
        // the men icon.
        sexIcon.setImageResource(userInfo.getBase().getGender().compareTo("2") == 0 ? R.drawable.zhibo_women : R.drawable.zhibo_men);
        // 用户ID
        userIdText.setText(userInfo.getBase().getUser_id());
        // load user level
        UserSet.instatnce()
                .loadUserLevel(activity,
                        Long.valueOf(userInfo.getBase().getUser_id()),
                        new UserSet.IUserLevellisnter() {
                            @Override
                            public void onSuc(UserLevelInfo userLevelInfo) {
                                bindLevels(userLevelInfo);
                            }
                        },
                        true);
        // 对话事件的处理
        talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new TimedText(Long.valueOf(UserPopupWnd.this.userInfo.getBase().getUser_id()), "@" + UserPopupWnd.this.userInfo.getBase().getNick_nm() + ":"));
            }
        });
        // On the user's own card, talk is not clickable and is greyed. The else branch restores
        // the original color.
        if (Long.valueOf(this.userInfo.getBase().getUser_id()).longValue() == AppKernelManager.localUser.getAiUserId()) {
            talkLayout.setClickable(false);
            talkToText.setTextColor(activity.getResources().getColor(R.color.huise));
        } else {
            talkLayout.setClickable(true);
            talkToText.setTextColor(talkToTextColors);
        }
        // Gathers the local, shown and anchor ids and the local manage level once, for the
        // password-load decision below.
        long localUserId = AppKernelManager.localUser.getAiUserId();
        long user_id = Long.valueOf(userInfo.getBase().getUser_id());
        long anchorId = LogicCenter.getInstance().getAnchorId();
        int myManageLevel = BadgeResolver.getInstance(activity).getManageLevel(localUserId);
        BadgeResolver.getInstance(activity).getManageLevel(user_id);
        UserLiveInRoom liveInRoom = AppKernelManager.localUser.getInfoRoom()
                .getUserLiveMap()
                .get(localUserId);
        // Acts only when friendship is known and false. It asks for confirmation and, when the
        // listener receives false, opens the gift panel with channel 1.
        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disableActions) {
                    return;
                }

                String icon = "";
                if (isFriend != null && !isFriend) {

                    DialogUtils.showConfirmDialog(activity,
                            icon,
                            activity.getString(R.string.add_friend_tip),
                            activity.getString(R.string.apply_to_add),
                            activity.getString(R.string.cancel),
                            new DialogUtils.ConfirmListener() {
                                @Override
                                public void OnClick(boolean isConfirm) {
                                    if (!isConfirm) {
                                        openGiftPanel(1);
                                    }
                                }
                            }, true, R.color.title);
                }
            }
        });
        // False only when the local manage level is 80 and the shown user is either the local user
        // or the anchor. For example, level 80 viewing a third user gives true; the request then
        // goes out only if the local user is not the anchor.
        boolean isShowPsd = myManageLevel != 80 || (localUserId != user_id && localUserId != anchorId);
        if (isShowPsd && AppKernelManager.localUser.getAiUserId() != LogicCenter.getInstance().getAnchorId()) {
            requestPwdLoad();
        }
        nicknameText.setText(userInfo.getBase().getNick_nm());

        // The intro is URL-decoded twice, so a doubly encoded "%2520" becomes "%20" and then a
        // space. If decoding throws, the raw intro is shown.
        if (!TextUtils.isEmpty(userInfo.getBase().getUser_intro())) {
            String userSignature = userInfo.getBase().getUser_intro();
            try {
                userSignature = URLDecoder.decode(URLDecoder.decode(userInfo.getBase().getUser_intro()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            signatureText.setText(userSignature);
        } else {
            signatureText.setText(R.string.defualt_signature);
        }
        /* 头像 */
        String url = ImageCacheUtil.getAvatarUrl(otherId, photoNum);

        // The first bind always loads, because lastAvatarUrl starts empty; later binds load only
        // when the URL changes.
        if (TextUtils.isEmpty(lastAvatarUrl) || !url.equals(lastAvatarUrl)) {
            lastAvatarUrl = url;
            // Shows the default head image, with the same centre crop and 2-unit white border, as
            // placeholder, error image and thumbnail, so the frame looks the same while loading
            // and on failure.
            Glide.with(activity) // May be a View, Activity, Context, Application or Fragment
                    .load(lastAvatarUrl)
                    .apply(
                            RequestOptions
                                    .placeholderOf(R.drawable.ic_user_headimg_default)
                                    .errorOf(R.drawable.ic_user_headimg_default)
                                    .transforms(
                                            new CenterCrop(),
                                            new BorderTransform(activity, 2, Color.WHITE)
                                    )
                                    .skipMemoryCache(false)
                    )
                    .thumbnail(
                            Glide.with(activity)
                                    .load(R.drawable.ic_user_headimg_default)
                                    .apply(
                                            RequestOptions
                                                    .skipMemoryCacheOf(false)
                                                    .transforms(
                                                            new CenterCrop(),
                                                            new BorderTransform(activity, 2, Color.WHITE)
                                                    )
                                    )

                    )
                    .into(avatarImage); // The target to the load image into ImageView, AppWidgetTarget, NotificationTarget, or PreloadTarget
        }
        // 系统帐号的处理
        if (isSystemAccount && (otherId == 8001 || otherId == 8002 || otherId == 8003)) {
            infoLayout.setSelected(true);
            infoLayout.setEnabled(false);
            infoLayout.setClickable(false);
            giftLayout.setSelected(true);
            giftLayout.setEnabled(false);
            giftLayout.setClickable(false);
            infoText.setTextColor(activity.getResources().getColor(R.color.shen));
            giftCountText.setTextColor(activity.getResources().getColor(R.color.shen));
        }
        {
            // The follow and fan counts load asynchronously; each callback writes its number as
            // plain text when it arrives.
            FollowApi.getFollowNums(activity, Long.valueOf(userInfo.getBase().getUser_id()), new ZhiboContext.ICountListner() {
                @Override
                public void onCallBack(int num) {

                    followCountText.setText((num + ""));
                }
            });
        }
        {
            FollowApi.getFansNums(activity, Long.valueOf(userInfo.getBase().getUser_id()), new ZhiboContext.ICountListner() {
                @Override
                public void onCallBack(int num) {

                    fansCountText.setText(num + "");
                }
            });
        }
        // Runs after the system-id branch above and overrides it, so a card that cannot send gifts
        // always ends with a disabled gift button.
        if (!getCanSendGift()) {
            giftCountText.setTextColor(activity.getResources().getColor(R.color.shen));
            giftLayout.setSelected(true);
            giftLayout.setEnabled(false);
            giftLayout.setClickable(false);
        }
        // Uses the local user's own room entry, not the shown user's. If that entry's isShow is
        // false, info and gift are greyed and disabled.
        if (liveInRoom != null) {
            if (!liveInRoom.isShow()) {
                infoText.setTextColor(activity.getResources().getColor(R.color.shen));
                giftCountText.setTextColor(activity.getResources().getColor(R.color.shen));
                giftLayout.setEnabled(false);
                infoLayout.setEnabled(false);
            }
        }
        updateManagerIcon(userInfo);
        {
            {
                // Measuring with 0 specs (unspecified, size 0) gives each view's natural width.
                // For example, with a 300px dialog, 4dp equal to 12px, badges of 90px and a
                // nickname of 230px, the sum of 320 exceeds 288, so the nickname is fixed at 300 -
                // 12 - 90 = 198px.
                nicknameText.measure(0, 0);
                badgeLayout.measure(0, 0);

                int nickWidth = nicknameText.getMeasuredWidth();
                int footWidth = badgeLayout.getMeasuredWidth();
                int totalWidth = activity.getResources().getDimensionPixelOffset(R.dimen.userinfo_dialog_width);
                //避免昵称太长的情况下，显示也会不全
                if (nickWidth + footWidth > (totalWidth - ViewUtils2.dpToPx(activity, 4))) {
                    RelativeLayout.LayoutParams nickParams = (RelativeLayout.LayoutParams) (nicknameText.getLayoutParams());
                    nickParams.width = totalWidth - ViewUtils2.dpToPx(activity, 4) - footWidth;
                    nickParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    nicknameText.setLayoutParams(nickParams);
                }
            }
        }

        // owner anchor show anchor status icon
        if (this.userInfo.getBase().getUser_id().equals(String.valueOf(LogicCenter.getInstance().getAnchorId()))) {
            if (anchorStatusPopup == null) {
                anchorStatusPopup = FrameAnimator.create().bindTo(anchorStatusIcon).playResource(R.drawable.zhibo_anchor_status);
            }
        }

        // VIP decorations and the more button are set last, from the same UserInfo passed in.
        updateVipViews(userInfo);
        updateMoreVisibility(userInfo);
        // Friendship is looked up on every bind, so the add-friend state follows the latest user.
        final long userId = Long.parseLong(userInfo.getBase().getUser_id());
        loadFriendship(userId);
    }

    /**
     * 查询双方是否为好友
     * @param userId
     */
    private void loadFriendship(final long userId) {
        // One request helper is created and then reused for every later bind.
        if (friendshipHelper == null) {
            friendshipHelper = new FriendCheckRequest();
        }
        friendshipHelper.requestFriendCheck(userId,new JsonCallback<FirendShip>(){

            @Override
            public FirendShip parse(String json) {
                try
                {
                    return JsonUtils.fromJson(json,FirendShip.class);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onData(FirendShip data) {
                // For a friend, or for the local user's own card, the button becomes non-clickable
                // with the icon shown and a greyed label. Otherwise it becomes clickable with a
                // "+" label in the title colour and no icon.
                isFriend = data.getFirend();
                if(isFriend || userId == AppKernelManager.localUser.getAiUserId())
                {
                    addFriendLayout.setClickable(false);
                    addFriendIcon.setVisibility(View.VISIBLE);
                    addFriendText.setTextColor(activity.getResources().getColor(R.color.shen));
                    addFriendText.setText(activity.getResources().getString(R.string.add_friend));
                } else
                {
                    addFriendLayout.setClickable(true);
                    addFriendIcon.setVisibility(View.GONE);
                    addFriendText.setTextColor(activity.getResources().getColor(R.color.title));
                    addFriendText.setText("+" + activity.getResources().getString(R.string.add_friend));
                }
            }
        });
    }

    /**
     * Show user.
     *  @param showGiftPanel
     * @param userInfo
     */
    public synchronized void showUser(boolean showGiftPanel, UserInfo userInfo) {
        // Synchronized, and it returns at once when the card is already showing, so a second
        // request is ignored and its user discarded. Otherwise it stores the user and gift flag
        // and shows the dialog, which leads to onShown and the bind.
        if (isDialogShowing())
            return;

        this.userInfo = userInfo;
        this.showGift = showGiftPanel;
        this.show();
    }

    public interface PopupListener {

        void onAction(boolean isIncomeGiftAction);
    }
}
