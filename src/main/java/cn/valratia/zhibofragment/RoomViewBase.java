/*
 * Declares the contract a live-room view must meet: panel and effect show/hide pairs, playback
 * control, connection callbacks, swipe control, data setters and getters for its main child views.
 * This class fixes no call order among them, and each subclass decides how they map onto its
 * layout. Its inner ListenerRegistrar keeps no state of its own. It forwards every registration to
 * the message dispatcher held by the LogicCenter singleton, so listeners from all rooms end up in
 * that one shared dispatcher.
 */
package cn.valratia.zhibofragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valratia.widget.CustomViewPager;
import cn.valratia.widget.DirectionalViewPager;
import cn.valratia.zhiboui.DanmuController;

import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomMessageDispatcher;
import com.telnovia.live.chat.ChatInputController;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.UserInfo;

import java.util.List;

public abstract class RoomViewBase {
    /**
     * Created with each instance. Because ListenerRegistrar is an inner class, it can only be
     * built through an enclosing RoomViewBase.
     */
    public ListenerRegistrar listenerRegistrar = new ListenerRegistrar();

    public abstract void hideGiftPanel();

    public abstract void showGuestPanel();

    public abstract void hideGuestPanel();

    public abstract void startTimers();

    public abstract void stopTimers();

    public abstract void showGiftEffect();

    public abstract void hideGiftEffect();

    public abstract void showFollowTip();

    public abstract void hideFollowTip();

    public abstract void showPraiseAnimation();

    public abstract void hidePraiseAnimation();

    public abstract void showMenu();

    public abstract void hideMenu();

    public abstract void refreshUi();

    public abstract void setRoomState(int state);

    public abstract void showEnterMessage(long userId, String info);

    public abstract void showFloatingView(Point showIndex, boolean show);

    public abstract void restoreState(Bundle state);

    /**
     * Receives the View the subclass should take its child views from; the getters below return
     * views from that layout.
     */
    public abstract void bindView(View view);

    public abstract void addGuest(UserLiveInRoom guest);

    public abstract void setAnchorInfo(AnchorInfo anchorInfo);

    public abstract void setUserInfo(UserInfo userInfo);

    public abstract void showMessage(String message);

    /**
     * Replaces or extends the shown user list according to the partial flag, as each subclass
     * chooses; nothing here interprets it.
     */
    public abstract void setUserList(List<UserLiveInRoom> users, boolean partial);

    public abstract void setFollowState(boolean isFollowed);

    public abstract void resetState();

    public abstract void removeGuest(UserLiveInRoom guest);

    public abstract void updateAnchorInfo(AnchorInfo anchorInfo);

    public abstract void setMicEnabled(boolean enabled);

    public abstract void release();

    public abstract void setChatEnabled(boolean enabled);

    /**
     * Despite its name, it returns the ChatInputController for this room.
     */
    public abstract ChatInputController getRoomAdapter();

    public abstract ImageView getAvatarView();

    public abstract LinearLayout getBottomBar();

    public abstract View getGiftView();

    public abstract View getChatView();

    public abstract View getTopView();

    public abstract DirectionalViewPager getPager();

    public abstract View getAnchorView();

    public abstract View getCenterView();

    public abstract View getBottomView();

    public abstract View getSideButtonView();

    public abstract DanmuController getMenuView();

    public abstract CustomViewPager getViewPager();

    /**
     * The four playback methods are separate hooks; this class does not check their order, such as
     * resume after pause.
     */
    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    public abstract void showError();
    public abstract void hideError();

    public abstract void showLoadingView();
    public abstract void hideLoadingView();

    public abstract void showTips();
    public abstract void hideTips();

    /**
     * Connection callbacks that subclasses implement; callers decide when to invoke them.
     */
    public abstract void onConnected();
    public abstract void onDisconnected();

    public abstract void enableSwipe();

    public abstract void disableSwipe();

    public class ListenerRegistrar {
        /**
         * Registers the listener under message code 5662. The code, not the method name, decides
         * which messages reach it, so changing a number reroutes every caller of that method.
         */
        public void listenRoomJoin(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(5662, listener);
        }

        /**
         * Same pattern with code 270. All fourteen coded methods here use distinct codes, so a
         * listener wanted on several codes needs one call per code.
         */
        public void listenSeatUpdate(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(270, listener);
        }

        public void listenChat(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(257, listener);
        }

        public void listenGift(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(5644, listener);
        }

        public void listenMic(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(271, listener);
        }

        public void listenVip(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(5648, listener);
        }

        public void listenNotice(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(3361, listener);
        }

        public void listenCountdown(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(3234, listener);
        }

        public void listenRank(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(5669, listener);
        }

        public void listenFollow(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(376, listener);
        }

        public void listenUnfollow(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(375, listener);
        }

        public void listenBlock(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(377, listener);
        }

        public void listenPraise(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(253, listener);
        }

        public void listenShare(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addListener(254, listener);
        }

        /**
         * Removes the listener through removeListener without a code, leaving its removal scope to
         * the dispatcher.
         */
        public void unregisterListener(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().removeListener(listener);
        }

        /**
         * Uses the dispatcher's registerListener, which takes no message code, unlike the
         * addListener calls above.
         */
        public void registerListener(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().registerListener(listener);
        }

        public void unregisterAll(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().unregisterAll(listener);
        }

        /**
         * State, user-state, anchor-state, status and event listeners each go through their own
         * dispatcher method instead of a numeric code.
         */
        public void listenState(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addStateListener(listener);
        }

        public void listenUserState(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addUserStateListener(listener);
        }

        public void listenAnchorState(RoomMessageDispatcher.MessageListener listener) {
            LogicCenter.getInstance().getMessageDispatcher().addAnchorStateListener(listener);
        }

        public void listenStatus(RoomMessageDispatcher.MessageListener listener)  {
            LogicCenter.getInstance().getMessageDispatcher().addStatusListener(listener);
        }

        public void listenEvent(RoomMessageDispatcher.MessageListener listener)  {
            LogicCenter.getInstance().getMessageDispatcher().addEventListener(listener);
        }
    }
}
