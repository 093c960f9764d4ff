/*
 * Builds the admin and mic popup for one user in a live room and turns each chosen entry into a
 * request or event. showMenu must run first: it stores the target id, entry source and mic flags
 * used later, clears the dialog and refills it from the entry source, anchor type and target
 * state. Clicks return through onMenuItemClick, which checks the target is still in the room and
 * then posts to EventBus, the session manager or the SDK connection service by item id.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.CustomizedMenuDialog;
import com.brirovio.sina.libcommon.crs.wuta.CrsPwdLoadRS;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicControlCommand;
import cn.valratia.zhiboactivity.connectmic.audiolib.MicUserList;
import app.model.IntHolder;
import app.model.LongHolder;
import com.telnovia.live.entity.Inviter;
import com.telnovia.live.eventbus.SDKConEvent;
import com.telnovia.live.service.SDKConService;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveUserMenu implements CustomizedMenuDialog.MenuListener {

    private Context context;
    private int entrySource;
    private PopupWindow popupWindow;
    private CustomizedMenuDialog menuDialog;
    private CustomizedMSGDialog msgDialog;
    private long userId;
    private UserLiveInRoom targetUser;
    private boolean forbidden;
    private SuperUtilDialog superDialog;
    private boolean enabled;
    private int anchorType;
    private List<Integer> menuItems;

    /**
     * Set by each showMenu call; when true the invite item only toasts and closes the menu.
     */
    boolean cannotOnMic = false;

    /**
     * Action ids handed to the dialog; entry i pairs with label MENU_LABEL_RES[i], so both arrays
     * must keep the same order and length. Positions 1/2 and 3/4 are do/undo pairs that showMenu
     * chooses between.
     */
    private static final int[] MENU_ACTIONS = new int[] {
            29,
            1,
            2,
            3,
            4,
            5,
            50,
            36
    };

    /**
     * onMenuItemClick treats ids of 1000 and above as the self toggle: 1000 sets admin state on,
     * 1001 off.
     */
    private static final int SHOW_SELF_ID = 1000;
    private static final int HIDE_SELF_ID = 1001;
    /**
     * Posted unchanged as an IntHolder when clicked; offered only when the room's password result
     * reports a lock.
     */
    public static final int SET_PASSWORD_ID = 800;
    public static final int LOOK_PASSWORD_ID = 801;
    private static final int[] MENU_LABEL_RES = new int[] {
            R.string.ip_forbid,
            R.string.renming,
            R.string.unrenming,
            R.string.userpop_forbid,
            R.string.userpop_unforbid,
            R.string.tiren,
            R.string.faxiaoxi,
            R.string.tiren_super
    };


    // Indices into MENU_ACTIONS / MENU_LABEL_RES
    private static final Integer[] DEFAULT_ITEMS = new Integer[] {1, 3, 5};
    /**
     * Example: ITEMS_80 {3, 5} yields action 3 (or 4 when the target is already forbidden) and
     * action 5.
     */
    private static final Integer[] ITEMS_230 = new Integer[] {1, 3};
    private static final Integer[] ITEMS_80 = new Integer[] {3, 5};
    private static final Integer[] ITEMS_240 = new Integer[] {1, 3, 5};
    private static final Integer[] NO_ITEMS = new Integer[0];


    @Override
    public void onMenuClosed() {

    }

    public LiveUserMenu(Context context) {
        this.context = context;
        menuDialog = new CustomizedMenuDialog(context, this);
        msgDialog = new CustomizedMSGDialog(context);
    }

    /**
     * Invites exactly one user, the stored target, carrying the local user's profile.
     */
    private void sendInvite() {
        if(cannotOnMic) {
            ViewUtils2.showShortToastRes(context, R.string.cp_cannot_onmic);
            if(menuDialog != null && menuDialog.isShowing())
                menuDialog.dismiss();
            return;
        }
        Gson gson = new Gson();
        List<Long> uids = new ArrayList<Long>(1);
        uids.add(userId);
        // Sex is sent as 1 when isMbSex is true, else 2; the room type comes from the current live
        // info.
        Inviter inviter = new Inviter(uids, true, LogicCenter.getInstance().getSessionManager().getLiveInfo().getRoomType(), AppKernelManager.localUser.getAiUserId(),
                AppKernelManager.localUser.getApszNickName(), AppKernelManager.localUser.getAvator(),
                AppKernelManager.localUser.getBirthdayDay(), AppKernelManager.localUser.getHeight(),
                AppKernelManager.localUser.isMbSex() ? 1 : 2, AppKernelManager.localUser.getMacProvince(), -1);
        // The invite travels as Gson JSON inside an SDKConEvent with code 1001.
        SDKConService.postEventMsg(new SDKConEvent(false, 1001, gson.toJson(inviter)));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * Stores every value onMenuItemClick reads later, so clicks always act on the user from the
     * most recent showMenu.
     */
    public void showMenu(Context context, int entrySource, int anchorType, long userId, long newUserId, boolean cannotOnMic) {
        this.cannotOnMic = cannotOnMic;
        this.entrySource = entrySource;
        this.userId = userId;
        // Null when the target is not in the local room map; forbidden is then false.
        targetUser = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        boolean selfMenuMode = userId == AppKernelManager.localUser.getAiUserId();
        forbidden = targetUser != null && targetUser.isForbit();
        this.anchorType = anchorType;
        menuDialog.clearItems();
        // For the local user the only main item is the show/hide-self toggle, and only from entry
        // source 240; which one depends on whether the user is currently shown.
        if (userId == AppKernelManager.localUser.getAiUserId()) {
            int actionId = targetUser.isShow() ? HIDE_SELF_ID : SHOW_SELF_ID;
            int labelRes = targetUser.isShow() ? R.string.admin_hideself : R.string.admin_showself;
            if (entrySource == 240) {
                menuDialog.addItem(actionId, context.getResources().getString(labelRes));
            }
        } else {
            // When newUserId is the local user, fixed positions 1, 3, 5 are used and no password
            // items are added; otherwise the list follows the entry source.
            if (AppKernelManager.localUser.getAiUserId() != newUserId) {

                menuItems = buildMenuItems(context);
                addPasswordItems(context, entrySource);
            } else {
                menuItems = new ArrayList<Integer>();
                menuItems.addAll(Arrays.asList(DEFAULT_ITEMS));
            }
            for (Integer itemId : menuItems) {
                // Items 1 and 3 switch to their undo entry (2 and 4) depending on state
                int id = itemId;
                // Position 1 becomes its undo entry 2 for anchor type 80, and is left out for
                // anchor types 230, 220, 240 or when the target is the anchor. Example: entry 230,
                // anchor type 80, forbidden target: {1, 3} becomes actions 2 and 4.
                if (id == 1) {
                    if (anchorType == 80) {
                        id += 1;
                    }
                    if (anchorType == 230) {
                        continue;
                    }
                    if (anchorType == 220) {
                        continue;
                    }
                    if (anchorType == 240) {
                        continue;
                    }
                    if (this.userId == LogicCenter.getInstance().getAnchorId()) {
                        continue;
                    }
                } else if (id == 3) { //禁言
                    if (forbidden) {
                        id += 1;
                    }
                }
                menuDialog.addItem(MENU_ACTIONS[id], context.getResources().getString(MENU_LABEL_RES[id]));
            }
            if (!selfMenuMode) {
                // Report entry 44 goes in the secondary list for every target other than the local
                // user.
                menuDialog.addSecondaryItem(44, context.getResources().getString(R.string.jubao));
            }
        }
        // Mic controls need setEnabled(true) plus isSelf, a self target or entry 240, and
        // put-off-mic is never offered for the anchor. Without them, isSelf alone offers only
        // invite 41.
        if (enabled && (LogicCenter.getInstance().isSelf() || selfMenuMode || entrySource == 240)) {
            if(this.userId != LogicCenter.getInstance().getAnchorId()) {
                menuDialog.addSecondaryItem(40, context.getResources().getString(R.string.put_off_mic));
            }

            if (!MicUserList.getInstance().isMuted(this.userId)) {
                menuDialog.addSecondaryItem(42, context.getResources().getString(R.string.audio_mute_mic));
            } else {
                if (MicUserList.getInstance().isOpMicUser(this.userId)) {
                    menuDialog.addSecondaryItem(43, context.getResources().getString(R.string.audio_un_mute_mic));
                }
            }
        } else if (LogicCenter.getInstance().isSelf()) {
            menuDialog.addSecondaryItem(41, context.getResources().getString(R.string.put_on_mic));
        }
        // Entry 240 strips both mute items after they were added, leaving at most put-off-mic or
        // invite among the mic items.
        if (entrySource == 240) {
            menuDialog.removeItem(42);
            menuDialog.removeItem(43);
        }
    }

    /**
     * Adds nothing when the password result is not loaded or the room is not locked; a locked room
     * offers set-password from entry 240 and look-password from entry 80.
     */
    private void addPasswordItems(Context context, int entrySource) {
        CrsPwdLoadRS rs = LogicCenter.getInstance().getPwdLoadRS();
        if (rs == null) {
            return;
        }
        if (rs.isLock()) {
            if (entrySource == 240) {
                menuDialog.addItem(SET_PASSWORD_ID, context.getResources().getString(R.string.set_password));
            } else if (entrySource == 80) {
                menuDialog.addItem(LOOK_PASSWORD_ID, context.getResources().getString(R.string.look_password));
            }
        }
    }

    @Override
    public boolean onMenuItemClick(int postion, String title) {
        boolean inroom;
        try {
            // Any failure along the lookup chain counts as not in room.
            inroom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId) != null;
        } catch (Exception e) {
            inroom = false;
        }
        // Every item except report 44 needs the target still in the room; otherwise a toast is
        // shown and nothing is sent.
        if (!inroom && postion != 44) {
            ViewUtils2.showLongToastRes(context, R.string.liwu_p1);
            return true;
        }
        switch (postion) {
            case SET_PASSWORD_ID:
            case LOOK_PASSWORD_ID:
                EventBus.getDefault().post(new IntHolder(postion));
                break;
            case 40: {
                // The target's mic slot index from MicUserList goes with the put-off command.
                MicUserList.MicUserEntry userByIndex = MicUserList.getInstance().getUser(userId);
                EventBus.getDefault().post(new MicControlCommand().putOffMic(userId, userByIndex.getIndex()));
                break;
            }
            case 41:
                sendInvite();
                break;
            case 42: {
                MicUserList.MicUserEntry userByIndex = MicUserList.getInstance().getUser(userId);
                // The anchor is muted at slot 0, any other user at their own mic slot index.
                if (userId == LogicCenter.getInstance().getAnchorId()) {
                    EventBus.getDefault().post(new MicControlCommand().setMute(userId, 0, true));
                } else {
                    EventBus.getDefault().post(new MicControlCommand().setMute(userId, userByIndex.getIndex(), true));
                }
                break;
            }
            case 43: {
                MicUserList.MicUserEntry userByIndex = MicUserList.getInstance().getUser(userId);
                EventBus.getDefault().post(new MicControlCommand().setMute(userId, userByIndex.getIndex(), false));
                break;
            }
            case 999:
                // Created once and reused; each click reopens it and requests data for the anchor.
                // This is the one item that returns false.
                if (superDialog == null) {
                    superDialog = new SuperUtilDialog(context, R.style.MyDialog2);
                }
                superDialog.show();
                superDialog.requestData(LogicCenter.getInstance().getAnchorId(), true);
                return false;
            default:
                // The self toggle ids 1000 and 1001 land here; 800 and 801 were already caught
                // above.
                if (postion >= 1000) {
                    LogicCenter.getInstance().getSessionManager().setAdminState(postion == SHOW_SELF_ID);
                    break;
                }
                if (postion == 44) {
                    EventBus.getDefault().post(new LongHolder(userId));
                } else if (!checkVipGrant(postion)) {
                    LogicCenter.getInstance().getSessionManager().sendAdminRequest(userId, postion, "");
                }
                break;
        }
            return true;
        }


    /**
     * Blocks action 3 or 5 against a VIP target opened from entry 80 or 220, unless the local user
     * isXiangqin, by showing a toast and returning true. Example: entry 80, VIP target, action 5:
     * toast, no request sent.
     */
    private boolean checkVipGrant(int type) {
        UserLiveInRoom user = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(userId);
        if ((type == 3 || type == 5)) {
            if (user.isVip() && (entrySource == 80 || entrySource == 220) && !AppKernelManager.localUser.isXiangqin()) {
                ViewUtils2.showShortToastRes(AppInitializer.appContext, R.string.vip_grant_tp);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the entrySource field, not a parameter, so showMenu must have set it; 220 and any
     * unlisted source give an empty list.
     */
    public List<Integer> buildMenuItems(Context context) {
        List<Integer> menuItems = new ArrayList<Integer>();
        switch(entrySource) {
            case 230:
                menuItems.addAll(Arrays.asList(ITEMS_230));
                break;
            case 80:
                menuItems.addAll(Arrays.asList(ITEMS_80));
                break;
            case 220:
                menuItems.addAll(Arrays.asList(NO_ITEMS));
                break;
            case 240:
                menuItems.addAll(Arrays.asList(ITEMS_240));
                break;
        }
        return menuItems;
    }
    /**
     * Shows whatever the last showMenu put into the dialog.
     */
    public void showDialog(){
        menuDialog.show();
    }
}
